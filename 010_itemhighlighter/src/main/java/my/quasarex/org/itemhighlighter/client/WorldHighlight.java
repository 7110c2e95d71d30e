package my.quasarex.org.itemhighlighter.client;

import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * World outline colors: an item frame or dropped item holding a highlighted stack gets the
 * highlight's effect-animated outline color.
 */
public final class WorldHighlight {
    private WorldHighlight() {
    }

    /** The outline color for this entity, or 0 for no glow. Failures always mean "no glow". */
    public static int outlineFor(Entity entity) {
        // The displayed stack is read outside the try, before any setting is checked.
        ItemStack stack = displayedItem(entity);
        if (stack == null || stack.isEmpty()) {
            return 0;
        }
        try {
            if (!ItemHighlighterMod.isModEnabled() || !ItemHighlighterMod.worldGlow.get()) {
                return 0;
            }
            Highlight highlight = HighlightStore.of(stack);
            return highlight == null ? 0
                    : 0xFF000000 | highlight.effect().outline(highlight.rgb(), ItemHighlighterMod.effectTime());
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    private static ItemStack displayedItem(Entity entity) {
        // Only item frames and dropped items give a stack; every other entity yields null and so
        // no glow.
        if (entity instanceof ItemFrame frame) {
            return frame.getItem();
        }
        if (entity instanceof ItemEntity item) {
            return item.getItem();
        }
        return null;
    }
}
