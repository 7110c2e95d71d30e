package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Chat;
import standin.Game;

/** Better Librarians under Forge without Mycel: one log line, and the notice when joining a remote server. */
class BetterLibrariansWithoutMycelTest {
    @TempDir
    static Path dir;

    @Test
    void itLogsOnceAndTellsThePlayerOnJoining() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        Game game;
        try {
            game = Game.boot("forge", dir, Set.of("betterlibrarians"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("[WARN] [betterlibrarians] Mycel is not installed"), log.toString());

        Chat.clear();
        game.joinServer("localhost:25565");
        String notice = "Better Librarians needs the Mycel library, which is not installed. It stays off until Mycel is added.";
        // the server's notice on joining, then the client's own, as the server is a remote one
        assertEquals(List.of(notice, notice), Chat.strings());
    }
}
