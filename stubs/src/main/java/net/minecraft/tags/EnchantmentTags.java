// Stand-in for Minecraft's EnchantmentTags: the curses, and the exclusive sets whose members cannot
// share an item (the members are bound in Enchantments.bootstrap).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = create("curse");
    public static final TagKey<Enchantment> ARMOR_EXCLUSIVE = create("exclusive_set/armor");
    public static final TagKey<Enchantment> DAMAGE_EXCLUSIVE = create("exclusive_set/damage");
    public static final TagKey<Enchantment> MINING_EXCLUSIVE = create("exclusive_set/mining");
    public static final TagKey<Enchantment> BOW_EXCLUSIVE = create("exclusive_set/bow");

    private EnchantmentTags() {
    }

    private static TagKey<Enchantment> create(String name) {
        return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }
}
