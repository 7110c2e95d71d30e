package my.quasarex.org.itemhighlighter.client;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * Client-only module that highlights the colored items in inventory and container screens.
 *
 * <p>The slots' screen position is {@code leftPos}/{@code topPos} on
 * {@link AbstractContainerScreen} plus each slot's own offset. Each frame the current pose
 * translation is read back and subtracted, so {@link HotbarHighlight}'s tint and
 * item-silhouette border land on the slot regardless of how the pose is translated.
 *
 * <p>Everything is fail-soft: any unexpected failure leaves the screen untouched rather than
 * crashing.
 */
public final class ContainerHighlight {

    /** Cached reflective access to {@code AbstractContainerScreen.leftPos} / {@code topPos}. */
    private static volatile Field leftPosField;

    private static volatile Field topPosField;

    /**
     * Set only after both lookups were attempted, and set last, so a reader that sees true also
     * sees both field values; volatile makes the double-checked lock publish them.
     */
    private static volatile boolean fieldsResolved;

    private ContainerHighlight() {}

    /**
     * Draws silhouette-border highlights for the colored items in {@code screen}. Safe to call
     * every frame, and a no-op when the screen is not a container, the mod is off, the slot
     * highlighting is disabled, or no item is highlighted. Never throws.
     */
    public static void renderScreen(GuiGraphicsExtractor gfx, Screen screen, int mouseX, int mouseY) {
        if (gfx == null || screen == null) {
            return;
        }
        try {
            renderInner(gfx, screen, mouseX, mouseY);
        } catch (RuntimeException ignored) {
            // Never let a rendering glitch crash the game.
        }
    }

    private static void renderInner(GuiGraphicsExtractor gfx, Screen screen, int mouseX, int mouseY) {
        if (!ItemHighlighterMod.isModEnabled()) {
            return;
        }
        // Shares the hotbar toggle with HotbarHighlight; a config value that can't be read counts
        // as enabled.
        if (!readFlag(() -> ItemHighlighterMod.hotbarHighlight.get(), true)) {
            return;
        }
        if (!(screen instanceof AbstractContainerScreen<?> container)) {
            return;
        }

        int baseX = readOffset(container, true);
        int baseY = readOffset(container, false);
        // Integer.MIN_VALUE is the failed-read sentinel; checking it here keeps highlights from
        // being drawn at a huge negative offset.
        if (baseX == Integer.MIN_VALUE || baseY == Integer.MIN_VALUE) {
            return;
        }
        // The highlights are drawn inside the current pose, so its translation is subtracted
        // to place them at the slot's screen position.
        int shiftX = poseTranslation(gfx, true);
        int shiftY = poseTranslation(gfx, false);

        for (Slot slot : container.getMenu().slots) {
            if (slot == null || !slot.isActive()) {
                continue;
            }
            ItemStack stack;
            // Each per-slot lookup is guarded on its own, so one bad stack skips only its slot and
            // the rest still draw.
            try {
                stack = slot.getItem();
            } catch (RuntimeException e) {
                continue;
            }
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            Integer color;
            try {
                color = HighlightStore.getColor(HighlightKeys.keyFor(stack));
            } catch (RuntimeException e) {
                continue;
            }
            if (color == null) {
                continue;
            }
            // Example: leftPos 100, slot.x 8 and a pose translated by 100 give x 8, which the pose
            // moves back to 108 on screen. Alpha bits are stripped because highlightItem ORs in
            // its own alpha.
            HotbarHighlight.highlightItem(
                    gfx,
                    stack,
                    baseX + slot.x - shiftX,
                    baseY + slot.y - shiftY,
                    color & 0x00FFFFFF);
        }

        // The item riding the cursor is highlighted at the cursor, too.
        ItemStack carried;
        try {
            carried = container.getMenu().getCarried();
        } catch (RuntimeException e) {
            return;
        }
        if (carried == null || carried.isEmpty()) {
            return;
        }
        // Unlike the slot loop this lookup isn't guarded locally; a throw reaches renderScreen's
        // catch, and since this is the last step nothing else is skipped.
        Integer carriedColor = HighlightStore.getColor(HighlightKeys.keyFor(carried));
        if (carriedColor == null) {
            return;
        }
        // The carried stack sits at (mouseX - 8, mouseY - 8), corrected by the same pose translation.
        HotbarHighlight.highlightItem(
                gfx, carried, mouseX - 8 - shiftX, mouseY - 8 - shiftY, carriedColor & 0x00FFFFFF);
    }

    /**
     * How far the pose stack is translated on one axis, in GUI pixels, or 0 if it can't be
     * read.
     */
    static int poseTranslation(GuiGraphicsExtractor gfx, boolean xAxis) {
        try {
            if (gfx == null) {
                return 0;
            }
            Matrix3x2fStack pose = gfx.pose();
            if (pose == null) {
                return 0;
            }
            // m20/m21 are the translation column of the 3x2 affine matrix; Math.round snaps to
            // whole GUI pixels, e.g. 2.5 becomes 3.
            return Math.round(xAxis ? pose.m20() : pose.m21());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Current value of {@code leftPos} (when {@code left}) or {@code topPos} on the screen, via
     * a lazily-resolved reflective field access. Returns {@link Integer#MIN_VALUE} if the field
     * could not be resolved/read, which callers treat as "skip this frame".
     */
    private static int readOffset(AbstractContainerScreen<?> screen, boolean left) {
        resolveFields();
        try {
            Field field = left ? leftPosField : topPosField;
            if (field == null) {
                return Integer.MIN_VALUE;
            }
            return field.getInt(screen);
        } catch (RuntimeException | IllegalAccessException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static void resolveFields() {
        if (fieldsResolved) {
            return;
        }
        synchronized (ContainerHighlight.class) {
            if (fieldsResolved) {
                return;
            }
            try {
                // getInt below needs accessible fields; any lookup failure leaves the field null,
                // so readOffset returns the sentinel.
                Field left = AbstractContainerScreen.class.getDeclaredField("leftPos");
                left.setAccessible(true);
                leftPosField = left;
            } catch (RuntimeException | NoSuchFieldException e) {
                leftPosField = null;
            }
            try {
                Field top = AbstractContainerScreen.class.getDeclaredField("topPos");
                top.setAccessible(true);
                topPosField = top;
            } catch (RuntimeException | NoSuchFieldException e) {
                topPosField = null;
            }
            // Marked resolved even when both lookups failed, so a failure is cached instead of
            // retried every frame.
            fieldsResolved = true;
        }
    }

    /** Reads a boolean config value leniently; falls back to {@code fallback} if it can't be read. */
    private static boolean readFlag(BooleanSupplier reader, boolean fallback) {
        try {
            return reader.getAsBoolean();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
