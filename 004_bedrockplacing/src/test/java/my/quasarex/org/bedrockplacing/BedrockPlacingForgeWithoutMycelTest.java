package my.quasarex.org.bedrockplacing;

/** BedrockPlacing under Forge without Mycel. */
class BedrockPlacingForgeWithoutMycelTest extends BedrockPlacingWithoutMycelTest {
    BedrockPlacingForgeWithoutMycelTest() {
        super("forge");
    }
}
