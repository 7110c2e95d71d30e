// Stand-in for Minecraft's HoverEvent: the text shown when chat is hovered.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent { }
}
