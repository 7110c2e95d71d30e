// Stand-in for Minecraft's MultiLineTextWidget: text wrapped to a maximum width.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean centered;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        this.active = false;
        measure();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        measure();
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    private List<FormattedCharSequence> lines() {
        return font.split(getMessage(), maxWidth);
    }

    /**
     * Width and height are measured only here, from the constructor and setMaxWidth, so changing
     * the message later leaves them stale in this stub; Minecraft's widget recomputes them from
     * the current message.
     */
    private void measure() {
        List<FormattedCharSequence> lines = lines();
        width = lines.stream().mapToInt(font::width).max().orElse(0);
        height = lines.size() * font.lineHeight;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        int color = getMessage().getStyle().getColor() == null ? 0xFFFFFF : getMessage().getStyle().getColor().getValue();
        int y = getY();
        for (FormattedCharSequence line : lines()) {
            int x = centered ? getX() + (width - font.width(line)) / 2 : getX();
            gfx.text(font, line, x, y, 0xFF000000 | color);
            y += font.lineHeight;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }
}
