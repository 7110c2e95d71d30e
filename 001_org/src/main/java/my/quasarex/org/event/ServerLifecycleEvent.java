package my.quasarex.org.event;

import net.minecraft.server.MinecraftServer;

/**
 * A server reached a point of its life: it has started, or it is stopping.
 */
public record ServerLifecycleEvent(Phase phase, MinecraftServer server) {
	public enum Phase { STARTED, STOPPING }
}
