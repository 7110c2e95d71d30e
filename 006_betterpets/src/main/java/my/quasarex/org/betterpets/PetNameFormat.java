/*
 * Turns a raw pet name with markup into a styled chat component. scan() walks the string once. It
 * pushes and pops Frame objects on a stack as block tags, hex codes and & or § codes appear, and
 * for every visible code point it records the code point plus a snapshot of the frames open at
 * that moment. parse() then counts how many characters each gradient or rainbow frame covers,
 * folds each character's frames into a Style, and merges neighbouring characters with equal styles
 * into one literal. A frame is shared by every snapshot taken while it was open, which is what
 * lets a gradient's position counter advance across its characters.
 */
package my.quasarex.org.betterpets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * The pet-name format.
 *
 * <p>Block tags wrap, close with {@code </tag>} and carry a parameter after a
 * colon. Line codes {@code &5} and {@code {#FF5FA2}} apply from where they
 * stand until the next color code or reset. Anything that does not parse is
 * shown as written, so a name is never lost.
 */
public final class PetNameFormat {

    /**
     * Color name to 0xRRGGBB, filled by the static block. It also holds the grey and dark_grey
     * aliases.
     */
    private static final Map<String, Integer> NAMED = new HashMap<>();
    /**
     * Maps a single lower-case legacy code character to a color name, which is then looked up in
     * NAMED.
     */
    private static final Map<Character, String> LEGACY_COLORS = new HashMap<>();
    /**
     * Holds every alias of every Deco, so both <b> and <bold> reach BOLD.
     */
    private static final Map<String, Deco> DECO_TAGS = new HashMap<>();

    static {
        // Each row is legacy code, name and hex value. One table feeds both NAMED and
        // LEGACY_COLORS, so the two maps agree.
        String[][] colors = {
                {"0", "black", "000000"}, {"1", "dark_blue", "0000AA"},
                {"2", "dark_green", "00AA00"}, {"3", "dark_aqua", "00AAAA"},
                {"4", "dark_red", "AA0000"}, {"5", "dark_purple", "AA00AA"},
                {"6", "gold", "FFAA00"}, {"7", "gray", "AAAAAA"},
                {"8", "dark_gray", "555555"}, {"9", "blue", "5555FF"},
                {"a", "green", "55FF55"}, {"b", "aqua", "55FFFF"},
                {"c", "red", "FF5555"}, {"d", "light_purple", "FF55FF"},
                {"e", "yellow", "FFFF55"}, {"f", "white", "FFFFFF"}
        };
        for (String[] c : colors) {
            NAMED.put(c[1], Integer.parseInt(c[2], 16));
            LEGACY_COLORS.put(c[0].charAt(0), c[1]);
        }
        NAMED.put("grey", NAMED.get("gray"));
        NAMED.put("dark_grey", NAMED.get("dark_gray"));

        for (Deco deco : Deco.values()) {
            for (String alias : deco.aliases) {
                DECO_TAGS.put(alias, deco);
            }
        }
    }

    enum Deco {
        BOLD('l', "bold", "b"),
        ITALIC('o', "italic", "i", "em"),
        UNDERLINED('n', "underlined", "underline", "u"),
        STRIKETHROUGH('m', "strikethrough", "st"),
        OBFUSCATED('k', "obfuscated", "obf");

        final char legacy;
        final String[] aliases;

        Deco(char legacy, String... aliases) {
            this.legacy = legacy;
            this.aliases = aliases;
        }

        Style apply(Style style, boolean on) {
            return switch (this) {
                case BOLD -> style.withBold(on);
                case ITALIC -> style.withItalic(on);
                case UNDERLINED -> style.withUnderlined(on);
                case STRIKETHROUGH -> style.withStrikethrough(on);
                case OBFUSCATED -> style.withObfuscated(on);
            };
        }

        /**
         * Linear search over the constants. Null means the character is not a decoration code, and
         * legacy() then tries the reset code.
         */
        static Deco ofLegacy(char code) {
            for (Deco deco : values()) {
                if (deco.legacy == code) {
                    return deco;
                }
            }
            return null;
        }
    }

    /**
     * One open format. The code that creates a frame sets only one of color, deco, gradient or
     * rainbow, and apply() checks them in that order. legacy marks frames pushed by line codes,
     * which block close tags never pop and which a new line color removes. total and seen count
     * the characters a gradient or rainbow covers and how many have been styled so far.
     */
    private static final class Frame {
        final String tag;
        final boolean legacy;
        Integer color;
        Deco deco;
        boolean decoOn;
        int[] gradient;
        boolean rainbow;
        boolean reversed;
        int total;
        int seen;

        Frame(String tag, boolean legacy) {
            this.tag = tag;
            this.legacy = legacy;
        }
    }

    private PetNameFormat() {
    }

    /** Parses tags into a styled name. Bad tags show as written. */
    public static MutableComponent parse(String raw) {
        // chars and active are parallel lists: entry k of active is the snapshot of open frames
        // for code point k.
        List<Integer> chars = new ArrayList<>();
        List<Frame[]> active = new ArrayList<>();
        List<Frame> stack = new ArrayList<>();

        // A null name yields an empty component.
        if (raw != null) {
            scan(raw, chars, active, stack);
        }

        // Position-based effects are sized here, once, so the total is true.
        for (Frame[] frames : active) {
            for (Frame frame : frames) {
                if (frame.gradient != null || frame.rainbow) {
                    frame.total++;
                }
            }
        }

        MutableComponent root = Component.empty();
        StringBuilder run = new StringBuilder();
        Style runStyle = null;
        for (int i = 0; i < chars.size(); i++) {
            // Each character starts from white, non-italic and applies its frames bottom to top,
            // so an inner tag overrides an outer one for the same property.
            Style style = Style.EMPTY.withColor(0xFFFFFF).withItalic(false);
            for (Frame frame : active.get(i)) {
                // apply() advances the gradient and rainbow counters, so each character must be
                // visited once and in order.
                style = apply(style, frame);
            }
            // A style change flushes the pending run, and equal neighbours share one literal:
            // &cab&9c becomes two components, ab and c.
            if (runStyle != null && !style.equals(runStyle)) {
                root.append(Component.literal(run.toString()).withStyle(runStyle));
                run.setLength(0);
            }
            runStyle = style;
            run.appendCodePoint(chars.get(i));
        }
        // runStyle stays null only when there were no characters.
        if (runStyle != null) {
            root.append(Component.literal(run.toString()).withStyle(runStyle));
        }
        return root;
    }

    /**
     * Returns the text of the parsed name with all codes and tags stripped.
     */
    public static String plain(String raw) {
        return parse(raw).getString();
    }

    // ---------------------------------------------------------------- internals

    private static Style apply(Style style, Frame frame) {
        if (frame.color != null) {
            return style.withColor(TextColor.fromRgb(frame.color));
        }
        if (frame.deco != null) {
            return frame.deco.apply(style, frame.decoOn);
        }
        // Gradients spread indices 0..total-1 over t in [0,1], so the first and last characters
        // get the end stops exactly; three characters get t of 0, 0.5 and 1.
        if (frame.gradient != null) {
            int index = frame.seen++;
            double t = frame.total <= 1 ? 0 : (double) index / (frame.total - 1);
            return style.withColor(TextColor.fromRgb(along(frame.gradient, t)));
        }
        // Rainbow divides by total rather than total-1, so the last character stops short of a
        // full turn and does not repeat the first hue; four characters get t of 0, 0.25, 0.5 and
        // 0.75. Reversing maps t to 1-t.
        if (frame.rainbow) {
            int index = frame.seen++;
            double t = frame.total <= 0 ? 0 : (double) index / frame.total;
            return style.withColor(TextColor.fromRgb(hue(frame.reversed ? 1 - t : t)));
        }
        return style;
    }

    private static void scan(String raw, List<Integer> chars, List<Frame[]> active,
                             List<Frame> stack) {
        int i = 0;
        int n = raw.length();
        while (i < n) {
            char c = raw.charAt(i);
            // A backslash before < emits a literal < and skips both characters, so the tag check
            // never sees it.
            if (c == '\\' && i + 1 < n && raw.charAt(i + 1) == '<') {
                emit('<', chars, active, stack);
                i += 2;
                continue;
            }
            if (c == '<') {
                int close = raw.indexOf('>', i + 1);
                // The body between < and the next > must be non-empty and accepted by tag().
                // Otherwise the < falls through and is shown as text.
                if (close > i + 1 && tag(raw.substring(i + 1, close), stack)) {
                    i = close + 1;
                    continue;
                }
            }
            // {#RRGGBB} takes nine characters: brace, hash, six hex digits, brace. Invalid digits
            // leave it as text.
            if (c == '{' && i + 8 < n && raw.charAt(i + 1) == '#'
                    && raw.charAt(i + 8) == '}') {
                Integer hex = hex(raw, i + 2);
                if (hex != null) {
                    legacyColor(hex, stack);
                    i += 9;
                    continue;
                }
            }
            // legacy() returns the number of characters a code used, -1 for a doubled &, or 0 when
            // nothing matched. On 0 the code falls through and the & or § is shown.
            if ((c == '&' || c == '\u00A7') && i + 1 < n) {
                int used = legacy(raw, i, stack);
                if (used == -1) {
                    // For && only the second & is emitted, so a doubled ampersand shows as one.
                    emit(raw.charAt(i + 1), chars, active, stack);
                    i += 2;
                    continue;
                }
                if (used > 0) {
                    i += used;
                    continue;
                }
            }
            // Code points rather than chars are recorded, so a surrogate pair becomes one entry
            // and one styled character.
            int codePoint = raw.codePointAt(i);
            emit(codePoint, chars, active, stack);
            i += Character.charCount(codePoint);
        }
    }

    private static void emit(int codePoint, List<Integer> chars, List<Frame[]> active,
                             List<Frame> stack) {
        chars.add(codePoint);
        // The snapshot is a new array, so later pushes and pops do not change what earlier
        // characters saw. The Frame objects inside it stay shared.
        active.add(stack.toArray(new Frame[0]));
    }

    private static int legacy(String raw, int i, List<Frame> stack) {
        // Lower-casing makes &C and &c the same code.
        char next = Character.toLowerCase(raw.charAt(i + 1));
        if (next == '&' && raw.charAt(i) == '&') {
            return -1; // && is not a code
        }
        // &#RRGGBB is two prefix characters plus six digits, 8 in all.
        if (next == '#') {
            Integer hex = hex(raw, i + 2);
            if (hex != null) {
                legacyColor(hex, stack);
                return 8;
            }
            return 0;
        }
        // &x needs six pairs that each start with & or § and carry one digit, as in
        // &x&F&F&0&0&0&0, and uses 2 + 12 = 14 characters. Any break in the pattern matches
        // nothing.
        if (next == 'x') {
            StringBuilder digits = new StringBuilder();
            for (int j = 0; j < 6; j++) {
                int pos = i + 2 + j * 2;
                if (pos + 1 >= raw.length()
                        || (raw.charAt(pos) != '&' && raw.charAt(pos) != '\u00A7')) {
                    return 0;
                }
                digits.append(raw.charAt(pos + 1));
            }
            Integer hex = hex(digits.toString(), 0);
            if (hex != null) {
                legacyColor(hex, stack);
                return 14;
            }
            return 0;
        }
        String named = LEGACY_COLORS.get(next);
        if (named != null) {
            legacyColor(NAMED.get(named), stack);
            return 2;
        }
        // Legacy decorations are pushed as legacy frames that stay on until the next color code or
        // reset.
        Deco deco = Deco.ofLegacy(next);
        if (deco != null) {
            Frame frame = new Frame("&" + next, true);
            frame.deco = deco;
            frame.decoOn = true;
            stack.add(frame);
            return 2;
        }
        // &r drops every open frame, block tags included.
        if (next == 'r') {
            stack.clear();
            return 2;
        }
        return 0;
    }

    // A new color code ends the previous code's reach.
    private static void legacyColor(int rgb, List<Frame> stack) {
        // Removing all legacy frames also ends earlier line decorations, so in &l&cX the X is not
        // bold. Block-tag frames are kept.
        stack.removeIf(open -> open.legacy);
        Frame frame = new Frame("&", true);
        frame.color = rgb;
        stack.add(frame);
    }

    private static boolean tag(String body, List<Frame> stack) {
        // Tag names are matched lower-cased and trimmed, so <BOLD> and < bold > both open BOLD.
        String lower = body.toLowerCase(Locale.ROOT).trim();
        if (lower.startsWith("/")) {
            String name = lower.substring(1);
            // Searches from the innermost open block frame outward and pops the first match. An
            // empty name, as in </>, closes the innermost block frame. Line-code frames are
            // skipped.
            for (int j = stack.size() - 1; j >= 0; j--) {
                if (!stack.get(j).legacy
                        && (name.isEmpty() || closes(stack.get(j), name))) {
                    stack.remove(j);
                    return true;
                }
            }
            // An unmatched close of a known tag is used up and shows nothing. An unknown one
            // returns false and stays visible as text.
            return isKnown(name); // stray close: drop quietly, show nothing
        }
        if (lower.equals("reset")) {
            stack.clear();
            return true;
        }

        // The -1 limit keeps empty parameters, so parts[1] exists for gradient:.
        String[] parts = lower.split(":", -1);
        String name = parts[0];
        boolean negate = name.startsWith("!");
        if (negate) {
            name = name.substring(1);
        }

        Deco deco = DECO_TAGS.get(name);
        if (deco != null) {
            Frame frame = new Frame(name, false);
            frame.deco = deco;
            // The decoration is off for a ! prefix or a false parameter, so <!bold> and
            // <bold:false> both turn bold off for the enclosed text.
            frame.decoOn = !negate && (parts.length <= 1 || !parts[1].equals("false"));
            stack.add(frame);
            return true;
        }
        // ! applies only to decorations, so <!red> is not a tag.
        if (negate) {
            return false;
        }

        // A bare name such as red or #FF5FA2 is a color. The names color, colour and c take the
        // color from the parameter instead, as in <c:gold>.
        Integer color = color(name);
        if ((name.equals("color") || name.equals("colour") || name.equals("c"))
                && parts.length > 1) {
            color = color(parts[1]);
        }
        if (color != null) {
            Frame frame = new Frame(name, false);
            frame.color = color;
            stack.add(frame);
            return true;
        }

        if (name.equals("gradient")) {
            List<Integer> stops = new ArrayList<>();
            for (int j = 1; j < parts.length; j++) {
                Integer stop = color(parts[j]);
                if (stop != null) {
                    stops.add(stop);
                }
            }
            // Stops that do not parse are dropped. With no valid stop the gradient falls back to
            // white-to-black, and a single stop is doubled, so along() always gets at least two
            // stops.
            if (stops.isEmpty()) {
                stops.add(0xFFFFFF);
                stops.add(0x000000);
            } else if (stops.size() == 1) {
                stops.add(stops.get(0));
            }
            Frame frame = new Frame("gradient", false);
            frame.gradient = stops.stream().mapToInt(Integer::intValue).toArray();
            stack.add(frame);
            return true;
        }
        if (name.equals("rainbow")) {
            Frame frame = new Frame("rainbow", false);
            frame.rainbow = true;
            // A parameter starting with !, as in <rainbow:!>, runs the hues backwards.
            frame.reversed = parts.length > 1 && parts[1].startsWith("!");
            stack.add(frame);
            return true;
        }
        return false;
    }

    /**
     * A close tag matches its own name or any alias of an open decoration (</b> closes <bold>).
     * For a color frame it also matches any color word or color value, so </blue> closes <red>.
     */
    private static boolean closes(Frame open, String close) {
        String base = close.split(":", -1)[0];
        if (open.tag.equals(base)) {
            return true;
        }
        if (open.deco != null) {
            return open.deco == DECO_TAGS.get(base);
        }
        return open.color != null && (base.equals("color") || base.equals("colour")
                || base.equals("c") || color(base) != null);
    }

    /**
     * Decides whether an unmatched close tag is swallowed rather than shown.
     */
    private static boolean isKnown(String name) {
        String base = name.split(":", -1)[0];
        return DECO_TAGS.containsKey(base) || color(base) != null
                || base.equals("gradient") || base.equals("rainbow")
                || base.equals("color") || base.equals("colour") || base.equals("c");
    }

    /** RGB from a color name or a #RRGGBB spec. */
    static Integer color(String spec) {
        if (spec == null) {
            return null;
        }
        // Only the seven-character #RRGGBB form is read as hex. A shorter form like #abc is looked
        // up as a name and yields null.
        String s = spec.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("#") && s.length() == 7) {
            return hex(s, 1);
        }
        return NAMED.get(s);
    }

    private static Integer hex(String raw, int offset) {
        // Needs six characters from offset. Each is read by Character.digit in base 16 and shifted
        // in, so FF5FA2 gives 0xFF5FA2. Any non-hex character yields null.
        if (offset + 6 > raw.length()) {
            return null;
        }
        int rgb = 0;
        for (int j = 0; j < 6; j++) {
            int digit = Character.digit(raw.charAt(offset + j), 16);
            if (digit < 0) {
                return null;
            }
            rgb = (rgb << 4) | digit;
        }
        return rgb;
    }

    /** Color along a set of RGB stops at t in [0,1]. */
    static int along(int[] stops, double t) {
        // t is clamped to [0,1] and scaled over the gaps between stops. from is capped at the last
        // gap, so t = 1 uses that gap with local = 1 and returns the final stop. With stops
        // 0xFF0000 and 0x0000FF at t = 0.5, from is 0, local is 0.5, and red and blue each round
        // 127.5 to 128, giving 0x800080.
        double scaled = Math.max(0, Math.min(1, t)) * (stops.length - 1);
        int from = Math.min((int) Math.floor(scaled), stops.length - 2);
        double local = scaled - from;
        int first = stops[from];
        int second = stops[from + 1];
        int r = (int) Math.round(((first >> 16) & 0xFF)
                + (((second >> 16) & 0xFF) - ((first >> 16) & 0xFF)) * local);
        int g = (int) Math.round(((first >> 8) & 0xFF)
                + (((second >> 8) & 0xFF) - ((first >> 8) & 0xFF)) * local);
        int b = (int) Math.round((first & 0xFF) + ((second & 0xFF) - (first & 0xFF)) * local);
        return (r << 16) | (g << 8) | b;
    }

    /** Full-brightness hue at t in [0,1]. */
    static int hue(double t) {
        // t is wrapped into [0,1) even when negative, then scaled to six sectors; rising ramps one
        // channel from 0 to 255 across a sector. At t = 0.25, h = 1.5, which gives sector 1,
        // rising 128 and falling 127, so 0x7FFF00.
        double h = ((t % 1) + 1) % 1 * 6;
        int sector = (int) Math.floor(h) % 6;
        int rising = (int) Math.round((h - Math.floor(h)) * 255);
        int falling = 255 - rising;
        return switch (sector) {
            case 0 -> 0xFF0000 | (rising << 8);
            case 1 -> (falling << 16) | 0x00FF00;
            case 2 -> 0x00FF00 | rising;
            case 3 -> (falling << 8) | 0x0000FF;
            case 4 -> (rising << 16) | 0x0000FF;
            default -> 0xFF0000 | falling;
        };
    }
}
