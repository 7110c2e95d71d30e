package my.quasarex.org.client;

import my.quasarex.org.config.MycelConfig;

import net.minecraft.client.gui.screens.Screen;

/**
 * Client entry points the mods hand to their loader, such as the config
 * screen a mod list opens.
 */
public final class ClientHooks {
	private ClientHooks() { }

	/** Mycel's config screen for the mod's values, returning to {@code parent}. */
	public static Screen createConfigScreen(Screen parent, String modId) {
		MycelConfig config = MycelConfig.of(modId);
		if (config == null) throw new IllegalStateException("No Mycel config was built for " + modId);
		return new ConfigScreen(parent, config);
	}
}
