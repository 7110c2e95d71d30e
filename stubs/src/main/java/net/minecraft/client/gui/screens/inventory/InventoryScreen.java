// Stand-in for Minecraft's InventoryScreen: the player's inventory as a container screen. While it is
// open the player's inventory menu is the player's open container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(new InventoryMenu(player.getInventory()), player.getInventory(), Component.translatable("container.crafting"));
        player.containerMenu = menu;
    }
}
