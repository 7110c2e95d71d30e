// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open container, its own first and
// then the player's inventory.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 inventory slots and 9 hotbar slots, laid out from (x, y) as the game does. */
    protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, 9 + row * 9 + column, x + column * 18, y + row * 18));
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, x + column * 18, y + 58));
    }

    /** The stack held on the mouse cursor: none, since items are not dragged here. */
    public ItemStack getCarried() {
        return ItemStack.EMPTY;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }
}
