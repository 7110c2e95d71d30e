package my.quasarex.org.autoblockrefiller;

/** Auto Block Refiller under Fabric without Mycel. */
class RefillFabricWithoutMycelTest extends RefillWithoutMycelTest {
    RefillFabricWithoutMycelTest() {
        super("fabric");
    }
}
