/*
 * Boots NeoForge with only instantxp loaded and joins a world while System.err is captured. It
 * then checks that the missing-library warning is logged exactly once and that the player receives
 * the chat notice.
 */
package my.quasarex.org.instantxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.neoforged.fml.ModList;
import standin.Chat;
import standin.Game;

/** InstantXP under NeoForge without Mycel: one log line and a notice on join. */
class InstantXpNeoForgeWithoutMycelTest {
    @TempDir
    static Path dir;

    @Test
    void theLogSaysSoOnceAndTheJoiningPlayerIsTold() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The buffer's PrintStream flushes on each line, and the finally block puts the real
        // stream back even if boot throws, so later tests never write into the buffer.
        System.setErr(new PrintStream(log, true));
        try {
            Game.boot("neoforge", dir, Set.of("instantxp")).joinWorld();
        } finally {
            System.setErr(err);
        }
        assertFalse(ModList.get().isLoaded("mycel"));
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
        // occurrences. For example, "xAyA" split on A gives x, y and an empty piece: 3 pieces, 2
        // occurrences.
        assertEquals(1, log.toString().split("Mycel is not installed", -1).length - 1, log.toString());
        assertTrue(Chat.strings().contains("InstantXP needs the Mycel library, which is not installed. It stays off until Mycel is added."),
                Chat.strings().toString());
    }
}
