// Stand-in for Minecraft's BrewingStandMenu: the stand's three bottle slots (0-2), its ingredient slot
// (3) and its fuel slot (4), then the player's inventory; and the brews its fuel has left. Brewing
// itself is not worked out here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class BrewingStandMenu extends AbstractContainerMenu {
    private int fuel;

    public BrewingStandMenu(int containerId, Inventory inventory) {
        super(containerId);
        SimpleContainer stand = new SimpleContainer(5);
        addSlot(new Slot(stand, 0, 56, 51));
        addSlot(new Slot(stand, 1, 79, 58));
        addSlot(new Slot(stand, 2, 102, 51));
        addSlot(new Slot(stand, 3, 79, 17));
        addSlot(new Slot(stand, 4, 17, 17));
        addStandardInventorySlots(inventory, 8, 84);
    }

    /** Brews left from the blaze powder already burnt. */
    public int getFuel() {
        return fuel;
    }

    /** The stand's fuel, as the server sends it. */
    public void setFuel(int fuel) {
        this.fuel = fuel;
    }
}
