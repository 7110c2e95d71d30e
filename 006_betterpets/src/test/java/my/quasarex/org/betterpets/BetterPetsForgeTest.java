package my.quasarex.org.betterpets;

/** Better Pets under Forge. */
class BetterPetsForgeTest extends BetterPetsFmlTest {
    BetterPetsForgeTest() {
        super("forge");
    }
}
