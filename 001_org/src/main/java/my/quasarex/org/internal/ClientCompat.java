package my.quasarex.org.internal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client screen access in one place. Every Mycel UI that opens, closes or
 * inspects a screen routes through here.
 */
public final class ClientCompat {
	private ClientCompat() { }

	public static void setScreen(Screen screen) {
		Minecraft.getInstance().gui.setScreen(screen);
	}

	public static Screen screen() {
		// Callers test this with instanceof, which is false when no screen is shown.
		return Minecraft.getInstance().gui.screen();
	}
}
