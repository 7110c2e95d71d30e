// Stand-in for Forge's RenderTooltipEvent: gathering the lines of an item's tooltip.
package net.minecraftforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RenderTooltipEvent {
    private RenderTooltipEvent() {
    }

    /**
     * Lacks the screen size and maximum width that Forge's event carries.
     */
    public record GatherComponents(ItemStack getItemStack, List<Either<FormattedText, TooltipComponent>> getTooltipElements) {
        public static final EventBus<GatherComponents> BUS = EventBus.create(GatherComponents.class);
    }
}
