package my.quasarex.org.betterlibrarians.fabric;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.betterlibrarians.restock.RestockServer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * All server-side registration for Fabric, in one place so the only classes
 * that reference net.fabricmc are loaded together and only when mycel is present.
 */
final class FabricSetup {
    private FabricSetup() {
    }

    static void start() {
        BetterLibrariansMod.init();
        // The mod is initialised before the tick handler is registered, so the first server tick
        // finds it set up.
        ServerTickEvents.END_SERVER_TICK.register(RestockServer::tick);
    }
}
