// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);

    static {
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
