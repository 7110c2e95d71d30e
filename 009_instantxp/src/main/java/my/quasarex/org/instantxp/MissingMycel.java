package my.quasarex.org.instantxp;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * What InstantXP does when Mycel is not installed: it says so once in the log and tells each
 * player who joins. It touches no Mycel class, since none is loaded.
 */
public final class MissingMycel {
    private static final AtomicBoolean LOGGED = new AtomicBoolean();

    private MissingMycel() {
    }

    /** Logs the missing dependency, the first time only. */
    public static void logOnce() {
        if (LOGGED.compareAndSet(false, true)) {
            System.err.println("[WARN] [" + InstantXpMod.ID + "] Mycel is not installed, so InstantXP stays off. Install Mycel to use it.");
        }
    }

    /** Tells a joining player that InstantXP needs Mycel. */
    public static void tell(final ServerPlayer player) {
        player.sendSystemMessage(Component.literal("InstantXP needs the Mycel library, which is not installed. It stays off until Mycel is added."));
    }
}
