// Stand-in for Minecraft's DataComponents: the item data the code reads and writes.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<Integer> REPAIR_COST = new DataComponentType<>("repair_cost");
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments");
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    /** How long a bottle's effects last, as a share of the potion's (lingering bottles: a quarter). */
    public static final DataComponentType<Float> POTION_DURATION_SCALE = new DataComponentType<>("potion_duration_scale");

    private DataComponents() {
    }

    /** Registers every type above in BuiltInRegistries.DATA_COMPONENT_TYPE under its name. */
    public static void bootstrap() {
        for (java.lang.reflect.Field field : DataComponents.class.getFields()) {
            try {
                if (field.get(null) instanceof DataComponentType<?> type) {
                    net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE
                            .register(net.minecraft.resources.Identifier.withDefaultNamespace(type.name()), type);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
