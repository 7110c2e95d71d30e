package my.quasarex.org.util;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * A mod's chat prefix and its small message vocabulary.
 *
 * <h3>The vocabulary</h3>
 * <dl>
 *   <dt>{@link #prefix()}</dt><dd>the mod's bold mark and a chevron</dd>
 *   <dt>{@link #header(String)}</dt><dd>a section heading, rendered as the prefix followed
 *       by a white, underlined title</dd>
 *   <dt>{@link #ok}/{@link #fail}/{@link #caution}</dt><dd>a result line, tinted by outcome</dd>
 *   <dt>{@link #note}</dt><dd>a neutral status line</dd>
 * </dl>
 */
public final class ChatVoice {

    /** The separator between the mark and the message. */
    private static final String CHEVRON = " » ";

    private final String tag;

    ChatVoice(String tag) {
        // A null tag fails here rather than in every message built later.
        this.tag = Objects.requireNonNull(tag, "tag");
    }

    /** The mod's mark as the chat prefix spells it. */
    public String tag() {
        return tag;
    }

    /** The mark and the chevron, bold where the mark is and not past it. */
    public MutableComponent prefix() {
        // Built fresh on each call, so callers may append to the result. Bold sits on the mark's
        // component only, so the chevron stays regular.
        return TextUtil.empty()
                .append(TextUtil.hex(tag, 0xFF3B3B).withStyle(s -> s.withBold(true)))
                .append(TextUtil.hex(CHEVRON, 0x9A9AA3));
    }

    private MutableComponent tinted(int rgb, Object... parts) {
        MutableComponent body = TextUtil.empty();
        for (Object part : parts) {
            // Component parts are appended as they are and keep their own style. Anything else,
            // null included, becomes text through String.valueOf and takes the tint.
            body.append(part instanceof Component component
                    ? component
                    : TextUtil.hex(String.valueOf(part), rgb));
        }
        return TextUtil.empty().append(prefix()).append(body);
    }

    /** Prepends the prefix to any component - the one-line form of the voice. */
    public MutableComponent prefixed(Component message) {
        return TextUtil.empty().append(prefix()).append(message);
    }

    /** A status line that is neither praise nor complaint. */
    public MutableComponent note(Object... parts) {
        return prefixed(TextUtil.msg(parts));
    }

    /** A result that settled in the player's favour. */
    public MutableComponent ok(Object... parts) {
        return tinted(0x4ADE80, parts);
    }

    /** A result that settled against them. */
    public MutableComponent fail(Object... parts) {
        return tinted(0xF87171, parts);
    }

    /** Something that did not break but is not right either. */
    public MutableComponent caution(Object... parts) {
        return tinted(0xFBBF24, parts);
    }

    /**
     * A section heading: the prefix followed by a white, underlined title.
     *
     * <p>A title that starts with {@code tag()} and a space is shown as the bold tag, a space
     * and the rest of the title underlined, without the chevron, so the tag is not repeated.
     */
    public MutableComponent header(String text) {
        // Example: tag "MC" and title "MC Stats" give a bold MC, a space and an underlined Stats.
        // A title of just the tag has no trailing space and takes the prefixed form.
        if (text.startsWith(tag + " ")) {
            return TextUtil.empty()
                    .append(TextUtil.hex(tag, 0xFF3B3B).withStyle(s -> s.withBold(true)))
                    .append(TextUtil.literal(" "))
                    .append(TextUtil.hex(text.substring(tag.length() + 1), 0xFFFFFF)
                            .withStyle(s -> s.withUnderlined(true)));
        }
        return prefix().append(TextUtil.hex(text, 0xFFFFFF).withStyle(s -> s.withUnderlined(true)));
    }

    /**
     * A section heading as {@link #header(String)}, followed by a muted detail behind a hyphen.
     */
    public MutableComponent header(String subject, String detail) {
        // The detail goes onto the heading's outer component, as a sibling of the underlined title
        // rather than inside it.
        return header(subject).append(TextUtil.muted(" - " + detail));
    }
}
