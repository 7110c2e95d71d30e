/*
 * Boots one Fabric game for the whole class, with a local HTTP server that answers the update
 * request, then checks Mycel's loader entry, the /mycel mods listing, the update notice shown on
 * joining and config loading, clamping and saving. boot points Mycel.updateBase at the local
 * server before registering the mod, and the test relies on the mod's request reaching
 * /updates/testmod.json there. boot then waits on UpdateChecker.checkAll, so every test starts
 * with version 1.2.0 already found. All tests share the game, its directory and the chat log, so
 * the chat tests clear Chat before reading it.
 */
package my.quasarex.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.update.UpdateChecker;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import standin.Chat;
import standin.Game;

/** Mycel under Fabric: its entries, /mycel mods, the update notice and configs. */
class MycelFabricTest {
    /**
     * One directory for the whole class; it is the game's root, and config files land under its
     * config folder.
     */
    @TempDir
    static Path dir;
    static HttpServer updates;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        updates = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        updates.createContext("/updates/testmod.json", exchange -> {
            // Version 1.2.0 is newer than the registered 1.0.0, and the url is the one the
            // Download chip must open.
            byte[] body = "{\"version\": \"1.2.0\", \"url\": \"https://downloads.example/testmod\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        game = Game.start("fabric", dir);
        Mycel.updateBase.set("http://localhost:" + updates.getAddress().getPort());
        Mycel.registerMod(ModMetadata.builder("testmod", "Test Mod", "1.0.0")
                .updateUrl("https://updates.example/updates/testmod.json").build());
        // join blocks until the check is done, so the listing and the join notice already see
        // 1.2.0.
        UpdateChecker.checkAll().join();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        updates.stop(0);
    }

    @Test
    void mycelStartsThroughItsFabricEntries() {
        assertTrue(FabricLoader.getInstance().isModLoaded("mycel"));
        assertEquals(PlatformHolder.Platform.FABRIC, PlatformHolder.get().platform());
        // Starting Mycel writes Mycel's own config file into the game directory.
        assertTrue(Files.exists(dir.resolve("config/mycel.json")));
    }

    @Test
    void mycelModsListsTheModsWithTheUpdateFound() {
        Chat.clear();
        game.type("/mycel mods");
        List<Chat.Line> lines = Chat.lines();
        assertTrue(lines.get(0).string().startsWith("Mycel mods"), lines.get(0).string());
        // A row is the faint bullet from TextUtil.item, then the name, the installed and found
        // versions, and the Download chip.
        assertEquals(" • Test Mod  1.0.0 → 1.2.0  [Download]", lines.get(1).string());
        // Sibling 1 of the row is the line appended after the bullet, and the test expects the
        // fifth part of that line to be the Download label.
        Component download = lines.get(1).text().getSiblings().get(1).getSiblings().get(4);
        assertEquals("https://downloads.example/testmod",
                ((ClickEvent.OpenUrl) download.getStyle().getClickEvent()).uri().toString());
    }

    @Test
    void anOperatorIsToldOnceOfTheUpdateAndAgainAfterARestart() {
        Chat.clear();
        // Two leave-and-join cycles in one server run; the expected chat holds the notice once, so
        // the second join adds nothing.
        game.server.getPlayerList().remove(game.player);
        game.server.getPlayerList().placeNewPlayer(game.player);
        game.server.getPlayerList().remove(game.player);
        game.server.getPlayerList().placeNewPlayer(game.player);
        assertEquals(List.of("Update ready   [Show all]", " • Test Mod  1.0.0 → 1.2.0"), Chat.strings());

        Chat.clear();
        // After stopping and joining a fresh world, the same notice is expected once more.
        game.stop();
        game.joinWorld();
        assertEquals(List.of("Update ready   [Show all]", " • Test Mod  1.0.0 → 1.2.0"), Chat.strings());
    }

    @Test
    void aConfigIsSavedReloadedAndClamped() throws Exception {
        ModMetadata mod = ModMetadata.builder("clampmod", "Clamp Mod", "1.0.0").build();
        // 500 is above the radius maximum of 64, and false overrides the default of true; reach is
        // left out of the file.
        Files.writeString(dir.resolve("config/clampmod.json"), "{\"radius\": 500, \"enabled\": false}");
        ConfigBuilder builder = Mycel.config(mod);
        ConfigValue<Boolean> enabled = builder.booleanValue("enabled", true, "On or off.");
        ConfigValue<Integer> radius = builder.intValue("radius", 8, 1, 64, "Blocks.");
        ConfigValue<Double> reach = builder.doubleValue("reach", 4.5, 2.0, 6.0, "Reach.");
        MycelConfig config = builder.build();
        assertEquals(false, enabled.get());
        // Loaded 500 is clamped to the upper bound 64; reach, absent from the file, takes its
        // default 4.5.
        assertEquals(64, radius.get());
        assertEquals(4.5, reach.get());

        // 0.5 is below the minimum 2.0; set does not throw, and after save and reload the value
        // reads 2.0.
        reach.set(0.5);
        config.save();
        // A second builder for the same mod declares the same entries again and reads them from
        // the file just saved.
        ConfigBuilder again = Mycel.config(mod);
        again.booleanValue("enabled", true, "On or off.");
        again.intValue("radius", 8, 1, 64, "Blocks.");
        ConfigValue<Double> reloaded = again.doubleValue("reach", 4.5, 2.0, 6.0, "Reach.");
        again.build();
        assertEquals(2.0, reloaded.get());
        // The file holds the clamped 64 rather than the 500 first written.
        assertTrue(Files.readString(dir.resolve("config/clampmod.json")).contains("\"radius\": 64"));
    }
}
