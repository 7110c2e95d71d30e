package my.quasarex.org.betterlibrarians;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * What Better Librarians does when Mycel is not installed: it says so once in the log and tells
 * the player in chat. It touches no Mycel class, since none is loaded.
 */
public final class MissingMycel {
    private static final AtomicBoolean LOGGED = new AtomicBoolean();

    private MissingMycel() {
    }

    /** Logs the missing dependency, the first time only. */
    public static void logOnce() {
        if (LOGGED.compareAndSet(false, true)) {
            System.err.println("[WARN] [betterlibrarians] Mycel is not installed, so Better Librarians stays off. Install Mycel to use it.");
        }
    }

    /** Tells a joining player that the mod needs Mycel. */
    public static void tell(ServerPlayer player) {
        player.sendSystemMessage(message());
    }

    /** The chat notice. */
    public static Component message() {
        return Component.translatable("betterlibrarians.missing_mycel");
    }
}
