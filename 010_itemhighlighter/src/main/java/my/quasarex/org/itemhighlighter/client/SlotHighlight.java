package my.quasarex.org.itemhighlighter.client;

import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightEffect;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;
import my.quasarex.org.itemhighlighter.SlotStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Paints a highlight over a 16x16 item slot: a face in the chosen slot style and a border in
 * the effect's colors. Every failure is contained: a highlighter bug must never spoil a frame.
 */
public final class SlotHighlight {
    private static final int SIZE = 16;
    // Border pixels per edge; the four corner pixels stay unpainted.
    private static final int SIDE = 14;
    private static final Identifier GLOW = Identifier.fromNamespaceAndPath("itemhighlighter", "glow");

    private SlotHighlight() {
    }

    /** Draws into a screen or hotbar slot (16x16). */
    public static void draw(GuiGraphicsExtractor gfx, ItemStack stack, int x, int y) {
        try {
            // The hotbarHighlight setting gates every draw that comes through this entry point.
            if (!ItemHighlighterMod.isModEnabled() || !ItemHighlighterMod.hotbarHighlight.get()) {
                return;
            }
            Highlight highlight = HighlightStore.of(stack);
            if (highlight != null) {
                draw(gfx, highlight, ItemHighlighterMod.slotStyle.get(), x, y);
            }
        } catch (RuntimeException ignored) {
            // rendering must never break
        }
    }

    /**
     * No enabled check and no catch here; EffectButton calls this directly to preview an effect.
     */
    static void draw(GuiGraphicsExtractor gfx, Highlight highlight, SlotStyle style, int x, int y) {
        // One time reading shared by the face and the border.
        long now = ItemHighlighterMod.effectTime();
        HighlightEffect effect = highlight.effect();
        // Strength scales the alpha of both the face and the border.
        float strength = effect.strength(now);
        int tint = effect.tint(highlight.rgb(), now);
        switch (style) {
            case GLOW -> gfx.blitSprite(RenderPipelines.GUI_TEXTURED, GLOW, x, y, SIZE, SIZE, argb(tint, strength));
            case FILL -> gfx.fill(x, y, x + SIZE, y + SIZE, argb(tint, 0.7F * strength));
            case FRAME -> gfx.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, argb(tint, 0.18F * strength));
            default -> {}
        }
        // A FILL face already covers the edges, so its border is drawn only when the effect
        // varies.
        if (style != SlotStyle.FILL || effect.varies()) {
            border(gfx, highlight, now, x, y, strength);
        }
    }

    /**
     * Four edges around the face, walked clockwise from the top-left. Pixels of one color are
     * drawn as a single run; runs also break at every edge end.
     */
    private static void border(GuiGraphicsExtractor gfx, Highlight highlight, long now,
            int x, int y, float strength) {
        // 14 x 4 = 56 border pixels around the ring.
        int total = SIDE * 4;
        int start = 0;
        int pen = colorAt(highlight, 0, total, now);
        for (int i = 1; i <= total; i++) {
            // -1 stands for "no next pixel"; at i == total, the edge-end check alone flushes the
            // last run.
            int next = i == total ? -1 : colorAt(highlight, i, total, now);
            // Breaking at i % SIDE == 0 keeps a run from turning a corner, because run() maps
            // within one edge only.
            if (next != pen || i % SIDE == 0) {
                run(gfx, x, y, start, i, argb(pen, strength));
                start = i;
                pen = next;
            }
        }
    }

    private static int colorAt(Highlight highlight, int index, int total, long now) {
        // The effect's border position is measured in 32 steps around the ring.
        return highlight.effect().border(highlight.rgb(), (index * 32) / total, now);
    }

    private static void run(GuiGraphicsExtractor gfx, int x, int y, int from, int to, int argb) {
        // from / SIDE picks the edge, and a..b is the offset within it. E.g. from 16 to 20 gives
        // the right edge with a=2, b=6.
        int a = from % SIDE;
        int b = a + to - from;
        switch (from / SIDE) {
            case 0 -> gfx.fill(x + 1 + a, y, x + 1 + b, y + 1, argb);
            case 1 -> gfx.fill(x + SIZE - 1, y + 1 + a, x + SIZE, y + 1 + b, argb);
            // The bottom and left edges run backwards, so their offsets are subtracted to stay
            // clockwise.
            case 2 -> gfx.fill(x + SIZE - 1 - b, y + SIZE - 1, x + SIZE - 1 - a, y + SIZE, argb);
            default -> gfx.fill(x, y + SIZE - 1 - b, x + 1, y + SIZE - 1 - a, argb);
        }
    }

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to [0, 1] before scaling; e.g. 0.7 gives round(178.5) = 179. Any alpha
        // already in rgb is dropped.
        return Math.round(Math.max(0F, Math.min(1F, alpha)) * 255F) << 24 | (rgb & 0xFFFFFF);
    }
}
