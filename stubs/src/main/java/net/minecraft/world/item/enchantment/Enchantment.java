// Stand-in for Minecraft's Enchantment: a name, the items it fits, its highest level, its anvil cost
// and the exclusive set (a tag) of enchantments it cannot share an item with.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Enchantment {
    private final Component description;
    private final Set<Item> supportedItems;
    private final int maxLevel;
    private final int anvilCost;
    private final TagKey<Enchantment> exclusiveSet;

    /** {@code exclusiveSet} may be null: the enchantment then excludes nothing itself. */
    public Enchantment(Component description, Set<Item> supportedItems, int maxLevel, int anvilCost, TagKey<Enchantment> exclusiveSet) {
        this.description = description;
        this.supportedItems = Set.copyOf(supportedItems);
        this.maxLevel = maxLevel;
        this.anvilCost = anvilCost;
        this.exclusiveSet = exclusiveSet;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** The weight an anvil charges per level of this enchantment (halved when it comes from a book). */
    public int getAnvilCost() {
        return anvilCost;
    }

    /** Whether the enchantment fits the item (books are not among the items it fits). */
    public boolean canEnchant(ItemStack stack) {
        return supportedItems.contains(stack.getItem());
    }

    /** Two different enchantments, neither in the other's exclusive set. */
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !excludes(a, b) && !excludes(b, a);
    }

    private static boolean excludes(Holder<Enchantment> a, Holder<Enchantment> b) {
        TagKey<Enchantment> set = a.value().exclusiveSet;
        return set != null && b.is(set);
    }

    /** The name with the level in Roman numerals ("Sharpness V"), the level left out for a one-level enchantment; curses red, others grey. */
    public static Component getFullname(Holder<Enchantment> holder, int level) {
        MutableComponent name = holder.value().description().copy();
        if (level != 1 || holder.value().getMaxLevel() != 1) {
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        }
        return name.withStyle(holder.is(EnchantmentTags.CURSE) ? ChatFormatting.RED : ChatFormatting.GRAY);
    }

    @Override
    public String toString() {
        return "Enchantment[" + description.getString() + "]";
    }
}
