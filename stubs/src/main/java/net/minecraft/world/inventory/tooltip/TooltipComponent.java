// Stand-in for Minecraft's TooltipComponent: a picture in a tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
