// Stand-in for Minecraft's Font: fixed metrics (6 px a character, 9 px a line) instead of glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits {@code width}. */
    public String plainSubstrByWidth(String text, int width) {
        int chars = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, Math.min(chars, text.codePointCount(0, text.length()))));
    }

    /** The longest start of {@code text} that fits {@code width}, as plain text. */
    public FormattedText substrByWidth(FormattedText text, int width) {
        return Component.literal(plainSubstrByWidth(text.getString(), width));
    }

    /** Word-wraps {@code text} to lines no wider than {@code width}; one style per line is kept. */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= width || line.isEmpty() && width(word) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(line(line.toString(), text));
                line.setLength(0);
                // a word wider than the line is cut into pieces that fit
                while (width(word) > width && width >= CHAR_WIDTH) {
                    String piece = plainSubstrByWidth(word, width);
                    lines.add(line(piece, text));
                    word = word.substring(piece.length());
                }
                line.append(word);
            }
            lines.add(line(line.toString(), text));
        }
        return lines;
    }

    private static FormattedCharSequence line(String text, Component source) {
        return new FormattedCharSequence(Component.literal(text).setStyle(source.getStyle()));
    }
}
