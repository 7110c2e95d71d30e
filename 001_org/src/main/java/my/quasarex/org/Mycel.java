package my.quasarex.org;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.metadata.ModMetadata;

/**
 * The library's front door: the registry of Mycel mods, their configs, and
 * Mycel's own settings in {@code config/mycel.json}.
 */
public final class Mycel {
	public static final String ID = "mycel";
	private static final String VERSION = "1.0.0";
	public static final ModMetadata META = ModMetadata.builder(ID, "Mycel", VERSION).author("MyQuasarex").build();

	private static final List<ModMetadata> MODS = new CopyOnWriteArrayList<>();

	/** Whether players may share anonymous stats; the consent screen sets it. */
	public static ConfigValue<Boolean> shareStats;
	/** Whether errors are shared along with the stats. */
	public static ConfigValue<Boolean> shareErrors;
	/** Whether the consent question was answered. */
	public static ConfigValue<Boolean> statsAnswered;
	public static ConfigValue<Boolean> updateChecker;
	public static ConfigValue<String> updateBase;
	public static ConfigValue<Boolean> joinNotices;
	public static ConfigValue<Boolean> dumpUploads;
	public static ConfigValue<String> disabledMods;
	public static MycelConfig config;

	private Mycel() { }

	/**
	 * Reads Mycel's own settings. Every mod calls it before registering; only the
	 * first call does anything.
	 */
	public static synchronized void initialize() {
		if (config != null) return;
		ConfigBuilder builder = config(META);
		shareStats = builder.booleanValue("shareStats", false, "Share anonymous stats about the Mycel mods you use.");
		shareErrors = builder.booleanValue("shareErrors", false, "Share errors from Mycel mods along with the stats.");
		statsAnswered = builder.booleanValue("statsAnswered", false, "Whether the stats question was answered; false asks again.");
		updateChecker = builder.booleanValue("updateChecker", true, "Check the registered mods for updates when a world starts.");
		updateBase = builder.stringValue("updateBase", "", "Another address for the update files (scheme, host and port); empty uses each mod's own.");
		joinNotices = builder.booleanValue("joinNotices", true, "Tell operators about updates when they join.");
		dumpUploads = builder.booleanValue("dumpUploads", false, "Also write each stats upload to a file beside the stats config.");
		disabledMods = builder.stringValue("disabledMods", "", "Comma-separated ids of Mycel mods to switch off.");
		config = builder.build();
	}

	/** Adds a mod to the registry; registering the same id again replaces it. */
	public static void registerMod(ModMetadata mod) {
		MODS.removeIf(existing -> existing.id().equals(mod.id()));
		MODS.add(mod);
	}

	/** The registered mods, in registration order. */
	public static List<ModMetadata> getRegisteredMods() {
		return List.copyOf(MODS);
	}

	/** Whether Mycel lets the mod run: it is not listed in {@code disabledMods}. */
	public static boolean isEnabled(String modId) {
		if (disabledMods == null) return true;
		Set<String> off = new HashSet<>();
		for (String id : disabledMods.get().split(",")) off.add(id.trim());
		return !off.contains(modId);
	}

	/** A builder for the mod's config, kept in {@code <config dir>/<mod id>.json}. */
	public static ConfigBuilder config(ModMetadata mod) {
		return new ConfigBuilder(mod, getConfigDir().resolve(mod.id() + ".json"));
	}

	public static Path getConfigDir() {
		return PlatformHolder.get().configDir();
	}

	public static String getVersion() {
		return VERSION;
	}
}
