/*
 * Connects two NeoForge screen events to ScreenSwap. A screen about to open may be swapped for a
 * replacement, and a screen that has finished initializing may gain a back button.
 */
package my.quasarex.org.betterserverlist.neoforge;

import my.quasarex.org.betterserverlist.client.ScreenSwap;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientBetterServerList {
    private ClientBetterServerList() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientBetterServerList::onOpening);
        NeoForge.EVENT_BUS.addListener(ClientBetterServerList::onScreenInit);
    }

    private static void onOpening(ScreenEvent.Opening event) {
        Screen replacement = ScreenSwap.replacement(event.getNewScreen());
        // A null replacement leaves the requested screen unchanged.
        if (replacement != null) event.setNewScreen(replacement);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        Button button = ScreenSwap.backButton(event.getScreen());
        // Added in the post-init event, after the screen's own setup. A null result means this
        // screen gets no back button.
        if (button != null) event.addListener(button);
    }
}
