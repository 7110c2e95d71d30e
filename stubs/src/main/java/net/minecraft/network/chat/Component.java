// Stand-in for Minecraft's Component: a text tree of contents, style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** This node's own text, translations resolved, without the siblings. */
    String contents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, siblings included, as plain characters. */
    default String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    MutableComponent plainCopy();

    /** This text as one line ready to draw. */
    default FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(this);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return translatableWithFallback(key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(() -> Language.getInstance().getOrDefault(key, fallback == null ? key : fallback), key, args);
    }
}
