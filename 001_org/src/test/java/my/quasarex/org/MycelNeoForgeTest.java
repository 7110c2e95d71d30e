/*
 * Boots NeoForge without a world, subscribes to server lifecycle events before joinWorld so the
 * start is seen, then checks the loader entry, the /mycel mods header with no registered mods and
 * the stop. Phases are appended in order, each followed by a space, so the final string shows
 * exactly which phases came and in what order.
 */
package my.quasarex.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.event.MycelEvents;
import my.quasarex.org.event.ServerLifecycleEvent;
import my.quasarex.org.internal.PlatformHolder;

import net.neoforged.fml.ModList;
import standin.Chat;
import standin.Game;

/** Mycel under NeoForge: its entry, the server lifecycle it forwards, /mycel mods. */
class MycelNeoForgeTest {
    @TempDir
    static Path dir;

    @Test
    void mycelStartsThroughItsNeoForgeEntryAndForwardsTheServersLife() {
        StringBuilder phases = new StringBuilder();
        Game game = Game.boot("neoforge", dir, null);
        MycelEvents.onServerLifecycle(event -> phases.append(event.phase()).append(' '));
        game.joinWorld();
        assertTrue(ModList.get().isLoaded("mycel"));
        assertEquals(PlatformHolder.Platform.NEOFORGE, PlatformHolder.get().platform());

        game.type("/mycel mods");
        // The message argument prints every chat line if the header is not found.
        assertTrue(Chat.strings().contains("Mycel mods  0 installed, Mycel 1.0.0"), Chat.strings().toString());

        game.stop();
        // Exactly STARTED then STOPPING; any further phase forwarded by the game would change the
        // string.
        assertEquals(ServerLifecycleEvent.Phase.STARTED + " " + ServerLifecycleEvent.Phase.STOPPING + " ", phases.toString());
    }
}
