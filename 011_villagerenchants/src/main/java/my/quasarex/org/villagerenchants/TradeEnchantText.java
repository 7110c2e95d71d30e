package my.quasarex.org.villagerenchants;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Stateless helpers that turn an enchanted-book trade result into display text.
 */
public final class TradeEnchantText {

    private TradeEnchantText() {}

    /**
     * @return whether the given trade result is an enchanted book that actually
     * carries enchantments (a blank book is rejected)
     */
    public static boolean isEnchantedBookResult(ItemStack stack) {
        // Anything but an enchanted book is rejected before its components are read.
        if (stack == null || stack.isEmpty() || stack.getItem() != Items.ENCHANTED_BOOK) {
            return false;
        }

        return !storedEnchantments(stack).isEmpty();
    }

    /**
     * Returns the enchantments stored on a book. Enchanted books keep theirs on
     * {@code STORED_ENCHANTMENTS}; the live {@code ENCHANTMENTS} component is
     * consulted as a fallback.
     *
     * @return a non-null, possibly empty {@link ItemEnchantments}
     */
    public static ItemEnchantments storedEnchantments(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ItemEnchantments.EMPTY;
        }

        // STORED_ENCHANTMENTS wins whenever it holds at least one entry. ENCHANTMENTS is only read
        // when it is absent or empty.
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored != null && !stored.isEmpty()) {
            return stored;
        }

        ItemEnchantments live = stack.get(DataComponents.ENCHANTMENTS);
        return live == null ? ItemEnchantments.EMPTY : live;
    }

    /**
     * Builds the display label for every enchantment stored on a book, joined
     * into one line. Order mirrors the iteration order of the underlying
     * {@link ItemEnchantments} map.
     */
    public static Component label(ItemStack stack, boolean showLevel) {
        ItemEnchantments enchants = storedEnchantments(stack);
        if (enchants.isEmpty()) {
            // Returns null, not an empty component, when there is nothing to show. Callers must
            // null-check.
            return null;
        }

        List<Component> parts = new ArrayList<>(enchants.size());
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            int level = entry.getIntValue();

            if (showLevel) {
                // getFullname includes the level text. The other branch shows the bare name via a
                // copy of the enchantment's description.
                parts.add(Enchantment.getFullname(holder, level));
            } else {
                parts.add(holder.value().description().copy());
            }
        }

        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            // The ", " separator goes only between entries, never before the first or after the
            // last.
            if (i > 0) {
                out.append(Component.literal(", "));
            }

            out.append(parts.get(i));
        }

        return out;
    }

    /**
     * @return whether every enchantment on the book sits at or above its
     * natural maximum level
     */
    public static boolean isMaxLevel(ItemStack stack) {
        ItemEnchantments enchants = storedEnchantments(stack);
        if (enchants.isEmpty()) {
            // A book with no enchantments never counts as max level.
            return false;
        }

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            int level = entry.getIntValue();
            Enchantment enchant = entry.getKey().value();
            // Any single enchantment below its max fails the whole book. Levels above the max
            // count as maxed.
            if (level < enchant.getMaxLevel()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats an enchantment name + level as a plain {@code "Name N"} string,
     * with the level in Roman numerals.
     */
    public static String formatPlain(String baseName, int level, boolean showLevel) {
        if (baseName == null) {
            return "";
        }

        // A level of zero or below is never shown, even when showLevel is true.
        if (!showLevel || level <= 0) {
            return baseName;
        }

        return baseName + " " + toRoman(level);
    }

    /**
     * Truncates a label to a maximum length with an ellipsis.
     */
    public static String truncate(String text, int maxChars) {
        if (text == null || maxChars <= 0) {
            return "";
        }

        if (text.length() <= maxChars) {
            return text;
        }

        // The ellipsis takes one char of the budget. Example: "Sharpness V" with maxChars 6 gives
        // "Sharp…", and maxChars 1 gives just "…".
        return text.substring(0, Math.max(0, maxChars - 1)) + "\u2026";
    }

    /**
     * Converts a positive integer to its Roman-numeral form. Values of zero or
     * below, and 4000 or above, are returned as plain digits.
     */
    public static String toRoman(int level) {
        if (level <= 0) {
            return String.valueOf(level);
        }

        String[] thousands = {"", "M", "MM", "MMM"};
        String[] hundreds = {"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"};
        String[] tens = {"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"};
        String[] ones = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"};

        // The thousands table stops at "MMM". From 4000 upward the index would run past the array,
        // so plain digits are returned instead.
        if (level >= 4000) {
            return String.valueOf(level);
        }

        // Example: 1994 gives "M" + "CM" + "XC" + "IV" = "MCMXCIV".
        return thousands[level / 1000]
                + hundreds[(level % 1000) / 100]
                + tens[(level % 100) / 10]
                + ones[level % 10];
    }
}
