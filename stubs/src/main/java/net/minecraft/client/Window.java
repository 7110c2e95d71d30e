// Stand-in for Minecraft's window: only its GUI-scaled size (427 x 240 unless a test sets another).
package net.minecraft.client;

public class Window {
    private int guiWidth = 427;
    private int guiHeight = 240;

    public int getGuiScaledWidth() {
        return guiWidth;
    }

    public int getGuiScaledHeight() {
        return guiHeight;
    }
}
