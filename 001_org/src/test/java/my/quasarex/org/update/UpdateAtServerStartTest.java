package my.quasarex.org.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import my.quasarex.org.Mycel;
import my.quasarex.org.event.MycelEvents;
import my.quasarex.org.event.ServerLifecycleEvent;
import my.quasarex.org.metadata.ModMetadata;

import standin.Chat;
import standin.Game;

/** The update checks when a world starts: an unusable address fails quietly, and the notice re-arms. */
class UpdateAtServerStartTest {
    @TempDir
    static Path dir;
    static HttpServer updates;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        updates = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        updates.createContext("/updates/testmod.json", exchange -> {
            byte[] body = "{\"version\": \"1.2.0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        game = Game.start("fabric", dir);
        Mycel.registerMod(ModMetadata.builder("testmod", "Test Mod", "1.0.0")
                .updateUrl("https://updates.example/updates/testmod.json").build());
    }

    @AfterAll
    static void stop() {
        updates.stop(0);
    }

    @Test
    void aWorldStartsWhenTheUpdateAddressHasNoScheme() {
        List<ServerLifecycleEvent.Phase> phases = new ArrayList<>();
        MycelEvents.onServerLifecycle(event -> phases.add(event.phase()));
        Mycel.updateBase.set("localhost:8080");
        game.stop();
        game.joinWorld();
        assertEquals(ServerLifecycleEvent.Phase.STARTED, phases.get(phases.size() - 1));
        assertTrue(game.server.getPlayerList().getPlayers().contains(game.player));
    }

    @Test
    void anOperatorToldOnceIsToldAgainAfterARestart() {
        Mycel.updateBase.set("http://localhost:" + updates.getAddress().getPort());
        UpdateChecker.checkAll().join();
        game.server.getPlayerList().remove(game.player);
        game.server.getPlayerList().placeNewPlayer(game.player);
        Chat.clear();
        game.stop();
        game.joinWorld();
        assertEquals(List.of("Update ready   [Show all]", " • Test Mod  1.0.0 → 1.2.0"), Chat.strings());
    }
}
