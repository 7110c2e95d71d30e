/*
 * Draws a fixed-height button as two solid fills: an outline rectangle, then a body inset by one
 * pixel. Pressing it runs a Runnable supplied by the caller. Colours follow three states:
 * inactive, primary (accent colours) and secondary (surface colours), and the last two brighten
 * while hovered or focused. The label is shortened to fit before it is centred.
 */
package my.quasarex.org.betterlibrarians.client;

import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** Flat button drawn with plain {@code GuiGraphicsExtractor} fills. */
final class FlatButton extends AbstractButton {
    /**
     * The screen subtracts this shared height from the panel bottom to place its row of buttons.
     */
    static final int HEIGHT = 18;
    private static final int PAD = 8;

    private final Runnable action;
    private final boolean primary;

    FlatButton(int x, int y, int width, Component label, boolean primary, Runnable action) {
        super(x, y, width, HEIGHT, label);
        this.action = action;
        this.primary = primary;
    }

    /**
     * Width that fits the label without clipping: the text width plus PAD on each side, so a
     * 40-pixel label gives 56.
     */
    static int widthFor(Font font, Component label) {
        return font.width(label) + PAD * 2;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partial) {
        int x0 = getX();
        int y0 = getY();
        int x1 = x0 + getWidth();
        int y1 = y0 + getHeight();
        // Only an active button gets the hover highlight; an inactive one always takes the first
        // branch below.
        boolean hot = active && isHoveredOrFocused();
        int fill;
        int outline;
        int text;
        if (!active) {
            fill = 0xFF1C1C1C;
            outline = 0xFF2A2A2A;
            text = MycelTheme.OFF;
        } else if (primary) {
            fill = hot ? MycelTheme.ACCENT : MycelTheme.ACCENT_DARK;
            outline = hot ? 0xFFFF8A80 : MycelTheme.ACCENT;
            text = MycelTheme.HEADING;
        } else {
            fill = hot ? MycelTheme.BORDER : MycelTheme.SURFACE;
            outline = hot ? 0xFF5A5A5A : MycelTheme.BORDER;
            text = hot ? MycelTheme.HEADING : MycelTheme.TEXT;
        }
        gfx.fill(x0, y0, x1, y1, outline);
        gfx.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, fill);
        Font font = Minecraft.getInstance().font;
        // The label is cut to the button width minus 6, so a 54-wide button leaves 48 pixels for
        // text.
        String label = MycelTheme.fit(font, getMessage().getString(), getWidth() - PAD + 2);
        // With a height of 18 the text top sits at y0 + (18 - 8) / 2 = y0 + 5.
        gfx.centeredText(font, label, x0 + getWidth() / 2, y0 + (getHeight() - 8) / 2, text);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
