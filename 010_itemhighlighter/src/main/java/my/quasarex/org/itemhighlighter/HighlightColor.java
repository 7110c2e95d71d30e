package my.quasarex.org.itemhighlighter;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses colors from {@code &}/{@code §} codes and {@code #RRGGBB}.
 *
 * <p>
 * The two parsers differ:
 * <ul>
 * <li>{@link #parse} accepts only an exact, well-formed color ({@code &a},
 * {@code &#RRGGBB}, {@code #RRGGBB}, {@code §a}...). Anything else returns
 * {@code null}.</li>
 * <li>{@link #parseLenient} accepts a color with a recognizable prefix and
 * ignores extra trailing characters: a hex body uses its first six digits,
 * a legacy code its first character. It returns {@code null} for a token
 * without a valid prefix or with fewer than six hex digits.</li>
 * </ul>
 * </p>
 */
public final class HighlightColor {

    /** Legacy code to RGB. */
    private static final Map<Character, Integer> LEGACY = new HashMap<>();

    static {
        // Keys are lowercase only; both parsers lowercase the code before lookup, so "&A" and "&a"
        // give the same color.
        LEGACY.put('0', 0x000000);
        LEGACY.put('1', 0x0000AA);
        LEGACY.put('2', 0x00AA00);
        LEGACY.put('3', 0x00AAAA);
        LEGACY.put('4', 0xAA0000);
        LEGACY.put('5', 0xAA00AA);
        LEGACY.put('6', 0xFFAA00);
        LEGACY.put('7', 0xAAAAAA);
        LEGACY.put('8', 0x555555);
        LEGACY.put('9', 0x5555FF);
        LEGACY.put('a', 0x55FF55);
        LEGACY.put('b', 0x55FFFF);
        LEGACY.put('c', 0xFF5555);
        LEGACY.put('d', 0xFF55FF);
        LEGACY.put('e', 0xFFFF55);
        LEGACY.put('f', 0xFFFFFF);
    }

    /** A named color of the editor's palette. */
    public record Preset(String name, int rgb) {
    }

    /** The editor's palette, shown 8 to a row. */
    public static final Preset[] PRESETS = {
        new Preset("Red", 0xE53935),
        new Preset("Orange", 0xFFA657),
        new Preset("Gold", 0xE6B422),
        new Preset("Yellow", 0xFFEB3B),
        new Preset("Lime", 0x8BC34A),
        new Preset("Green", 0x43A047),
        new Preset("Sea Green", 0x2E8B57),
        new Preset("Teal", 0x009688),
        new Preset("Cyan", 0x00BCD4),
        new Preset("Sky Blue", 0x4FC3F7),
        new Preset("Blue", 0x3498DB),
        new Preset("Navy", 0x1A237E),
        new Preset("Indigo", 0x3F51B5),
        new Preset("Purple", 0x8E24AA),
        new Preset("Magenta", 0xD81B60),
        new Preset("Pink", 0xF48FB1),
        new Preset("Brown", 0x795548),
        new Preset("Tan", 0xD2B48C),
        new Preset("Coral", 0xFF7F50),
        new Preset("Crimson", 0xB71C1C),
        new Preset("White", 0xFFFFFF),
        new Preset("Light Gray", 0xBDBDBD),
        new Preset("Gray", 0x757575),
        new Preset("Black", 0x212121),
    };

    private HighlightColor() {
    }

    /**
     * RGB for a hue, saturation and value, each 0..1 (a hue of 1 wraps to 0).
     */
    public static int hsv(float h, float s, float v) {
        float hue = (h - (float) Math.floor(h)) * 6.0F;
        int sector = (int) hue % 6;
        float f = hue - (int) hue;
        float p = v * (1.0F - s);
        float q = v * (1.0F - f * s);
        float t = v * (1.0F - (1.0F - f) * s);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    /** {hue, saturation, value} of an RGB color, each 0..1; grays have hue 0. */
    public static float[] toHsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float hue = 0.0F;
        if (delta > 0.0F) {
            if (max == r) {
                hue = ((g - b) / delta) / 6.0F;
            } else if (max == g) {
                hue = ((b - r) / delta + 2.0F) / 6.0F;
            } else {
                hue = ((r - g) / delta + 4.0F) / 6.0F;
            }
            if (hue < 0.0F) {
                hue += 1.0F;
            }
        }
        return new float[] {hue, max == 0.0F ? 0.0F : delta / max, max};
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }

    /**
     * Parse exact {@code &code}, {@code &#RRGGBB}, {@code #RRGGBB}, or {@code §}
     * forms. Uppercase hex is accepted, but the hex body must be exactly six
     * digits and nothing may follow it.
     *
     * @return the RGB value, or {@code null} if unrecognized
     */
    public static Integer parse(String raw) {
        if (raw == null) {
            return null;
        }

        String value = raw.trim();

        if (value.startsWith("&") || value.startsWith("§")) {
            value = value.substring(1);

            // After the prefix, "&#" and "§#" pass the rest to parseHex, which needs exactly six
            // digits, so "&#FFA657x" returns null here.
            if (value.startsWith("#")) {
                return parseHex(value.substring(1));
            }

            // A legacy code must be exactly one character; a lone "&" or "&ab" returns null.
            if (value.length() == 1) {
                return LEGACY.get(Character.toLowerCase(value.charAt(0)));
            }

            return null;
        }

        if (value.startsWith("#")) {
            return parseHex(value.substring(1));
        }

        return null;
    }

    /**
     * Format an RGB value as the normalized {@code #RRGGBB} color syntax accepted
     * by {@link #parse(String)}.
     */
    public static String toHex(int rgb) {
        // The mask drops alpha and sign bits, so 0xFFFFA657 or a negative value still formats as
        // six digits: "#FFA657".
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    /**
     * Lenient reader for a color that may carry extra trailing characters.
     *
     * <p>
     * Recognizes a leading {@code &}/{@code §} and legacy codes, the
     * {@code #} and {@code &#} hex-forms plus plain {@code #RRGGBB}. A hex
     * body needs at least six digits; only the first six are used and
     * anything after them is ignored.
     * </p>
     *
     * @return the parsed RGB, or {@code null} if there is no recognizable prefix
     *         yet / not enough digits.
     */
    public static Integer parseLenient(String raw) {
        if (raw == null) {
            return null;
        }

        String value = raw.trim();
        // Fewer than two characters cannot hold both a prefix and a code.
        if (value.length() < 2) {
            return null;
        }

        char prefix = value.charAt(0);
        if (prefix != '&' && prefix != '§' && prefix != '#') {
            return null;
        }

        // A '#' prefix keeps its '#' in the body, so "#RRGGBB" and "&#RRGGBB" take the same hex
        // branch.
        String body = prefix == '#' ? value : value.substring(1);
        if (body.startsWith("#")) {
            String hex = body.substring(1);
            if (hex.length() >= 6) {
                // Digits past the sixth are dropped: "#FFA657zz" gives 0xFFA657. A non-hex
                // character among the first six still gives null.
                return parseHex(hex.substring(0, 6));
            }
            return null;
        }

        if (body.isEmpty()) {
            return null;
        }
        // Only the first character counts, so "&ax" reads as 'a'. An unknown code gives null from
        // the map.
        return LEGACY.get(Character.toLowerCase(body.charAt(0)));
    }

    /**
     * Nearest vanilla 16-color legacy code for {@code rgb} by Euclidean RGB distance.
     */
    public static char nearestLegacyCode(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        // 'f' is only a seed; every distance is far below Integer.MAX_VALUE, so the first entry
        // always replaces it. On ties the winner depends on HashMap iteration order.
        char best = 'f';
        int bestDist = Integer.MAX_VALUE;

        for (Map.Entry<Character, Integer> e : LEGACY.entrySet()) {
            int c = e.getValue();
            int dr = r - ((c >> 16) & 0xFF);
            int dg = g - ((c >> 8) & 0xFF);
            int db = b - (c & 0xFF);
            // The largest possible distance is 3 * 255 * 255 = 195075, so the sum cannot overflow.
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = e.getKey();
            }
        }

        return best;
    }

    /** Parse exactly six hexadecimal digits into RGB. */
    private static Integer parseHex(String hex) {
        if (hex == null || hex.length() != 6) {
            return null;
        }

        int rgb = 0;
        for (int i = 0; i < 6; i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            if (digit < 0) {
                return null;
            }

            // Each digit adds four bits, so six digits fill exactly 24 bits and the result is
            // always within 0..0xFFFFFF.
            rgb = (rgb << 4) | digit;
        }

        return rgb;
    }
}
