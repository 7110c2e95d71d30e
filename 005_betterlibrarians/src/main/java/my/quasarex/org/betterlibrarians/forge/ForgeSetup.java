/*
 * Starts Better Librarians on Forge: the shared init, then the restock tick on each server tick,
 * and on the physical client the mod-list config screen and the client setup.
 */
package my.quasarex.org.betterlibrarians.forge;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.betterlibrarians.restock.RestockServer;
import my.quasarex.org.client.ClientHooks;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

final class ForgeSetup {
    private ForgeSetup() {
    }

    static void start() {
        // Runs first, so the config handles and the restock packet are set before any listener
        // added below can fire.
        BetterLibrariansMod.init();

        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> RestockServer.tick(event.server()));

        // The client screen and hooks are registered only on the physical client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, parent) -> ClientHooks.createConfigScreen(parent, "betterlibrarians")));
            ClientBetterLibrarians.register();
        }
    }
}
