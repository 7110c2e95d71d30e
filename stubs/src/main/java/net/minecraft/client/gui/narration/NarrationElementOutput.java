// Stand-in for Minecraft's NarrationElementOutput: collects what a widget would narrate.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class NarrationElementOutput {
    public final List<Component> titles = new ArrayList<>();

    public void add(Component title) {
        titles.add(title);
    }
}
