/*
 * Entry point for the mod. The constructor runs the shared `BrewingPlusMod.init` first. Only on a
 * client does it register a config screen factory and the client screen hooks, so those
 * client-only registrations are skipped on a dedicated server.
 */
package my.quasarex.org.brewingplus.neoforge;

import my.quasarex.org.brewingplus.BrewingPlusMod;
import my.quasarex.org.client.ClientHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod("brewingplus")
public final class BrewingPlusNeoForge {
    public BrewingPlusNeoForge(IEventBus modBus, ModContainer container) {
        BrewingPlusMod.init();
        if (FMLEnvironment.getDist().isClient()) {
            // The factory ignores the container it is given and builds the screen through
            // `ClientHooks`, keyed by the same id as the `@Mod` annotation.
            ModLoadingContext.get().registerExtensionPoint(IConfigScreenFactory.class,
                    () -> (modContainer, parent) -> ClientHooks.createConfigScreen(parent, "brewingplus"));
            ClientBrewingPlus.register();
        }
    }
}
