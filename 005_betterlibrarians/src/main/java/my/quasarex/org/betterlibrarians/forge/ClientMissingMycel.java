/*
 * On Forge clients, adds a login listener that shows the missing-Mycel chat notice when joining a
 * server that is not the local one.
 */
package my.quasarex.org.betterlibrarians.forge;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

final class ClientMissingMycel {
    private ClientMissingMycel() {
    }

    static void register() {
        ClientPlayerNetworkEvent.LoggingIn.BUS.addListener(event -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Integrated-server logins and events without a player are skipped.
            if (!minecraft.isLocalServer() && event.getPlayer() != null) {
                event.getPlayer().sendSystemMessage(MissingMycel.message());
            }
        });
    }
}
