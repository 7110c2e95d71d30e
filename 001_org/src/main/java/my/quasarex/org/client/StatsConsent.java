package my.quasarex.org.client;

import my.quasarex.org.internal.stats.MycelStats;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

/**
 * Entry point for the opt-in anonymous-stats consent prompt.
 *
 * <p>A daemon watcher thread polls every {@code POLL_MS} and shows
 * {@link StatsConsentScreen} once the title screen is displayed. It stops when
 * the user no longer needs to answer or {@code MAX_WAIT_MS} elapses.
 */
public final class StatsConsent {
	// Set while a watcher thread is running.
	private static volatile boolean watching;

	private StatsConsent() { }

	/**
	 * Starts the watcher thread unless one is already running.
	 */
	public static void watch() {
		// A call while the flag is set returns at once.
		if (watching) return;
		watching = true;
		Thread thread = new Thread(() -> {
			long until = System.currentTimeMillis() + MAX_WAIT_MS;
			while (System.currentTimeMillis() < until && MycelStats.needsConsent()) {
				if (onTitleScreen()) {
					Minecraft.getInstance().execute(() -> {
						// Recheck on the client thread; the screen may have changed meanwhile.
						if (MycelStats.needsConsent()
								&& MycelScreens.current() instanceof TitleScreen title) {
							MycelScreens.open(new StatsConsentScreen(title));
						}
					});
					// Stops after one handoff. The client-thread recheck decides whether the
					// prompt actually opens.
					break;
				}
				try {
					Thread.sleep(POLL_MS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			// Cleared on every exit path, so a later watch() can start a new thread.
			watching = false;
		}, "Mycel stats consent");
		// Daemon, so the watcher never keeps the JVM alive at shutdown.
		thread.setDaemon(true);
		thread.start();
	}

	private static boolean onTitleScreen() {
		try {
			return MycelScreens.current() instanceof TitleScreen;
		} catch (RuntimeException e) {
			// Treat a failed lookup as not being on the title screen.
			return false;
		}
	}

	/** The language the game presents in, for the prompt to match it. */
	public static String language() {
		return Minecraft.getInstance().getLanguageManager().getSelected();
	}

	/**
	 * 15 * 60_000 = 900,000 ms, fixed when the thread starts.
	 */
	private static final long MAX_WAIT_MS = 15 * 60_000;
	private static final long POLL_MS = 500;
}
