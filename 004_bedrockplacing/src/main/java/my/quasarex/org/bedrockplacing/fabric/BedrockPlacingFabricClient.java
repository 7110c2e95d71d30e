package my.quasarex.org.bedrockplacing.fabric;

import my.quasarex.org.bedrockplacing.client.BedrockPlacingClient;
import my.quasarex.org.fabric.FabricNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Fabric client entry point. Flushes pending client networking and registers the per-tick
 *  client handler. */
public final class BedrockPlacingFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Without mycel the client registers nothing, which matches the server entry point.
        if (!net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("mycel")) return;
        FabricNetworking.flushClient();
        // Runs once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(BedrockPlacingClient::clientTick);
    }

}
