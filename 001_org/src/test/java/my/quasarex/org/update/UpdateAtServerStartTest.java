/*
 * Registers a mod with an update address, then sets updateBase to localhost:8080, which has no
 * scheme, and joins a world. The test expects the server to reach STARTED and the player to be on
 * the player list, so a failing update request must not stop the world from starting.
 */
package my.quasarex.org.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.Mycel;
import my.quasarex.org.event.MycelEvents;
import my.quasarex.org.event.ServerLifecycleEvent;
import my.quasarex.org.metadata.ModMetadata;

import standin.Game;

/** An update address that cannot be requested fails quietly: the world still starts. */
class UpdateAtServerStartTest {
    @TempDir
    static Path dir;

    @Test
    void aWorldStartsWhenTheUpdateAddressHasNoScheme() {
        Game game = Game.boot("fabric", dir, null);
        Mycel.registerMod(ModMetadata.builder("testmod", "Test Mod", "1.0.0")
                .updateUrl("https://updates.example/updates/testmod.json").build());
        Mycel.updateBase.set("localhost:8080");
        List<ServerLifecycleEvent.Phase> phases = new ArrayList<>();
        MycelEvents.onServerLifecycle(event -> phases.add(event.phase()));
        game.joinWorld();
        // Exactly one phase, as the world is never stopped here.
        assertEquals(List.of(ServerLifecycleEvent.Phase.STARTED), phases);
        assertTrue(game.server.getPlayerList().getPlayers().contains(game.player));
    }
}
