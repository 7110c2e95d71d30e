package my.quasarex.org.betterserverlist.client;

import java.lang.reflect.Field;

import my.quasarex.org.betterserverlist.BetterServerListMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

/**
 * Opens our screen in place of the vanilla multiplayer list.
 *
 * Reverting is one click away through the vanilla button, and the vanilla screen gets a button back.
 */
public final class ScreenSwap {
	private ScreenSwap() {
	}

	/** When true, leave the next JoinMultiplayerScreen alone. Set by the vanilla button. */
	private static boolean vanillaChosen;

	/**
	 * Screen to show instead of {@code opening}, or null to leave it alone. Never throws.
	 */
	public static Screen replacement(Screen opening) {
		try {
			if (opening instanceof TitleScreen) {
				// Back on the title screen the next multiplayer open is a fresh choice.
				vanillaChosen = false;
				return null;
			}
			// Exact class match, so subclasses of JoinMultiplayerScreen are left untouched.
			if (opening == null || opening.getClass() != JoinMultiplayerScreen.class) {
				return null;
			}
			if (vanillaChosen || !BetterServerListMod.isModEnabled()
					|| !BetterServerListMod.replaceScreen.get()) {
				return null;
			}
			BetterServerListMod.debug("Replacing the vanilla multiplayer screen");
			// Uses the vanilla screen's parent so leaving returns where vanilla would.
			return new ServerListScreen(lastScreenOf(opening));
		} catch (RuntimeException e) {
			// Never break opening a screen over this.
			BetterServerListMod.warn("Could not open Better Server List, keeping vanilla: {}", e.toString());
			return null;
		}
	}

	/** Opens the real vanilla screen now, bypassing the takeover. */
	static void openVanilla(Screen parent) {
		// Set before setScreen so replacement() returns null for this screen instead of swapping
		// it again.
		vanillaChosen = true;
		Minecraft.getInstance().gui.setScreen(new JoinMultiplayerScreen(parent));
	}

	/**
	 * Button for the vanilla screen that goes back to Better Server List. Null when the mod is off,
	 * so the screen keeps its original layout.
	 */
	public static Button backButton(Screen multiplayer) {
		if (multiplayer == null || multiplayer.getClass() != JoinMultiplayerScreen.class
				|| !BetterServerListMod.isModEnabled()) {
			return null;
		}
		Button button = Button.builder(Component.literal("Better list"), b -> {
			// Cleared so later multiplayer opens are swapped again.
			vanillaChosen = false;
			Minecraft.getInstance().gui.setScreen(new ServerListScreen(lastScreenOf(multiplayer)));
		}).bounds(multiplayer.width - 84, 6, 78, 20).build();
		button.setTooltip(Tooltip.create(Component.literal("Back to Better Server List")));
		return button;
	}

	/**
	 * Where the vanilla screen should return to. Read through reflection, and if that fails it falls
	 * back to the title screen.
	 */
	static Screen lastScreenOf(Screen multiplayer) {
		try {
			// If the field is absent under this name, the exception lands in the catch and the
			// title screen is used.
			Field field = JoinMultiplayerScreen.class.getDeclaredField("lastScreen");
			field.setAccessible(true);
			Object value = field.get(multiplayer);
			// A null or non-screen value also falls through to the title screen.
			if (value instanceof Screen screen) {
				return screen;
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			BetterServerListMod.debug("lastScreen not readable: {}", e.toString());
		}
		return new TitleScreen();
	}
}
