// Stand-in for Minecraft's ConfirmScreen: a question with a yes and a no button; the callback gets the answer.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;
    private final Component yes;
    private final Component no;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(yes, b -> callback.accept(true)).bounds(width / 2 - 105, height / 2 + 20, 100, 20).build());
        addRenderableWidget(Button.builder(no, b -> callback.accept(false)).bounds(width / 2 + 5, height / 2 + 20, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        gfx.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        // The message is drawn as one centered line in this stub, while Minecraft's ConfirmScreen
        // wraps it over several lines.
        gfx.centeredText(font, message, width / 2, height / 2 - 10, 0xFFFFFFFF);
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    /** Esc answers no. */
    @Override
    public void onClose() {
        callback.accept(false);
    }
}
