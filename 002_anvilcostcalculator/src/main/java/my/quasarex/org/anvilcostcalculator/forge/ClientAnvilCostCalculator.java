/*
 * Hooks two Forge client events: after any screen initializes it may add a button from
 * AnvilButton, and while a tooltip is gathered it may append a text line from TooltipLines;
 * register must run once for either to take effect.
 */
package my.quasarex.org.anvilcostcalculator.forge;

import com.mojang.datafixers.util.Either;

import my.quasarex.org.anvilcostcalculator.client.AnvilButton;
import my.quasarex.org.anvilcostcalculator.client.TooltipLines;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;

public final class ClientAnvilCostCalculator {
    private ClientAnvilCostCalculator() {
    }

    public static void register() {
        ScreenEvent.Init.Post.BUS.addListener(ClientAnvilCostCalculator::onScreenInit);
        RenderTooltipEvent.GatherComponents.BUS.addListener(ClientAnvilCostCalculator::onGatherTooltip);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        Button button = AnvilButton.create(event.getScreen());
        // A null button leaves the screen unchanged.
        if (button != null) {
            event.addListener(button);
        }
    }

    private static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
        Component line = TooltipLines.lineFor(event.getItemStack());
        if (line != null) {
            // Either.left holds the line as plain text rather than a tooltip component, and the
            // line goes after the existing elements.
            event.getTooltipElements().add(Either.left(line));
        }
    }
}
