// Stand-in for NeoForge's RenderTooltipEvent: gathering the lines of an item's tooltip.
package net.neoforged.neoforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * NeoForge's GatherComponents also carries screen size, a settable max width and cancellation;
     * here only stack and list.
     */
    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> elements;

        public GatherComponents(ItemStack stack, List<Either<FormattedText, TooltipComponent>> elements) {
            super(stack);
            this.elements = elements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
            return elements;
        }
    }
}
