package my.quasarex.org.itemhighlighter.client;

import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Tooltip line decisions, separated from the mixin so the rules are unit-testable.
 */
public final class TooltipLines {
    private TooltipLines() {
    }

    public static boolean applies(ItemStack stack) {
        // Cheap checks come before the setting and the store lookup.
        if (stack == null || stack.isEmpty() || !ItemHighlighterMod.isModEnabled()) {
            return false;
        }
        try {
            if (!ItemHighlighterMod.showTooltipLine.get()) {
                return false;
            }
        } catch (RuntimeException ignored) {
            // an unreadable setting counts as enabled
        }
        // The final answer is whether the store has a highlight for this stack.
        return HighlightStore.of(stack) != null;
    }

    /** The tooltip line for this stack in its effect's current tint. Null when no highlight applies. */
    public static Component lineFor(ItemStack stack) {
        Highlight highlight = HighlightStore.of(stack);
        if (highlight == null) {
            return null;
        }
        // Uses the same effect time as the slots, so the line's colour animates with them.
        return line(highlight.effect().tint(highlight.rgb(), ItemHighlighterMod.effectTime()));
    }

    /** A star plus the localized label, colored with {@code rgb}. */
    public static Component line(int rgb) {
        MutableComponent out = Component.literal("\u2605 ").append(Component.translatable("itemhighlighter.tooltip"));
        // Alpha is masked off for TextColor; with no colour, the line stays unstyled.
        TextColor color = TextColor.fromRgb(rgb & 0xFFFFFF);
        if (color != null) {
            out.withStyle(Style.EMPTY.withColor(color));
        }
        return out;
    }

    /**
     * The item's registry id, or "" for a null or empty stack, a missing key or any failure.
     */
    public static String itemId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "";
        }
        try {
            Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            return key == null ? "" : key.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
