// Stand-in for Minecraft's DataComponents: the item data the code reads and writes.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<Integer> REPAIR_COST = new DataComponentType<>("repair_cost");

    private DataComponents() {
    }
}
