package my.quasarex.org.betterpets;

/** Better Pets under NeoForge. */
class BetterPetsNeoForgeTest extends BetterPetsFmlTest {
    BetterPetsNeoForgeTest() {
        super("neoforge");
    }
}
