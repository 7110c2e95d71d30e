/*
 * Fabric main entry point that runs the mod's server-side setup only when the Mycel mod is loaded.
 * Otherwise it logs MissingMycel once and passes each joining player to MissingMycel.tell instead.
 */
package my.quasarex.org.betterlibrarians.fabric;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/** Main entry point for Fabric. */
public final class BetterLibrariansFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        if (!FabricLoader.getInstance().isModLoaded("mycel")) {
            MissingMycel.logOnce();
            ServerPlayConnectionEvents.JOIN.register(
                    (handler, sender, server) -> MissingMycel.tell(handler.getPlayer()));
            return;
        }
        FabricSetup.start();
    }
}
