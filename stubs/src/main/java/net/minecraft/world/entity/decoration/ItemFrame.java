// Stand-in for Minecraft's ItemFrame: a frame hanging in the world that shows one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    public static final EntityType<ItemFrame> TYPE = EntityType.create("item_frame", 0.5f, 0.5f);

    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(Level level, double x, double y, double z) {
        super(TYPE, level);
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        // This stub keeps the whole stack, while the game stores a one-item copy.
        this.item = item == null ? ItemStack.EMPTY : item;
    }
}
