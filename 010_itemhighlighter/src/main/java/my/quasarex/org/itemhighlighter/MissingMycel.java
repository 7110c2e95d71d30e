package my.quasarex.org.itemhighlighter;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * What the mod does when Mycel is not installed: one log line, and one chat notice once the player
 * is in a world. It touches no Mycel class.
 */
public final class MissingMycel {
    private static boolean logged;
    private static boolean told;

    private MissingMycel() {
    }

    /** Logs, once, that the mod stays off. */
    public static synchronized void logOnce() {
        if (logged) {
            return;
        }
        logged = true;
        System.err.println("[WARN] [" + ItemHighlighterMod.ID + "] Mycel is not installed, so ItemHighlighter stays off.");
    }

    /** Tells the player once, on the first client tick with a player. */
    public static void tick(Minecraft client) {
        if (told || client == null || client.player == null) {
            return;
        }
        told = true;
        client.player.displayClientMessage(message(), false);
    }

    /** The notice shown in chat. */
    public static Component message() {
        return Component.translatable("itemhighlighter.missing_mycel");
    }
}
