package my.quasarex.org.autoblockrefiller;

/** Auto Block Refiller under Forge without Mycel. */
class RefillForgeWithoutMycelTest extends RefillWithoutMycelTest {
    RefillForgeWithoutMycelTest() {
        super("forge");
    }
}
