package my.quasarex.org.brewingplus.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Turns a bottle stack into short readable text: the item name, then the first effect's level and
 * duration ("II · 1:30").
 */
final class PotionText {
    /**
     * Tick rate handed to formatDuration to turn effect ticks into minutes and seconds.
     */
    private static final float TICKS_PER_SECOND = 20f;

    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private PotionText() {}

    /** The item's hover name, or {@code "?"} for an empty stack. */
    static String name(ItemStack stack) {
        return stack.isEmpty() ? "?" : stack.getHoverName().getString();
    }

    /** {@code "II · 1:30"} for the potion inside {@code stack}, or {@code ""} if it has none.
     *  Duration is scaled by the stack's duration scale via {@link MobEffectUtil#formatDuration}. */
    static String variant(ItemStack stack) {
        final PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return "";
        // Stacks without a scale component are shown unscaled (factor 1).
        final float durationScale = stack.getOrDefault(DataComponents.POTION_DURATION_SCALE, 1f);
        for (MobEffectInstance effect : contents.getAllEffects()) {
            final List<String> parts = new ArrayList<>();
            if (effect.getAmplifier() > 0) parts.add(roman(effect.getAmplifier() + 1));
            // Instant effects have no duration, so only the level (if any) is shown.
            if (!effect.getEffect().value().isInstantaneous()) {
                parts.add(MobEffectUtil.formatDuration(effect, durationScale, TICKS_PER_SECOND).getString());
            }
            return String.join(" · ", parts); // only the first effect is described
        }
        return "";
    }

    /** The name followed by the variant, or the name alone when the potion has no effects. */
    static String full(ItemStack stack) {
        final String variant = variant(stack);
        return variant.isEmpty() ? name(stack) : name(stack) + " " + variant;
    }

    static String roman(int n) {
        // Levels 1 to 10 become numerals; anything else, including 0 or negatives, falls back to
        // digits, e.g. 12 gives "12".
        return n >= 1 && n <= NUMERALS.length ? NUMERALS[n - 1] : String.valueOf(n);
    }
}
