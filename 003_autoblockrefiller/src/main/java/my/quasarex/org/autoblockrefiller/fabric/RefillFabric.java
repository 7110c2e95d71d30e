/*
 * On Fabric startup, registers the refill hooks only when the mod with id mycel is loaded;
 * otherwise it reports the absence through MissingMycel at startup and again for each joining
 * player.
 */
package my.quasarex.org.autoblockrefiller.fabric;

import my.quasarex.org.autoblockrefiller.MissingMycel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/** Fabric entry point for Auto Block Refiller. */
public final class RefillFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        if (!FabricLoader.getInstance().isModLoaded("mycel")) {
            MissingMycel.logOnce();
            ServerPlayConnectionEvents.JOIN.register((handler, sender, server)
                    -> MissingMycel.tell(handler.getPlayer()));
            // Returning here keeps RefillFabricHooks.register from running while mycel is absent.
            return;
        }
        RefillFabricHooks.register();
    }
}
