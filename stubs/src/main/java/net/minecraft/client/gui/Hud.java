// Stand-in for Minecraft's Hud: the hotbar's nine slots, then the loader's HUD layers.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import standin.Host;

/**
 * Draws only the nine hotbar items, then the loader's layers; Minecraft also draws the hotbar
 * frame, hearts and bars.
 */
public class Hud {
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractRenderState(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        Player player = minecraft.player;
        if (player == null) return;
        int left = gfx.guiWidth() / 2 - 91;
        int y = gfx.guiHeight() - 19;
        for (int slot = 0; slot < 9; slot++) {
            extractSlot(gfx, left + 3 + slot * 20, y, deltaTracker, player, player.getInventory().getItem(slot), slot + 1);
        }
        Host.hooks().hud(gfx, deltaTracker);
    }

    /** Draws one hotbar item. */
    private void extractSlot(GuiGraphicsExtractor gfx, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        if (!stack.isEmpty()) gfx.item(stack, x, y);
    }
}
