package my.quasarex.org.bedrockplacing;

/** BedrockPlacing under Fabric without Mycel. */
class BedrockPlacingFabricWithoutMycelTest extends BedrockPlacingWithoutMycelTest {
    BedrockPlacingFabricWithoutMycelTest() {
        super("fabric");
    }
}
