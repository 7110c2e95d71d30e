/*
 * Drives the client through Player under the NeoForge loader. The mod must be loaded, and opening
 * the multiplayer screen must give ServerListScreen. The Vanilla and Better list buttons switch
 * between it and JoinMultiplayerScreen, and the config screen shows each setting key. Each step
 * checks the type of whatever screen is current.
 */
package my.quasarex.org.betterserverlist;

import static my.quasarex.org.betterserverlist.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.betterserverlist.client.ServerListScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.neoforged.fml.ModList;

/** Better Server List under NeoForge: the swap on opening, the button back, Esc, and the config screen. */
class BetterServerListNeoForgeTest {
    @TempDir
    static Path tmp;

    @Test
    void theScreenIsSwappedOnOpeningAndTheConfigScreenListsTheSettings() throws Exception {
        boot("neoforge", tmp);
        assertTrue(ModList.get().isLoaded("betterserverlist"));
        assertInstanceOf(ServerListScreen.class, open("Alpha", "alpha.test"));
        System.out.println("First frame under NeoForge: " + frame().texts());
        assertTrue(shows("Alpha") && shows("LISTS") && shows("Servers"));

        click("Vanilla");
        assertInstanceOf(JoinMultiplayerScreen.class, screen());
        click("Better list");
        assertInstanceOf(ServerListScreen.class, screen());
        // Key 41 on the server list must lead to a TitleScreen.
        key(41);
        assertInstanceOf(TitleScreen.class, screen());

        // The current title screen becomes the config screen's parent, so assertSame can check
        // that leaving returns that exact object.
        Screen parent = screen();
        game.minecraft.gui.setScreen(game.configScreen("betterserverlist", parent));
        for (String key : new String[] {"enabled", "replaceScreen", "showLan", "confirmDelete", "debug"}) {
            assertTrue(shows(key), key);
        }
        key(41);
        assertSame(parent, screen());
    }
}
