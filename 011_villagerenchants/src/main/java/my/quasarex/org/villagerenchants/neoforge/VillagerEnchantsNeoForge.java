/*
 * The NeoForge mod entry point, built with the mod bus and container. It runs the shared init on
 * every side. Only on the client does it register a config screen factory, which ignores the
 * container and builds the screen through the shared client hooks from the parent screen, and then
 * attach the client listeners, so a dedicated server skips both.
 */
package my.quasarex.org.villagerenchants.neoforge;

import my.quasarex.org.client.ClientHooks;
import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod("villagerenchants")
public final class VillagerEnchantsNeoForge {
    public VillagerEnchantsNeoForge(IEventBus modBus, ModContainer container) {
        VillagerEnchantsMod.init();
        if (FMLEnvironment.getDist().isClient()) {
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (ignored, parent) -> ClientHooks.createConfigScreen(parent, "villagerenchants"));
            ClientVillagerEnchants.register();
        }
    }
}
