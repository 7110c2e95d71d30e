package my.quasarex.org.bedrockplacing;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * What BedrockPlacing does when Mycel is not installed: it says so once in the log and tells each
 * player who joins. It touches no Mycel class, since none is loaded.
 */
public final class MissingMycel {
    private static final AtomicBoolean LOGGED = new AtomicBoolean();

    private MissingMycel() {
    }

    /** Logs the missing dependency, the first time only. */
    public static void logOnce() {
        if (LOGGED.compareAndSet(false, true)) {
            System.err.println("[WARN] [bedrockplacing] Mycel is not installed, so BedrockPlacing stays off. Install Mycel to use it.");
        }
    }

    /** Tells a joining player that BedrockPlacing needs Mycel. */
    public static void tell(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("BedrockPlacing needs the Mycel library, which is not installed. It stays off until Mycel is added."));
    }
}
