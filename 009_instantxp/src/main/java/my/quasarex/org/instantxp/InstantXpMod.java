package my.quasarex.org.instantxp;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.server.MinecraftServer;

/**
 * InstantXP mod definition and shared state, wired once by the loader entrypoint.
 *
 * <p>Config fields live here so the loader entrypoint and the shared brain read one source of
 * truth; {@link #init()} must run before the first tick reads them.
 */
public final class InstantXpMod {
    public static final String ID = "instantxp";
    public static final ModMetadata META = ModMetadata
            .builder(ID, "InstantXP", "1.0.2")
            .author("Fernwood")
            .website("https://www.curseforge.com/minecraft/mc-mods/instant-xp-pickup")
            .updateUrl("https://wiki.fernwood.example/updates/instantxp.json")
            .build();

    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Integer> radius;
    public static MycelConfig config;

    private InstantXpMod() {
    }

    /** Initializes Mycel, registers the mod, and builds the config. Call once at mod init. */
    public static void init() {
        // Mycel must be initialized before the mod is registered and its config is built.
        Mycel.initialize();
        Mycel.registerMod(META);
        final ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether nearby XP orbs are picked up instantly.");
        // The default is 8 blocks, with allowed bounds 1 to 64.
        radius = builder.intValue("radius", 8, 1, 64, "Collection radius in blocks around each player.");
        config = builder.build();
    }

    /** Whether collection is live: Mycel reports the mod enabled AND the config toggle is on. */
    public static boolean isModEnabled() {
        // enabled stays null until init runs, so calling this earlier throws a
        // NullPointerException.
        return Mycel.isEnabled(ID) && enabled.get();
    }

    /** Current configured collection radius, clamped to 1..64. */
    public static double effectiveRadius() {
        // This clamps again even though the config declares bounds, so 0 becomes 1 and 100 becomes
        // 64. The brain's radius-below-1 guard therefore never trips from this path.
        return Math.max(1, Math.min(64, radius.get()));
    }

    /** Called from the loader's per-server-tick event. */
    public static void tickServer(final MinecraftServer server) {
        if (!isModEnabled()) {
            return;
        }
        if (server == null) {
            return;
        }
        InstantXpBrain.tickServer(server, effectiveRadius());
    }
}
