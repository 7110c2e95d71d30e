/*
 * Holds the mod's identity, its config switches and its logging helpers as static state shared by
 * the rest of the mod. `init` must run once before anything reads the config fields: it starts the
 * Mycel library, registers the metadata, then declares the five boolean settings and builds the
 * config. `debug` and `warn` wrap Mycel logging so that no logging failure reaches the caller.
 * `isModEnabled` combines Mycel's per-mod switch with the mod's own `enabled` setting.
 */
package my.quasarex.org.betterserverlist;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * Mod identity, configuration and centralised debug logging.
 */
public final class BetterServerListMod {
	/**
	 * Only static members, so no instances.
	 */
	private BetterServerListMod() {
	}

	/**
	 * Same id for registration, log lines and Mycel's per-mod enabled check.
	 */
	public static final String ID = "betterserverlist";

	public static final ModMetadata META = ModMetadata.builder(ID, "Better Server List", "1.0.0")
			.author("Example Author")
			.website("https://mods.example/better-server-list")
			.updateUrl("https://updates.example/betterserverlist.json")
			.build();

	/**
	 * All five values and `config` stay null until `init` assigns them.
	 */
	public static ConfigValue<Boolean> enabled;
	public static ConfigValue<Boolean> replaceScreen;
	public static ConfigValue<Boolean> showLan;
	public static ConfigValue<Boolean> confirmDelete;
	public static ConfigValue<Boolean> debug;
	public static MycelConfig config;

	/** Registers the mod and its config. */
	public static void init() {
		// Mycel has to be initialised before a mod can be registered or given a config builder.
		Mycel.initialize();
		Mycel.registerMod(META);
		ConfigBuilder b = Mycel.config(META);
		enabled = b.booleanValue("enabled", true, "Whether the mod does anything at all.");
		replaceScreen = b.booleanValue("replaceScreen", true,
				"Open Better Server List instead of the vanilla multiplayer screen.");
		showLan = b.booleanValue("showLan", true, "Look for LAN worlds and list them at the bottom.");
		confirmDelete = b.booleanValue("confirmDelete", true, "Ask before deleting a server, category or list.");
		debug = b.booleanValue("debug", false,
				"Log loading, saving, syncing and screen swaps to the game log.");
		// Build only after every value is declared on the builder.
		config = b.build();
	}

	/** Logs only when debug is on. Never throws. */
	public static void debug(String message, Object... args) {
		try {
			// The null check makes a call made before `init` log nothing.
			if (debug != null && debug.get()) {
				MycelLog.infoMod(ID, "[debug] " + message, args);
			}
		} catch (RuntimeException ignored) {
		}
	}

	/** Never throws. */
	public static void warn(String message, Object... args) {
		try {
			MycelLog.warnMod(ID, message, args);
		} catch (RuntimeException ignored) {
		}
	}

	public static boolean isModEnabled() {
		// Both Mycel's switch for this id and the mod's own `enabled` setting must be on.
		// `enabled` is only set by `init`.
		return Mycel.isEnabled(ID) && enabled.get();
	}
}
