/*
 * Fabric client entry point that hands off to FabricClientSetup when Mycel is loaded. Otherwise it
 * only registers a join hook that posts MissingMycel's message to the player's chat.
 */
package my.quasarex.org.betterlibrarians.fabric;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side entry point for Fabric. Without Mycel, tells the player when
 * joining a remote server.
 */
public final class BetterLibrariansFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        if (!FabricLoader.getInstance().isModLoaded("mycel")) {
            ClientPlayConnectionEvents.JOIN.register(
                    (handler, sender, client) -> {
                        // Integrated singleplayer servers are skipped, so only remote servers get
                        // the chat notice, and the null check avoids calling a player that doesn't
                        // exist yet.
                        if (!client.isLocalServer() && client.player != null) {
                            client.player.sendSystemMessage(MissingMycel.message());
                        }
                    });
            return;
        }
        FabricClientSetup.start();
    }
}
