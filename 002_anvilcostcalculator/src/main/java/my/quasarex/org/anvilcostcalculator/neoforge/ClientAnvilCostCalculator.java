package my.quasarex.org.anvilcostcalculator.neoforge;

import com.mojang.datafixers.util.Either;

import my.quasarex.org.anvilcostcalculator.client.AnvilButton;
import my.quasarex.org.anvilcostcalculator.client.TooltipLines;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge client-side wiring: adds the calculator button to screens and an
 * extra line to item tooltips. All the actual logic lives in the shared client helpers.
 */
public final class ClientAnvilCostCalculator {
    private ClientAnvilCostCalculator() {}

    public static void register() {
        // Each handler's event type is taken from its parameter type.
        NeoForge.EVENT_BUS.addListener(ClientAnvilCostCalculator::onScreenInit);
        NeoForge.EVENT_BUS.addListener(ClientAnvilCostCalculator::onGatherTooltip);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        // A null button means this screen gets none; only non-null buttons are added as widgets.
        Button button = AnvilButton.create(event.getScreen());
        if (button != null) {
            event.addListener(button);
        }
    }

    private static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
        Component line = TooltipLines.lineFor(event.getItemStack());
        if (line != null) {
            // Either.left carries a plain text line rather than a tooltip component.
            event.getTooltipElements().add(Either.left(line));
        }
    }
}
