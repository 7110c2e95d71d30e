/*
 * Starts the mod on NeoForge by running the shared initialisation, then driving RestockServer from
 * each server tick; client-only setup follows on the physical client.
 */
package my.quasarex.org.betterlibrarians.neoforge;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.betterlibrarians.restock.RestockServer;
import my.quasarex.org.client.ClientHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

final class NeoForgeSetup {
    private NeoForgeSetup() {
    }

    static void start(IEventBus modBus) {
        BetterLibrariansMod.init();

        // The Post phase runs after the tick's own work, once per server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> RestockServer.tick(event.getServer()));

        // Guarding by physical side keeps client-only classes, such as the config screen factory,
        // from loading on a dedicated server.
        if (FMLEnvironment.getDist().isClient()) {
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (container, parent) -> ClientHooks.createConfigScreen(parent, "betterlibrarians"));
            ClientBetterLibrarians.register(modBus);
        }
    }
}
