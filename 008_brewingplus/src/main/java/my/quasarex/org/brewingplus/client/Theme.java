package my.quasarex.org.brewingplus.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Shared drawing helpers and ARGB palette for client screens.
 */
final class Theme {

    // Surfaces.
    static final int SHADE = 0xD8171717;
    static final int BG = 0xFF171717;
    static final int SURFACE = 0xFF262626;
    static final int BORDER = 0xFF383838;
    static final int SHADOW = 0x66000000;
    static final int HEADER_EDGE = 0x40000000;

    // Accents & text.
    static final int ACCENT = 0xFFEF5350;
    static final int ACCENT_DARK = 0xFFB71C1C;
    static final int NOTE = 0xFF2B1A1A;
    static final int HEADING = 0xFFFFFFFF;
    static final int TEXT = 0xFFE6E6E6;
    static final int DIM = 0xFFA3A3A3;
    static final int OFF = 0xFF5F5F5F;
    static final int GOOD = 0xFF7EE787;
    static final int WARN = 0xFFFFA657;
    static final int BAD = 0xFFEF5350;

    static final int ZEBRA = 0x08FFFFFF;        // faint row stripe
    static final int GHOST_FADE = 0x998B8B8B;

    private Theme() {
    }

    /** Fill-rectangle panel with a drop shadow and a 2px neutral border. */
    static void panel(GuiGraphicsExtractor gfx, int x0, int y0, int x1, int y1) {
        // Drawn first so the border and body cover it, leaving only a 3px strip visible below and
        // to the right. The later fills must stay in this order.
        gfx.fill(x0 + 3, y0 + 3, x1 + 3, y1 + 3, SHADOW);
        gfx.fill(x0, y0, x1, y1, BORDER);
        // Inset by 2px on every side, so the BORDER fill shows as the 2px frame. Panels narrower
        // or shorter than 4px get no body.
        gfx.fill(x0 + 2, y0 + 2, x1 - 2, y1 - 2, BG);
    }

    /** Text component with an explicit colour; the alpha channel of {@code argb} is ignored. */
    static MutableComponent colored(String text, int argb) {
        // Masking keeps only RGB for fromRgb, e.g. 0xFFEF5350 becomes 0xEF5350.
        return Component.literal(text).withStyle(
                Style.EMPTY.withColor(TextColor.fromRgb(argb & 0xFFFFFF)));
    }

    /** Truncates {@code text} with an ellipsis so it fits within {@code maxWidth} pixels. */
    static String fit(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // Reserves room for the ellipsis. If maxWidth is narrower than "…", the clamp to 0 returns
        // just "…", which still exceeds maxWidth.
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("…"))) + "…";
    }
}
