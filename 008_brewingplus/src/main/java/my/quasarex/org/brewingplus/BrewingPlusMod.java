package my.quasarex.org.brewingplus;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * Brewing+ entry point.  Start from any ingredient and see every
 * potion you can brew, or start from a potion and see the cheapest
 * ingredient chain that brews it.
 */
public final class BrewingPlusMod {

    public static final String ID = "brewingplus";
    public static final ModMetadata META = ModMetadata
            .builder(ID, "Brewing+", "1.0.1")
            .author("Example Author")
            .website("https://mods.example/brewingplus")
            .updateUrl("https://updates.example/brewingplus.json")
            .build();

    // Set by init(); null until then.
    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Boolean> showButton;
    public static ConfigValue<Boolean> showStandHint;
    public static ConfigValue<Boolean> debug;

    public static MycelConfig config;

    private BrewingPlusMod() {
    }

    /**
     * The config values stay null until this runs.
     */
    public static void init() {
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether the mod does anything at all.");
        showButton = builder.booleanValue("showButton", true,
                "Show the guide button on the brewing stand screen.");
        showStandHint = builder.booleanValue("showStandHint", true,
                "While a potion is tracked, show the next ingredient in the brewing stand.");
        debug = builder.booleanValue("debug", false,
                "Log recipe loading, guide clicks and routes to the game log.");
        config = builder.build();
    }

    /**
     * Writes to the game log when the debug option is on.  Anything going
     * wrong in it is swallowed, so it never takes a screen down with it.
     */
    public static void debug(String message, Object... args) {
        try {
            // The null check lets debug be called before init.
            if (debug == null || !debug.get()) {
                return;
            }
            MycelLog.infoMod(ID, "[debug] " + message, args);
        } catch (RuntimeException ignored) {
        }
    }

    /** Whether the mod is enabled both in Mycel and in its own config. */
    public static boolean isModEnabled() {
        // Precondition: init() has run; before that, enabled is null.
        return Mycel.isEnabled(ID) && enabled.get();
    }
}
