// Stand-in for Minecraft's Renderable: something that draws into a frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick);
}
