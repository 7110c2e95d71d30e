/*
 * Turns a string with ampersand and brace colour codes into a chain of styled text components, and
 * trims nicknames to a length. parse walks the string once, keeping the current colour and five
 * formatting flags. Whenever a code changes the style, the text gathered so far is flushed through
 * styledChunk, using the old style, and appended to the root component. parseHex and
 * parseVanillaHex read six hex digits into an opaque ARGB int, and a bad digit makes the code
 * count as plain text.
 */
package my.quasarex.org.villagerenchants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Component-based colour / styling code parser.
 *
 * <ul>
 *   <li>{@code &6} legacy formatting codes (0-9, a-f, k-o, r);</li>
 *   <li>{@code &#RRGGBB} inline hex colour;</li>
 *   <li>{@code &x&R&R&G&G&B&B} vanilla-style hex colour;</li>
 *   <li>{@code {#RRGGBB}} brace-wrapped hex;</li>
 *   <li>{@code &&} for a literal ampersand.</li>
 * </ul>
 */
public final class ColorCodes {

    /**
     * Maps each lowercase legacy colour code to an ARGB value with full alpha. Only 0-9 and a-f
     * are keys, so the format codes k-o and r are handled by the switch in parse.
     */
    private static final Map<Character, Integer> LEGACY = new HashMap<>();

    static {
        LEGACY.put('0', 0xFF000000);
        LEGACY.put('1', 0xFF0000AA);
        LEGACY.put('2', 0xFF00AA00);
        LEGACY.put('3', 0xFF00AAAA);
        LEGACY.put('4', 0xFFAA0000);
        LEGACY.put('5', 0xFFAA00AA);
        LEGACY.put('6', 0xFFFFAA00);
        LEGACY.put('7', 0xFFAAAAAA);
        LEGACY.put('8', 0xFF555555);
        LEGACY.put('9', 0xFF5555FF);
        LEGACY.put('a', 0xFF55FF55);
        LEGACY.put('b', 0xFF55FFFF);
        LEGACY.put('c', 0xFFFF5555);
        LEGACY.put('d', 0xFFFF55FF);
        LEGACY.put('e', 0xFFFFFF55);
        LEGACY.put('f', 0xFFFFFFFF);
    }

    private ColorCodes() {}

    /** Parse a raw string containing {@code &} / {@code {#hex}} codes into a component. */
    public static MutableComponent parse(String raw) {
        MutableComponent root = Component.empty();
        if (raw == null || raw.isEmpty()) {
            return root;
        }

        StringBuilder chunk = new StringBuilder();
        // A null colour means the chunk's style gets no colour of its own.
        Integer color = null;
        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        boolean strike = false;
        boolean obf = false;

        for (int i = 0, length = raw.length(); i < length; ) {
            char c = raw.charAt(i);

            // {#RRGGBB}
            if (c == '{' && i + 8 < length && raw.charAt(i + 1) == '#' && raw.charAt(i + 8) == '}') {
                // The guard above needs nine characters: brace, '#', six digits and closing brace,
                // hence i += 9. If the digits are invalid, c is not '&', so the brace falls
                // through to the literal append.
                Integer hex = parseHex(raw, i + 2);
                if (hex != null) {
                    root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                    chunk.setLength(0);
                    color = hex;
                    i += 9;
                    continue;
                }
            }

            // A lone '&' at the very end fails this test and is appended as text.
            if (c == '&' && i + 1 < length) {
                char next = raw.charAt(i + 1);

                if (next == '&') {
                    chunk.append('&');
                    i += 2;
                    continue;
                }

                if (next == '#') {
                    // "&#" plus six digits is eight characters. On a bad digit only the '&' is
                    // consumed, so '#' and what follows come out as plain text on later passes.
                    Integer hex = parseHex(raw, i + 2);
                    if (hex != null) {
                        root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                        chunk.setLength(0);
                        color = hex;
                        i += 8;
                        continue;
                    }
                    chunk.append(c);
                    i++;
                    continue;
                }

                // Vanilla &x&R&R&G&G&B&B — \u00A7x followed by six \u00A7<nibble> pairs.
                if (next == 'x' || next == 'X') {
                    // "&x" plus six "&digit" pairs is 2 + 12 = 14 characters, which is the skip
                    // below.
                    Integer hex = parseVanillaHex(raw, i + 2);
                    if (hex != null) {
                        root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                        chunk.setLength(0);
                        color = hex;
                        i += 14;
                        continue;
                    }
                    chunk.append(c);
                    i++;
                    continue;
                }

                // Lowercasing lets "&A" and "&L" act like "&a" and "&l".
                char code = Character.toLowerCase(next);
                if (LEGACY.containsKey(code)) {
                    root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                    chunk.setLength(0);
                    color = LEGACY.get(code);
                    // A colour code clears all formatting, as in vanilla. So "&l&6Hi" is gold but
                    // not bold, and "&6&lHi" is gold and bold.
                    bold = italic = underline = strike = obf = false;
                    i += 2;
                    continue;
                }

                switch (code) {
                    // Format codes switch on one flag and keep the current colour and other flags.
                    case 'l', 'o', 'n', 'm', 'k' -> {
                        root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                        chunk.setLength(0);
                        if (code == 'l') bold = true;
                        else if (code == 'o') italic = true;
                        else if (code == 'n') underline = true;
                        else if (code == 'm') strike = true;
                        else obf = true;
                        i += 2;
                        continue;
                    }
                    case 'r' -> {
                        root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
                        chunk.setLength(0);
                        color = null;
                        bold = italic = underline = strike = obf = false;
                        i += 2;
                        continue;
                    }
                    // For an unknown code such as "&z", only the '&' is appended below. The 'z' is
                    // then read as ordinary text on the next pass.
                    default -> { /* fall through — render the literal char below */ }
                }
            }

            chunk.append(c);
            i++;
        }

        // Flushes whatever text follows the last code.
        root.append(styledChunk(chunk, color, bold, italic, underline, strike, obf));
        return root;
    }

    private static MutableComponent styledChunk(StringBuilder chunk, Integer color, boolean bold, boolean italic,
                                                boolean underline, boolean strike, boolean obf) {
        // Back-to-back codes flush an empty chunk, which adds only a harmless empty sibling.
        if (chunk.length() == 0) {
            return Component.empty();
        }
        Style style = Style.EMPTY;
        if (color != null) {
            // Masking drops the alpha byte, because TextColor.fromRgb takes a plain 24-bit RGB
            // value.
            TextColor textColor = TextColor.fromRgb(color & 0xFFFFFF);
            if (textColor != null) {
                style = style.withColor(textColor);
            }
        }
        // Every flag is set explicitly, false included, so each chunk states its own formatting.
        style = style.withBold(bold).withItalic(italic).withUnderlined(underline).withStrikethrough(strike).withObfuscated(obf);
        return Component.literal(chunk.toString()).withStyle(style);
    }

    private static Integer parseHex(String raw, int offset) {
        // Six characters must remain from offset, or the code is treated as text.
        if (offset + 6 > raw.length()) {
            return null;
        }
        int rgb = 0;
        for (int j = 0; j < 6; j++) {
            int digit = Character.digit(raw.charAt(offset + j), 16);
            if (digit < 0) {
                return null;
            }
            // For "FFAA00" the digits shift in to give 0xFFAA00. Adding full alpha gives
            // 0xFFFFAA00, the same value as legacy '6'.
            rgb = (rgb << 4) | digit;
        }
        return 0xFF000000 | rgb;
    }

    /** Parse the vanilla {@code &x&R&R&G&G&B&B} pattern starting right after the {@code &x}. */
    private static Integer parseVanillaHex(String raw, int offset) {
        // Collects the digit after each '&' and reuses parseHex on the six-character result.
        StringBuilder hex = new StringBuilder(6);
        int pos = offset;
        for (int j = 0; j < 6; j++) {
            // Each pair needs an '&' and a following character. A pair cut short by the end of the
            // string rejects the whole pattern.
            if (pos + 1 >= raw.length() || raw.charAt(pos) != '&') {
                return null;
            }
            int digit = Character.digit(raw.charAt(pos + 1), 16);
            if (digit < 0) {
                return null;
            }
            hex.append(raw.charAt(pos + 1));
            pos += 2;
        }
        return parseHex(hex.toString(), 0);
    }

    /** Trim and clamp a raw nickname to a safe display length. */
    public static String clamp(String raw, int maxLength) {
        // A null nickname becomes an empty string.
        if (raw == null) {
            return "";
        }
        String trimmed = raw.trim();
        // Surrounding whitespace is trimmed before the length check. For example, "  Steve  " with
        // maxLength 3 becomes "Ste".
        return trimmed.length() <= maxLength ? trimmed : trimmed.substring(0, maxLength);
    }
}
