// Stand-in for Minecraft's InventoryMenu: the player's own inventory as a menu (its 27 main and 9 hotbar slots).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
