// Stand-in for Minecraft's EnchantmentHelper: reads the enchantments an item carries, or a book stores.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** An enchanted book, a stack already enchanted, or an item some enchantment fits. */
    public static boolean canStoreEnchantments(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(Items.ENCHANTED_BOOK) || stack.has(DataComponents.ENCHANTMENTS)) return true;
        return RegistryAccess.game().lookupOrThrow(Registries.ENCHANTMENT).listElements()
                .anyMatch(holder -> holder.value().canEnchant(stack));
    }

    /** What an anvil works with: a book's stored enchantments, any other item's own. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
    }
}
