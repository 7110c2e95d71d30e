// Stand-in for Minecraft's Gui as this code calls it: the screen on display.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import standin.Host;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /**
     * Closes the old screen, lets the loader replace the new one, sizes it to the window and then
     * tells the loader it was built.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null) old.removed();
        if (next != null) next = Host.hooks().screenOpening(old, next);
        screen = next;
        if (next == null) return;
        next.added();
        next.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        Host.hooks().screenInit(next);
    }
}
