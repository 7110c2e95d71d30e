// Stand-in for Minecraft's StringWidget: one line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Every line takes the colour of the message's top style only, where Minecraft draws each
        // styled part in its own colour.
        int color = getMessage().getStyle().getColor() == null ? 0xFFFFFF : getMessage().getStyle().getColor().getValue();
        gfx.centeredText(font, getMessage(), getX() + width / 2, getY() + (height - font.lineHeight) / 2, 0xFF000000 | color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }
}
