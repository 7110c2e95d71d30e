// Stand-in for Minecraft's AnvilMenu: the anvil's left and right input slots (0 and 1) and its result
// slot (2), then the player's inventory. The merge itself is not worked out here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends AbstractContainerMenu {
    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId);
        SimpleContainer anvil = new SimpleContainer(3);
        addSlot(new Slot(anvil, 0, 27, 47));
        addSlot(new Slot(anvil, 1, 76, 47));
        addSlot(new Slot(anvil, 2, 134, 47));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
