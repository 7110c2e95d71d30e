/*
 * Client-side Fabric wiring: after each screen finishes initialising, it asks AnvilButton for a
 * button to attach, and for each item tooltip it asks TooltipLines for one extra line. Either step
 * is skipped when null comes back.
 */
package my.quasarex.org.anvilcostcalculator.fabric;

import my.quasarex.org.anvilcostcalculator.client.AnvilButton;
import my.quasarex.org.anvilcostcalculator.client.TooltipLines;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class AnvilCostCalculatorFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            Button button = AnvilButton.create(screen);
            // A null result means this screen gets no button, so nothing is added to its widgets.
            if (button != null) {
                Screens.getWidgets(screen).add(button);
            }
        });

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            Component line = TooltipLines.lineFor(stack);
            if (line != null) {
                // Appended to the end of the tooltip as the list stands when this callback runs.
                lines.add(line);
            }
        });
    }
}
