package my.quasarex.org.util;

import my.quasarex.org.client.MycelTheme;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * Chat text in Mycel's palette: plain literals, the text roles (body, muted,
 * faint), headings, list rows and command chips.
 */
public final class TextUtil {

    // MycelTheme's inks without their alpha; constants, so no client class is loaded for them
    private static final int ACCENT = MycelTheme.ACCENT & 0xFFFFFF;
    private static final int BODY = MycelTheme.TEXT & 0xFFFFFF;
    private static final int MUTED = MycelTheme.DIM & 0xFFFFFF;
    private static final int FAINT = MycelTheme.FAINT & 0xFFFFFF;
    private static final int LINK = MycelTheme.LINK & 0xFFFFFF;

    private TextUtil() {
    }

    /** {@code text} in the colour {@code rgb}. */
    public static MutableComponent hex(String text, int rgb) {
        return Component.literal(text).withStyle(style -> style.withColor(rgb));
    }

    /** A fresh component with no text, to append to. */
    public static MutableComponent empty() {
        return Component.empty();
    }

    public static MutableComponent literal(String text) {
        return Component.literal(text);
    }

    /** A neutral line: Component parts as they are, anything else as body text. */
    public static MutableComponent msg(Object... parts) {
        MutableComponent line = empty();
        for (Object part : parts) {
            line.append(part instanceof Component component ? component : body(String.valueOf(part)));
        }
        return line;
    }

    public static MutableComponent body(String text) {
        return hex(text, BODY);
    }

    public static MutableComponent muted(String text) {
        return hex(text, MUTED);
    }

    public static MutableComponent faint(String text) {
        return hex(text, FAINT);
    }

    /** A heading: bold, in the accent red. */
    public static MutableComponent header(String text) {
        return hex(text, ACCENT).withStyle(style -> style.withBold(true));
    }

    /** A {@code [label]} chip that runs {@code command} when clicked and shows {@code hover}. */
    public static Component button(String label, String command, String hover) {
        return empty()
                .append(faint("["))
                .append(hex(label, LINK).withStyle(style -> style
                        .withClickEvent(new ClickEvent.RunCommand(command))
                        .withHoverEvent(new HoverEvent.ShowText(muted(hover)))))
                .append(faint("]"));
    }

    /** A list row: a faint bullet, then the line. */
    public static Component item(Component line) {
        return empty().append(faint(" • ")).append(line);
    }

    /** A chat voice with {@code tag} as its mark. */
    public static ChatVoice voice(String tag) {
        return new ChatVoice(tag);
    }
}
