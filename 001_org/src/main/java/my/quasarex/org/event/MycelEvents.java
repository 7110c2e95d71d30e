package my.quasarex.org.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import my.quasarex.org.logging.MycelLog;

/**
 * Loader-neutral events that Mycel's loader entries forward to the mods.
 */
public final class MycelEvents {
	private static final List<Consumer<ServerLifecycleEvent>> SERVER_LIFECYCLE = new CopyOnWriteArrayList<>();

	private MycelEvents() { }

	/** Calls {@code listener} when a server has started and when it stops. */
	public static void onServerLifecycle(Consumer<ServerLifecycleEvent> listener) {
		SERVER_LIFECYCLE.add(listener);
	}

	/** Tells every listener; one that throws is logged and the rest still run. */
	public static void fire(ServerLifecycleEvent event) {
		for (Consumer<ServerLifecycleEvent> listener : SERVER_LIFECYCLE) {
			try {
				listener.accept(event);
			} catch (RuntimeException e) {
				MycelLog.warn("A server {} listener failed: {}", event.phase(), e.toString());
			}
		}
	}
}
