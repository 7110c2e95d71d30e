/*
 * Client entry point that hooks the initialization of every screen: a screen for which ScreenSwap
 * returns a replacement is swapped out at once, and otherwise ScreenSwap may supply an extra
 * button for it.
 */
package my.quasarex.org.betterserverlist.fabric;

import my.quasarex.org.betterserverlist.client.ScreenSwap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public final class BetterServerListFabricClient implements ClientModInitializer {
    @SuppressWarnings("removal")
    @Override
    public void onInitializeClient() {
        // Swap the screen for its replacement if there is one; otherwise add a back button where offered.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            Screen replacement = ScreenSwap.replacement(screen);
            if (replacement != null) {
                // Returning right after the swap skips adding a button to the screen being left.
                client.gui.setScreen(replacement);
                return;
            }
            Button button = ScreenSwap.backButton(screen);
            if (button != null) {
                // Added after init, so the button joins the screen's own widgets and is added
                // again on each later init.
                Screens.getWidgets(screen).add(button);
            }
        });
    }
}
