// Stand-in for Minecraft's Enchantments: the keys of a few real-looking enchantments and their plain
// data (items, highest level, anvil cost, exclusive set), with the curse and exclusive-set tags.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Only seventeen enchantments exist here, unlike Minecraft, which has many more, such as looting,
 * respiration and thorns.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    /** Fills the game's enchantment registry and its tags. */
    public static void bootstrap(Registry<Enchantment> registry) {
        // Each of these sets names only a few diamond items and the bow. In Minecraft, an
        // enchantment's supported items come from item tags that cover every fitting piece of
        // armor, tool or weapon, so iron boots or a netherite sword can take the enchantments too.
        Set<Item> armor = Set.of(Items.DIAMOND_CHESTPLATE, Items.DIAMOND_BOOTS);
        Set<Item> sword = Set.of(Items.DIAMOND_SWORD);
        Set<Item> pickaxe = Set.of(Items.DIAMOND_PICKAXE);
        Set<Item> bow = Set.of(Items.BOW);
        Set<Item> durable = Set.of(Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_BOOTS, Items.BOW);
        register(registry, PROTECTION, armor, 4, 1, EnchantmentTags.ARMOR_EXCLUSIVE);
        register(registry, FIRE_PROTECTION, armor, 4, 2, EnchantmentTags.ARMOR_EXCLUSIVE);
        register(registry, BLAST_PROTECTION, armor, 4, 4, EnchantmentTags.ARMOR_EXCLUSIVE);
        register(registry, PROJECTILE_PROTECTION, armor, 4, 2, EnchantmentTags.ARMOR_EXCLUSIVE);
        register(registry, FEATHER_FALLING, Set.of(Items.DIAMOND_BOOTS), 4, 2, null);
        register(registry, SHARPNESS, sword, 5, 1, EnchantmentTags.DAMAGE_EXCLUSIVE);
        register(registry, SMITE, sword, 5, 2, EnchantmentTags.DAMAGE_EXCLUSIVE);
        register(registry, BANE_OF_ARTHROPODS, sword, 5, 2, EnchantmentTags.DAMAGE_EXCLUSIVE);
        register(registry, EFFICIENCY, pickaxe, 5, 1, null);
        register(registry, FORTUNE, pickaxe, 3, 4, EnchantmentTags.MINING_EXCLUSIVE);
        register(registry, SILK_TOUCH, pickaxe, 1, 8, EnchantmentTags.MINING_EXCLUSIVE);
        register(registry, POWER, bow, 5, 1, null);
        register(registry, INFINITY, bow, 1, 8, EnchantmentTags.BOW_EXCLUSIVE);
        register(registry, UNBREAKING, durable, 3, 2, null);
        register(registry, MENDING, durable, 1, 4, null);
        register(registry, BINDING_CURSE, armor, 1, 8, null);
        register(registry, VANISHING_CURSE, durable, 1, 8, null);
        registry.bindTag(EnchantmentTags.CURSE, BINDING_CURSE, VANISHING_CURSE);
        registry.bindTag(EnchantmentTags.ARMOR_EXCLUSIVE, PROTECTION, FIRE_PROTECTION, BLAST_PROTECTION, PROJECTILE_PROTECTION);
        registry.bindTag(EnchantmentTags.DAMAGE_EXCLUSIVE, SHARPNESS, SMITE, BANE_OF_ARTHROPODS);
        registry.bindTag(EnchantmentTags.MINING_EXCLUSIVE, FORTUNE, SILK_TOUCH);
        registry.bindTag(EnchantmentTags.BOW_EXCLUSIVE, INFINITY, MENDING);
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, Set<Item> items, int maxLevel,
            int anvilCost, TagKey<Enchantment> exclusiveSet) {
        Identifier id = key.identifier();
        Component name = Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath());
        registry.register(id, new Enchantment(name, items, maxLevel, anvilCost, exclusiveSet));
    }
}
