/*
 * NeoForge entry point for the betterserverlist mod. It runs the shared mod setup first. Then,
 * only on a client, it registers a config screen factory and the screen event listeners.
 */
package my.quasarex.org.betterserverlist.neoforge;

import my.quasarex.org.betterserverlist.BetterServerListMod;
import my.quasarex.org.client.ClientHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod("betterserverlist")
public final class BetterServerListNeoForge {
    public BetterServerListNeoForge(IEventBus modBus, ModContainer container) {
        BetterServerListMod.init();
        // Client-only registrations sit behind this check, so a dedicated server skips the config
        // screen and screen hooks.
        if (FMLEnvironment.getDist().isClient()) {
            // The factory ignores its first argument and builds the config screen from the parent
            // screen and the mod id.
            ModLoadingContext.get().registerExtensionPoint(IConfigScreenFactory.class,
                    () -> (ignored, parent) -> ClientHooks.createConfigScreen(parent, "betterserverlist"));
            ClientBetterServerList.register();
        }
    }
}
