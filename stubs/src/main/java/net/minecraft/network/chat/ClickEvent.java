// Stand-in for Minecraft's ClickEvent: the actions a chat click takes.
package net.minecraft.network.chat;

import java.net.URI;

public interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent { }

    record RunCommand(String command) implements ClickEvent { }

    record SuggestCommand(String command) implements ClickEvent { }

    record CopyToClipboard(String value) implements ClickEvent { }
}
