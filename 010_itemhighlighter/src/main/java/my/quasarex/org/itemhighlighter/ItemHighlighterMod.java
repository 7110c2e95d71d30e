package my.quasarex.org.itemhighlighter;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;

/**
 * Entry point for the ItemHighlighter mod.
 *
 * <p>Highlights registered items with a chosen color. By default a highlight
 * is keyed by the bare type id (every item of that type), but with
 * {@link #matchComponents} on it is keyed by the exact type + canonical stack
 * fingerprint (see {@link HighlightKeys}), so only stacks identical to the
 * registered one match.</p>
 */
public final class ItemHighlighterMod {

    /** Stable mod id. */
    public static final String ID = "itemhighlighter";

    /** Shared metadata. */
    public static final ModMetadata META = ModMetadata.builder(ID, "ItemHighlighter", "1.0.3")
            .author("ExampleAuthor")
            .website("https://www.curseforge.com/minecraft/mc-mods/item-highlighter-mod")
            .updateUrl("https://wiki.modhost.example/updates/itemhighlighter.json")
            .build();

    /** Fallback highlight color (an orange) when nothing is configured. */
    public static final int DEFAULT_COLOR_FALLBACK = 0xFFA657;

    /** Master on/off for highlights. */
    public static ConfigValue<Boolean> enabled;

    /** Configured default color, applied when {@code /hl} is given no color. */
    public static ConfigValue<Integer> defaultColor;

    /** Toggle for the colored "Highlighted" tooltip line. */
    public static ConfigValue<Boolean> showTooltipLine;

    /** Toggle for the highlight drawn over highlighted item sprites. */
    public static ConfigValue<Boolean> hotbarHighlight;

    /**
     * Exact-vs-type match mode. When false (default) a highlight matches every
     * item of its type. When true the highlight is keyed by the full canonical
     * stack identity, so only stacks identical to the one registered (same type
     * + components) match; anything else of the same type is untouched.
     */
    public static ConfigValue<Boolean> matchComponents;

    /** Toggle for the outline on item frames and dropped items holding a highlighted item. */
    public static ConfigValue<Boolean> worldGlow;

    /** How a highlighted slot's face is painted. */
    public static ConfigValue<SlotStyle> slotStyle;

    /**
     * Null until init finishes; assigned only after every value is declared.
     */
    public static MycelConfig config;

    private ItemHighlighterMod() {
    }

    /**
     * Registers the mod with Mycel and builds its configuration.
     */
    public static void init() {
        // Mycel is initialized and META registered before Mycel.config(META) is asked for a
        // builder.
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder builder = Mycel.config(META);
        // These fields stay null until init runs. isModEnabled throws before then, while
        // useExactMatch and effectiveDefaultColor catch the failure.
        enabled = builder.booleanValue("enabled", true,
                "Whether item highlights are shown.");
        // The 0..0xFFFFFF bounds limit the stored value to 24-bit RGB; the default is
        // DEFAULT_COLOR_FALLBACK.
        defaultColor = builder.intValue("defaultColor", DEFAULT_COLOR_FALLBACK, 0, 0xFFFFFF,
                "Default highlight color (hex RGB) used by /hl with no color.");
        showTooltipLine = builder.booleanValue("showTooltipLine", true,
                "Append a colored \"★ Highlighted\" line to highlighted items' tooltips.");
        hotbarHighlight = builder.booleanValue("hotbarHighlight", true,
                "Draw a texture-hugging highlight over highlighted item sprites in the hotbar, "
                        + "offhand, inventories and containers.");
        matchComponents = builder.booleanValue("matchComponents", false,
                "When true, only stacks identical to the highlighted one match (same enchantments, "
                        + "custom name, damage and other components). When false, every item of the "
                        + "same type highlights.");
        worldGlow = builder.booleanValue("worldGlow", true,
                "Outline item frames and dropped items that hold a highlighted item, in its color.");
        slotStyle = builder.enumValue("slotStyle", SlotStyle.GLOW,
                "How a highlighted slot is painted: GLOW, FRAME or FILL.");
        config = builder.build();
        HighlightStats.start();
    }

    /** Whether the feature runs at all (both the framework toggle and {@link #enabled}). */
    public static boolean isModEnabled() {
        // Both must be on. The framework check runs first, and enabled is read on every call, so a
        // change applies without restarting.
        return Mycel.isEnabled(ID) && enabled.get();
    }

    /** The shared clock every highlight effect animates by, in milliseconds. */
    public static long effectTime() {
        return System.currentTimeMillis();
    }

    /**
     * The default color, clamped to the 24-bit RGB range.
     *
     * <p>Clamping keeps a malformed config value from ever producing an
     * out-of-range color. If the value cannot be read, it falls back to
     * {@link #DEFAULT_COLOR_FALLBACK}.</p>
     */
    public static int effectiveDefaultColor() {
        try {
            // Examples: -5 clamps to 0 and 0x1000000 to 0xFFFFFF. A null defaultColor before init,
            // or a null value on unboxing, ends up in the catch.
            return Math.max(0, Math.min(0xFFFFFF, defaultColor.get()));
        } catch (RuntimeException ignored) {
            return DEFAULT_COLOR_FALLBACK;
        }
    }
}
