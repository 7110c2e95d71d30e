package my.quasarex.org.itemhighlighter.client;

import java.util.Map;

import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightColor;
import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStats;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

/**
 * The chat-command actions. Each action returns a small Result so the command code can print
 * a message and the branching stays testable without a command source in hand.
 */
public final class HighlightActions {
    /** code 1 for success, 0 for failure. */
    public record Result(int code, Component message, boolean success) {}

    private HighlightActions() {}

    /**
     * Runs the command's color argument, sharing {@link #highlightHeld} with the color path:
     * <ul>
     *   <li>"clear"        — remove the held item's highlight</li>
     *   <li>"list"         — show every highlight</li>
     *   <li>anything else  — treat as a color ("#E6B422", "sea green", a hex number) and set it</li>
     * </ul>
     * An empty color highlights the held item with the default color.
     *
     * @param rawColor the command's color argument, a color to highlight with, or null
     */
    public static Result dispatchColorArgument(String rawColor) {
        // A null argument skips the keyword checks and falls through to the default colour.
        if (rawColor != null) {
            // Trimmed only for keyword matching; highlightHeld gets the raw string, so " list "
            // lists but colours parse untrimmed.
            String word = rawColor.trim();
            if (word.equalsIgnoreCase("clear")) {
                return clearHeld();
            }
            if (word.equalsIgnoreCase("list")) {
                return list();
            }
        }
        return highlightHeld(rawColor); // null/blank -> default color; else parse leniently
    }

    /** Shared menu opener: requests the picker for the held item. */
    public static Result openMenu() {
        // Counted even with an empty hand; the picker then opens with an empty stack.
        HighlightStats.count("menu");
        HighlightClient.requestMenu(null, heldItem());
        // Always success with no message, because the picker only opens on the next client tick.
        return new Result(1, null, true);
    }

    /**
     * Highlights the held item with the given color, or with the configured default when no
     * color is supplied. The color parses leniently, so "sea green" and "3498DB" both work.
     * Exact keys show that qualifier in the message.
     */
    public static Result highlightHeld(String rawColor) {
        ItemStack held = heldItem();
        // Null covers no player, an empty hand and any failure reading client state.
        if (held == null) {
            return new Result(0, Component.translatable("itemhighlighter.msg.hold_to_highlight"), false);
        }
        final int rgb;
        // Blank is checked before parsing, so "" and "  " mean the default rather than "not a
        // color".
        if (rawColor == null || rawColor.isBlank()) {
            rgb = ItemHighlighterMod.effectiveDefaultColor();
        } else {
            Integer parsed = HighlightColor.parseLenient(rawColor);
            if (parsed == null) {
                return new Result(0, Component.translatable("itemhighlighter.msg.not_a_color"), false);
            }
            rgb = parsed;
        }
        String key = HighlightKeys.keyFor(held);
        // An empty key means the item can't be keyed; nothing is stored in that case.
        if (key.isEmpty()) {
            return new Result(0, Component.translatable("itemhighlighter.msg.unknown_item"), false);
        }
        HighlightStore.setColor(key, rgb);

        MutableComponent message = Component.translatable("itemhighlighter.msg.highlighted",
                held.getHoverName().copy(), swatch(rgb));
        if (HighlightKeys.isExactKey(key)) {
            message.append(" ").append(Component.translatable("itemhighlighter.msg.exact_match"));
        }
        return new Result(1, message, true);
    }

    /** Removes the held item's highlight. */
    public static Result clearHeld() {
        ItemStack held = heldItem();
        if (held == null) {
            return new Result(0, Component.translatable("itemhighlighter.msg.hold_to_clear"), false);
        }
        String key = HighlightKeys.keyFor(held);
        if (key.isEmpty()) {
            return new Result(0, Component.translatable("itemhighlighter.msg.unknown_item"), false);
        }
        // remove returns false when nothing was stored, which is reported as a failure.
        if (!HighlightStore.remove(key)) {
            return new Result(0, Component.translatable("itemhighlighter.msg.not_highlighted"), false);
        }
        return new Result(1, Component.translatable("itemhighlighter.msg.cleared", held.getHoverName().copy()), true);
    }

    /** Every current highlight, one per line with a colored swatch. */
    public static Result list() {
        Map<String, Highlight> entries = HighlightStore.entries();
        if (entries.isEmpty()) {
            // An empty list is still a success (code 1), only with a different message.
            return new Result(1, Component.translatable("itemhighlighter.msg.none"), true);
        }
        MutableComponent message = Component.translatable("itemhighlighter.msg.list");
        for (Map.Entry<String, Highlight> entry : entries.entrySet()) {
            // Each entry starts on its own line under the header.
            message.append(Component.literal("\n"));
            message.append(swatch(entry.getValue().rgb()));
            message.append(Component.literal(" " + HighlightKeys.displayId(entry.getKey())));
            if (HighlightKeys.isExactKey(entry.getKey())) {
                message.append(" ").append(Component.translatable("itemhighlighter.exact"));
            }
        }
        return new Result(1, message, true);
    }

    /** A "■ " swatch plus the hex code, drawn in its own color. */
    static Component swatch(int rgb) {
        MutableComponent swatch = Component.literal("\u25A0 " + HighlightColor.toHex(rgb));
        // Alpha bits are masked off for TextColor, e.g. 0xFFE6B422 becomes 0xE6B422. When no
        // colour results, the swatch stays unstyled.
        TextColor color = TextColor.fromRgb(rgb & 0xFFFFFF);
        if (color != null) {
            swatch.withStyle(Style.EMPTY.withColor(color));
        }
        return swatch;
    }

    /** The held item, or null when there is no player or the hand is empty. */
    static ItemStack heldItem() {
        // Any runtime failure while reading client state counts as "no item".
        try {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null) {
                return null;
            }
            ItemStack held = player.getMainHandItem();
            // An empty stack comes back as null, so callers need only one check.
            return held == null || held.isEmpty() ? null : held;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
