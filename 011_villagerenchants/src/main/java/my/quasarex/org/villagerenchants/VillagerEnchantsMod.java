package my.quasarex.org.villagerenchants;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;

/**
 * Entry point of the VillagerEnchants module: registers the mod and declares
 * its config options.
 */
public final class VillagerEnchantsMod {

    /** Stable mod identifier. */
    public static final String ID = "villagerenchants";

    /** Mod metadata, surfaced through {@code Mycel.registerMod}. */
    public static final ModMetadata META =
            ModMetadata.builder(ID, "VillagerEnchantments", "1.0.0")
                    .author("Example Studio")
                    .build();

    /**
     * All option handles are null until init() runs. isModEnabled() reads enabled, so it must not
     * be called before init().
     */
    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Boolean> showLevel;
    public static ConfigValue<Boolean> highlightMaxLevel;
    public static ConfigValue<Integer> maxBooks;
    public static ConfigValue<Boolean> showUncataloguedHint;

    /** The built config handle. */
    public static MycelConfig config;

    private VillagerEnchantsMod() {}

    /**
     * Shared setup: bootstraps Mycel, registers the mod and declares the mod's
     * config options.
     */
    public static void init() {
        // Mycel must be initialised before the mod is registered and its config is built.
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether the look-at title card is shown.");
        showLevel = builder.booleanValue("showLevel", true, "Append the enchantment level (e.g. \"Sharpness V\").");
        highlightMaxLevel = builder.booleanValue("highlightMaxLevel", true,
                "Draw max-level books in gold, lower levels in white.");
        // Integer option with default 6, allowed range 1 to 12.
        maxBooks = builder.intValue("maxBooks", 6, 1, 12,
                "Maximum enchanted books listed on the title card.");
        showUncataloguedHint = builder.booleanValue("showUncataloguedHint", true,
                "Show a \"trade once to catalogue\" hint for villagers whose books are unknown.");
        // Every option must be declared before build(). Handles created after it are not part of
        // this config.
        config = builder.build();
    }

    /** @return whether the mod is enabled in Mycel and by its own config */
    public static boolean isModEnabled() {
        // Both the Mycel-level switch for this mod id and the mod's own "enabled" option must be
        // on.
        return Mycel.isEnabled(ID) && enabled.get();
    }
}
