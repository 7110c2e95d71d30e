/*
 * Adds a client listener that, on login to any server other than the integrated local one, shows
 * the player the system chat message built by MissingMycel.
 */
package my.quasarex.org.betterlibrarians.neoforge;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

final class ClientMissingMycel {
    private ClientMissingMycel() {
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Singleplayer logins are skipped, and the null check guards against an event that
            // carries no player.
            if (!minecraft.isLocalServer() && event.getPlayer() != null) {
                event.getPlayer().sendSystemMessage(MissingMycel.message());
            }
        });
    }
}
