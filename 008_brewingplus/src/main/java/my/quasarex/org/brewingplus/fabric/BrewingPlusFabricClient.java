/*
 * Runs after every screen initializes and acts only on brewing stand screens, where it adds the
 * guide button and registers a per-screen hint renderer.
 */
package my.quasarex.org.brewingplus.fabric;

import my.quasarex.org.brewingplus.client.GuideButton;
import my.quasarex.org.brewingplus.client.StandHint;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;

public final class BrewingPlusFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (!(screen instanceof BrewingStandScreen)) {
                return;
            }

            GuideButton button = GuideButton.create(screen);
            // GuideButton.create can return null; then no button is added, but the hint renderer
            // is still registered.
            if (button != null) {
                Screens.getWidgets(screen).add(button);
            }

            // Draws the hint on top after the screen's own foreground rendering.
            ScreenEvents.afterForeground(screen).register((foregroundScreen, gfx, mouseX, mouseY, tickDelta) ->
                    StandHint.render(gfx, foregroundScreen, mouseX, mouseY));
        });
    }
}
