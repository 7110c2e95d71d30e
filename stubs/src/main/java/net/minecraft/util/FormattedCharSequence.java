// Stand-in for Minecraft's FormattedCharSequence: one wrapped line of styled text.
package net.minecraft.util;

import net.minecraft.network.chat.Component;

public record FormattedCharSequence(Component text) {
    public String getString() {
        return text.getString();
    }
}
