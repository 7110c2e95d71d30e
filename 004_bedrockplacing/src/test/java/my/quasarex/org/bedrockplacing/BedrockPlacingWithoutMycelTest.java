/*
 * Shared by the Fabric, Forge and NeoForge subclasses, which pass in the loader name. It boots
 * only bedrockplacing, so Mycel is absent, and joins the world. It then expects MissingMycel's
 * warning exactly once on standard error and its notice in chat.
 */
package my.quasarex.org.bedrockplacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Chat;
import standin.Game;

/** BedrockPlacing under a loader without Mycel: one log line and a notice on join. */
abstract class BedrockPlacingWithoutMycelTest {
    @TempDir
    static Path dir;

    private final String loader;

    BedrockPlacingWithoutMycelTest(String loader) {
        this.loader = loader;
    }

    @Test
    void theLogSaysSoOnceAndTheJoiningPlayerIsTold() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Standard error is swapped before the boot so the warning lands in the buffer, and the
        // finally restores it even if the boot throws.
        System.setErr(new PrintStream(log, true));
        try {
            Game.boot(loader, dir, Set.of("bedrockplacing")).joinWorld();
        } finally {
            System.setErr(err);
        }
        // The limit of -1 keeps trailing empty pieces, so the piece count minus one is the number
        // of matches; one warning gives two pieces.
        assertEquals(1, log.toString().split("Mycel is not installed", -1).length - 1, log.toString());
        assertTrue(Chat.strings().contains("BedrockPlacing needs the Mycel library, which is not installed. It stays off until Mycel is added."),
                Chat.strings().toString());
    }
}
