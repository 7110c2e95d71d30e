// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or by Enter/Space in focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Routes left clicks and selection keys pressed in focus to onPress, and draws a flat panel with
 * centred text.
 */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || !event.isSelection()) return false;
        onPress(event);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        extractContents(gfx, mouseX, mouseY, partialTick);
    }

    /** The vanilla button's panel alone. */
    protected void extractDefaultSprite(GuiGraphicsExtractor gfx) {
        gfx.fill(getX(), getY(), getRight(), getBottom(), isHoveredOrFocused() ? 0xFF8B8B8B : 0xFF6F6F6F);
    }

    /** The vanilla look: a panel with the message centred on it. */
    protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Minecraft blits button sprites here; this stub records a flat fill instead, so no sprite
        // is kept.
        gfx.fill(getX(), getY(), getRight(), getBottom(), isHoveredOrFocused() ? 0xFF8B8B8B : 0xFF6F6F6F);
        gfx.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
