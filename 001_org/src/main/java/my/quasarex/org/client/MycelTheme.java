package my.quasarex.org.client;

import my.quasarex.org.util.TextUtil;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.MutableComponent;

/**
 * Mycel's palette plus small rendering helpers.
 */
public final class MycelTheme {
	private static final int OPAQUE = 0xff000000;

	// --- Surfaces ---------------------------------------------------------

	/** Translucent near-black shade. */
	public static final int SHADE = 0xd8171717;
	/** The sheet fill: {@link #SHADE} made opaque. */
	public static final int BG = 0xff171717;
	/** Panel and row fill: a hair lighter than {@link #BG}. */
	public static final int SURFACE = 0xff262626;
	/** Panel and divider ink. */
	public static final int BORDER = 0xff383838;
	/** Drop shadow behind a panel. */
	public static final int SHADOW = 0x66000000;
	/** The header band's edge, a translucent black rule. */
	public static final int HEADER_EDGE = 0x40000000;
	/** Dark, red-tinted note fill. */
	public static final int NOTE = 0xff2b1a1a;
	/** Alternate-row fill: barely-there white. */
	public static final int ZEBRA = 0x08ffffff;

	// --- Ink --------------------------------------------------------------

	/** Title and accent ink: the brand red. */
	public static final int ACCENT = 0xffff3b3b;
	/** The same hue, deeper, for secondary headings. */
	public static final int ACCENT_DARK = 0xffb71c1c;
	/** Plain heading ink. */
	public static final int HEADING = 0xffffffff;
	/** Body text, an off-white. */
	public static final int TEXT = 0xfff4f4f5;
	/** Supporting text. */
	public static final int DIM = 0xffc4c4cc;
	/** De-emphasised text. */
	public static final int FAINT = 0xff9a9aa3;
	/** Muted grey for things switched off. */
	public static final int OFF = 0xff5f5f5f;

	/** Link ink, a light blue. */
	public static final int LINK = 0xff79b8ff;
	/** Value ink, a light violet. */
	public static final int VALUE = 0xffd2a8ff;

	/** Status "good". */
	public static final int GOOD = 0xff4ade80;
	/** Status "warning". */
	public static final int WARN = 0xfffbbf24;
	/** Status "bad": the brand red. */
	public static final int BAD = 0xffff3b3b;

	private MycelTheme() { }

	/**
	 * Fills and outlines a panel, with a soft drop shadow beneath it.
	 */
	public static void panel(GuiGraphicsExtractor gfx, int x0, int y0, int x1, int y1) {
		// The shadow is offset 3 px down and right and drawn first, so the panel covers all of it
		// but its lower-right edge.
		gfx.fill(x0 + 3, y0 + 3, x1 + 3, y1 + 3, SHADOW);
		// A full rectangle in border ink. The inset fill below leaves a 2 px outline, so x0=0,
		// x1=100 fills 2..98.
		gfx.fill(x0, y0, x1, y1, BORDER);
		gfx.fill(x0 + 2, y0 + 2, x1 - 2, y1 - 2, BG);
	}

	/**
	 * Wraps {@code text} in the colour {@code argb}.
	 */
	public static MutableComponent colored(String text, int argb) {
		// Keep the RGB bits only; the alpha byte is dropped.
		return TextUtil.hex(text, argb & 0xFFFFFF);
	}

	/**
	 * Shortens {@code text} to fit {@code maxWidth} pixels, marking the cut with
	 * an ellipsis.
	 */
	public static String fit(Font font, String text, int maxWidth) {
		// Text that already fits comes back unchanged, with no ellipsis.
		if (font.width(text) <= maxWidth) return text;
		// Reserves the ellipsis width first. The clamp at zero means a box narrower than the
		// ellipsis yields the ellipsis alone.
		return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("…"))) + "…";
	}
}
