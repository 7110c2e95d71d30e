/*
 * Acts as the Fabric server entry point. Without the mycel mod loaded, it logs once and tells each
 * joining player, registering nothing else. Otherwise it opens the gate, initializes the mod,
 * flushes networking and routes use-item events to onRightClickAir.
 */
package my.quasarex.org.bedrockplacing.fabric;

import my.quasarex.org.bedrockplacing.BedrockPlacingMod;
import my.quasarex.org.bedrockplacing.MissingMycel;
import my.quasarex.org.bedrockplacing.ModGate;
import my.quasarex.org.fabric.FabricNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/** Fabric server-side entry point. Registers networking and the {@link UseItemCallback}
 *  that handles right-click-air on the server. */
public final class BedrockPlacingFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        if (!net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("mycel")) {
            MissingMycel.logOnce();
            ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> MissingMycel.tell(handler.getPlayer()));
            return;
        }
        ModGate.open();
        BedrockPlacingMod.init();
        // Runs after init, which is where the assist packet is registered with MycelNetwork.
        FabricNetworking.flush();
        UseItemCallback.EVENT.register((player, level, hand) ->
            BedrockPlacingMod.onRightClickAir(player, level, hand));
    }

}
