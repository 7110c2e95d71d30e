package my.quasarex.org.bedrockplacing;

/** BedrockPlacing under NeoForge without Mycel. */
class BedrockPlacingNeoForgeWithoutMycelTest extends BedrockPlacingWithoutMycelTest {
    BedrockPlacingNeoForgeWithoutMycelTest() {
        super("neoforge");
    }
}
