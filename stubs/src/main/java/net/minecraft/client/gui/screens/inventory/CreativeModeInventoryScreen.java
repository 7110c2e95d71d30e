// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, drawn as the player's inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(new InventoryMenu(player.getInventory()), player.getInventory(), Component.empty());
    }
}
