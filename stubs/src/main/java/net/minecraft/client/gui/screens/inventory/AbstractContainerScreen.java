// Stand-in for Minecraft's AbstractContainerScreen: a menu's slots drawn in a centred image, the slot
// under the mouse remembered as hoveredSlot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import standin.Host;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        // slots are drawn in the image's own coordinates
        gfx.pose().pushMatrix();
        gfx.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            extractSlot(gfx, slot, mouseX, mouseY);
            // The hover box is exactly 16 by 16; Minecraft's reaches one pixel past each edge.
            if (mouseX >= leftPos + slot.x && mouseX < leftPos + slot.x + 16 && mouseY >= topPos + slot.y && mouseY < topPos + slot.y + 16) {
                hoveredSlot = slot;
            }
        }
        Host.hooks().containerForeground(this, gfx, mouseX, mouseY, partialTick);
        gfx.pose().popMatrix();
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            // Only the first line is shown; Minecraft shows the item's whole tooltip.
            gfx.setTooltipForNextFrame(font, hoveredSlot.getItem()
                    .getTooltipLines(Item.TooltipContext.EMPTY, minecraft.player, TooltipFlag.NORMAL).get(0), mouseX, mouseY);
        }
    }

    /** Draws one slot's item at the slot's place in the image. */
    protected void extractSlot(GuiGraphicsExtractor gfx, Slot slot, int mouseX, int mouseY) {
        if (slot.hasItem()) gfx.item(slot.getItem(), slot.x, slot.y);
    }

    /**
     * Minecraft also closes on the inventory key and handles the hotbar-swap and drop keys here.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        return super.keyPressed(event);
    }
}
