package my.quasarex.org.itemhighlighter.client;

import java.util.function.BooleanSupplier;

import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a highlight <b>border plus a faint tint</b> around colored items in the 9-slot
 * hotbar (and the off-hand). This is a client-only, screen-space overlay: a faint tint
 * plus a 1px outline traced along each colored item's pixel silhouette. Items are read
 * straight from the player's inventory.
 */
public final class HotbarHighlight {

    /** Vanilla hotbar strip geometry. */
    static final int BAR_WIDTH = 182;

    static final int BAR_HEIGHT = 22;
    /** Each hotbar slot is 20px wide; the stack sprite is 16px with a 3px offset. */
    static final int CELL = 20;

    static final int SPRITE = 16;
    /**
     * The 182px bar is 9 cells of 20px plus a 1px border each side; the sprite sits 3px inside its
     * cell.
     */
    static final int SPRITE_OFFSET = 3;

    /** Alpha of the faint tint wash. */
    static final int TINT_ALPHA = 0x2E;
    /** Alpha of the soft ring just outside the outline. */
    static final int HALO_ALPHA = 0x50;

    private HotbarHighlight() {}

    /** Renders highlights for all colored hotbar + off-hand slots. Safe to call every frame. */
    public static void render(GuiGraphicsExtractor gfx) {
        if (gfx == null) {
            return;
        }
        try {
            renderInner(gfx);
        } catch (RuntimeException ignored) {
            // Purely cosmetic — never let a rendering glitch crash the game.
        }
    }

    private static void renderInner(GuiGraphicsExtractor gfx) {
        if (!ItemHighlighterMod.isModEnabled()) {
            return;
        }
        if (!readFlag(() -> ItemHighlighterMod.hotbarHighlight.get(), true)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        // Don't draw over an open screen.
        if (isAnyScreenOpen(minecraft)) {
            return;
        }
        LocalPlayer player = minecraft.player;
        Inventory inventory = player.getInventory();

        // Hotbar position in GUI-scaled coordinates.
        int barLeft = gfx.guiWidth() / 2 - BAR_WIDTH / 2;
        int barTop = gfx.guiHeight() - BAR_HEIGHT;

        // 9 hotbar cells, in order.
        for (int slot = 0; slot < 9; slot++) {
            outlineItem(gfx, inventory.getItem(slot), barLeft + slot * CELL + SPRITE_OFFSET, barTop + SPRITE_OFFSET);
        }

        // Off-hand sits just left of the hotbar, or just right of it for a left main hand.
        ItemStack offhand = player.getOffhandItem();
        // Example: barLeft 109 puts the off-hand sprite at x 83, or at x 301 on the right.
        int offhandX = (player.getMainArm() == HumanoidArm.LEFT ? barLeft + BAR_WIDTH + 7 : barLeft - 29) + SPRITE_OFFSET;
        outlineItem(gfx, offhand, offhandX, barTop + SPRITE_OFFSET);
    }

    static void outlineItem(GuiGraphicsExtractor gfx, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        Integer color = HighlightStore.getColor(HighlightKeys.keyFor(stack));
        if (color == null) {
            return;
        }
        // Alpha is stripped so the tint, halo and opaque alphas can be ORed in cleanly.
        highlightItem(gfx, stack, x, y, color & 0x00FFFFFF);
    }

    /**
     * Draws a faint tint plus a silhouette-hugging outline around one item at the
     * 16px sprite origin {@code (x, y)}. Shared by the hotbar and container screens so
     * they look identical. Never throws.
     */
    public static void highlightItem(GuiGraphicsExtractor gfx, ItemStack stack, int x, int y, int rgb) {
        if (gfx == null || stack == null || stack.isEmpty()) {
            return;
        }
        try {
            // The mask is 16x16, row-major, indexed py * 16 + px; null falls back to a box around
            // the canvas.
            boolean[] mask = ItemTextureMask.maskFor(stack);
            if (mask == null) {
                fallbackOutline(gfx, x, y, rgb);
            } else {
                textureOutline(gfx, mask, x, y, rgb);
            }
        } catch (RuntimeException ignored) {
            // Cosmetic overlay: a mask/render glitch on one slot must not break the others.
        }
    }

    /** Uniform tint + 1px border along the slot canvas, for sprites without a usable mask. */
    private static void fallbackOutline(GuiGraphicsExtractor gfx, int x, int y, int rgb) {
        // rgb must already be 24-bit (callers mask it), or the OR would mix alpha bits.
        int opaque = 0xFF000000 | rgb;
        gfx.fill(x, y, x + SPRITE, y + SPRITE, TINT_ALPHA << 24 | rgb);
        // Four 1px strips; corners are filled twice with the same opaque color, so nothing shows.
        gfx.fill(x, y, x + SPRITE, y + 1, opaque);
        gfx.fill(x, y + SPRITE - 1, x + SPRITE, y + SPRITE, opaque);
        gfx.fill(x, y, x + 1, y + SPRITE, opaque);
        gfx.fill(x + SPRITE - 1, y, x + SPRITE, y + SPRITE, opaque);
    }

    /** Tint the mask's silhouette and outline its outer boundary. */
    private static void textureOutline(GuiGraphicsExtractor gfx, boolean[] mask, int x, int y, int rgb) {
        final int size = SPRITE;
        final int opaque = 0xFF000000 | rgb;
        final int tint = TINT_ALPHA << 24 | rgb;
        final int halo = HALO_ALPHA << 24 | rgb;
        // Tint every opaque pixel of the silhouette.
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                if (mask[py * size + px]) {
                    gfx.fill(x + px, y + py, x + px + 1, y + py + 1, tint);
                }
            }
        }

        // Transparent pixels next to the silhouette get the opaque outline; those two pixels
        // away get the translucent halo.
        for (int py = -2; py <= size + 1; py++) {
            for (int px = -2; px <= size + 1; px++) {
                if (isOpaque(mask, size, px, py)) {
                    continue;
                }
                // The radius-1 check comes first, so a pixel next to the silhouette, diagonals
                // included, gets the outline, not the halo.
                if (touchesOpaque(mask, size, px, py, 1)) {
                    gfx.fill(x + px, y + py, x + px + 1, y + py + 1, opaque);
                } else if (touchesOpaque(mask, size, px, py, 2)) {
                    gfx.fill(x + px, y + py, x + px + 1, y + py + 1, halo);
                }
            }
        }
    }

    private static boolean isOpaque(boolean[] mask, int size, int x, int y) {
        // Out-of-bounds coordinates count as transparent, which keeps the -2 to -1 and 16 to 17 rows
        // from indexing outside the mask.
        return x >= 0 && y >= 0 && x < size && y < size && mask[y * size + x];
    }

    /** Whether any pixel within Chebyshev distance {@code radius} of {@code (cx, cy)} is opaque. */
    private static boolean touchesOpaque(boolean[] mask, int size, int cx, int cy, int radius) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if ((dx != 0 || dy != 0) && isOpaque(mask, size, cx + dx, cy + dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads a boolean config value leniently; falls back to {@code fallback} if it can't be read. */
    private static boolean readFlag(BooleanSupplier reader, boolean fallback) {
        try {
            return reader.getAsBoolean();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static boolean isAnyScreenOpen(Minecraft minecraft) {
        try {
            // Any screen suppresses the overlay, container screens included; ContainerHighlight
            // draws those.
            Object screen = minecraft.gui == null ? null : minecraft.gui.screen();
            return screen != null;
        } catch (RuntimeException ignored) {
            // A failed check reads as no screen, so the hotbar highlights still draw.
            return false;
        }
    }
}
