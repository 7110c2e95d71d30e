package my.quasarex.org.client;

import my.quasarex.org.internal.ClientCompat;

import net.minecraft.client.gui.screens.Screen;

/**
 * Opens and inspects client screens through {@link ClientCompat}.
 */
public final class MycelScreens {
	private MycelScreens() { }

	/** Opens {@code screen}. */
	public static void open(Screen screen) {
		// Routes through ClientCompat, so every Mycel screen change uses one engine call site.
		ClientCompat.setScreen(screen);
	}

	/** The currently displayed screen. */
	public static Screen current() {
		return ClientCompat.screen();
	}
}
