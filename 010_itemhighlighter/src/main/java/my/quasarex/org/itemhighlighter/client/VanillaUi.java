package my.quasarex.org.itemhighlighter.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The creative-inventory visual vocabulary: 2px bevel frames (light top/left, shadow
 * bottom/right) on the common panel body, inset slots, and the two scroller sprites.
 */
final class VanillaUi {
    static final int BODY = 0xFFC6C6C6;
    static final int LIGHT = 0xFFFFFFFF;
    static final int SHADOW = 0xFF555555;
    static final int EDGE = 0xFF000000;
    static final int SLOT_DARK = 0xFF373737;
    static final int SLOT_FILL = 0xFF8B8B8B;
    static final int LABEL = 0xFF404040;
    static final int DIM = 0xFF6B6B6B;
    static final int GOOD = 0xFF2E6B1F;
    /**
     * Half-transparent white, laid over a slot on hover.
     */
    static final int HOVER = 0x80FFFFFF;

    static final int SCROLLER_W = 12;
    static final int SCROLLER_H = 15;

    private static final Identifier SLOT =
            Identifier.withDefaultNamespace("container/slot");
    private static final Identifier SCROLLER =
            Identifier.withDefaultNamespace("container/creative_inventory/scroller");
    private static final Identifier SCROLLER_OFF =
            Identifier.withDefaultNamespace("container/creative_inventory/scroller_disabled");

    private VanillaUi() {
    }

    /** Raised frame: 1px black edge, 2px bevel, common body fill. */
    static void panel(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        // Each black edge stops 1px short of both ends, leaving the four corner pixels unpainted.
        gfx.fill(x + 1, y, x + w - 1, y + 1, EDGE);
        gfx.fill(x + 1, y + h - 1, x + w - 1, y + h, EDGE);
        gfx.fill(x, y + 1, x + 1, y + h - 1, EDGE);
        gfx.fill(x + w - 1, y + 1, x + w, y + h - 1, EDGE);
        // The body goes in first, so the bevel strips paint over it.
        gfx.fill(x + 1, y + 1, x + w - 1, y + h - 1, BODY);
        // The light strips stop 3px short of the far side, and the shadow strips own that corner.
        gfx.fill(x + 1, y + 1, x + w - 3, y + 3, LIGHT);
        gfx.fill(x + 1, y + 1, x + 3, y + h - 3, LIGHT);
        gfx.fill(x + 3, y + h - 3, x + w - 1, y + h - 1, SHADOW);
        gfx.fill(x + w - 3, y + 3, x + w - 1, y + h - 1, SHADOW);
    }

    /** Sunken frame (inventory-slot style): dark top/left, light bottom/right, flat fill. */
    static void inset(GuiGraphicsExtractor gfx, int x, int y, int w, int h, int fill) {
        // Flat fill first; the frame lines then overwrite the border pixels.
        gfx.fill(x, y, x + w, y + h, fill);
        gfx.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        gfx.fill(x, y, x + 1, y + h - 1, SLOT_DARK);
        // Dark stops 1px short and light starts 1px in, so the top-right and bottom-left corners
        // keep the fill.
        gfx.fill(x + 1, y + h - 1, x + w, y + h, LIGHT);
        gfx.fill(x + w - 1, y + 1, x + w, y + h, LIGHT);
    }

    /** The vanilla 18x18 slot frame; the 16px item draws at (x+1, y+1). */
    static void slot(GuiGraphicsExtractor gfx, int x, int y) {
        gfx.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT, x, y, 18, 18);
    }

    /** Inset track plus the 12x15 scroller sprite; disabled look when nothing overflows. */
    static void scrollbar(GuiGraphicsExtractor gfx, int x, int top, int height, int scroll, int maxScroll) {
        // 14 wide = the 12px thumb plus a 1px border each side.
        inset(gfx, x, top, 14, height, SLOT_FILL);
        // Track height minus the 1px top and bottom border, minus the thumb; e.g. height 112 gives
        // 95.
        int travel = height - 2 - SCROLLER_H;
        // With maxScroll <= 0 the thumb is pinned at the top, which also avoids dividing by zero.
        // scroll == maxScroll puts it at the bottom.
        int y = top + 1 + (maxScroll <= 0 ? 0 : travel * scroll / maxScroll);
        gfx.blitSprite(RenderPipelines.GUI_TEXTURED,
                maxScroll > 0 ? SCROLLER : SCROLLER_OFF, x + 1, y, SCROLLER_W, SCROLLER_H);
    }

    /** Draws text clipped with an ellipsis to fit {@code room} pixels. */
    static void label(GuiGraphicsExtractor gfx, Font font, String text, int x, int y, int color, int room) {
        gfx.text(font, fit(font, text, room), x, y, color, false);
    }

    static String fit(Font font, String text, int room) {
        if (font.width(text) <= room) {
            return text;
        }
        // Room for "..." is reserved first; when room is narrower than that, only "..." remains.
        return font.plainSubstrByWidth(text, Math.max(0, room - font.width("..."))) + "...";
    }
}
