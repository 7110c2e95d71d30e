/*
 * Fabric entry point that opens XpGate and runs InstantXpMod's shared setup, then hooks
 * InstantXpMod.tickServer to the end of every server tick.
 */
package my.quasarex.org.instantxp.fabric;

import my.quasarex.org.instantxp.InstantXpMod;
import my.quasarex.org.instantxp.XpGate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class InstantXpFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        XpGate.open();
        InstantXpMod.init();
        // The callback receives the running server after each tick completes.
        ServerTickEvents.END_SERVER_TICK.register(InstantXpMod::tickServer);
    }
}
