package my.quasarex.org.anvilcostcalculator;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * The mod entry point: identity, config, and the small bits shared across the module. It registers itself and its config with
 * Mycel.
 */
public final class AnvilCostCalculatorMod
{
	public static final String ID = "anvilcostcalculator";
	public static final ModMetadata META = ModMetadata.builder(ID, "Anvil Cost Calculator", "1.0.3").author("Example Studio").website("https://mods.example/anvil-cost-calculator").updateUrl("https://updates.example/anvilcostcalculator.json").build();
	
	public static ConfigValue<Boolean> enabled;
	public static ConfigValue<Boolean> showButton;
	public static ConfigValue<Boolean> showTooltip;
	public static ConfigValue<Boolean> showXpPoints;
	public static ConfigValue<Boolean> debug;
	public static MycelConfig config;
	
	private AnvilCostCalculatorMod()
	{
	}
	
	public static void init()
	{
		// Mycel is initialized and the mod registered before its config is built, because the
		// config builder is asked for by this mod's metadata.
		Mycel.initialize();
		Mycel.registerMod(META);
		ConfigBuilder b = Mycel.config(META);
		enabled = b.booleanValue("enabled", true, "Whether the mod does anything at all.");
		showButton = b.booleanValue("showButton", true, "Show the planner button on the anvil screen.");
		showTooltip = b.booleanValue("showTooltip", true, "Show anvil uses and prior work penalty on item tooltips.");
		showXpPoints = b.booleanValue("showXpPoints", true, "Also show the plan's total in XP points, counted down from your current level.");
		debug = b.booleanValue("debug", false, "Log planner clicks, picks and plan results to the game log (turn off for release).");
		config = b.build();
	}
	
	/** Logs only while the "debug" config value is on. Robust before init and when disabled. */
	public static void debug(String pattern, Object... args)
	{
		try
		{
			// A null value covers calls made before init() has built the config.
			if ((debug == null) || !debug.get())
			{
				return;
			}
			MycelLog.infoMod(ID, "[debug] " + pattern, args);
		}
		catch (RuntimeException ignore)
		{
			// Logging must never take the game down.
		}
	}
	
	public static boolean isModEnabled()
	{
		// Unlike debug(), this reads the config without a null check, so it throws before init()
		// has run. Callers catch that.
		return Mycel.isEnabled(ID) && enabled.get();
	}
}
