/*
 * Sets the mod up under Forge: the constructor runs the shared initialisation first, and only on
 * the physical client registers a factory for the config screen and then the client-side
 * registration.
 */
package my.quasarex.org.villagerenchants.forge;

import my.quasarex.org.client.ClientHooks;
import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("villagerenchants")
public final class VillagerEnchantsForge {
    public VillagerEnchantsForge(FMLJavaModLoadingContext context) {
        VillagerEnchantsMod.init();
        // Client-only classes are touched only on the client, so a dedicated server never loads
        // them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The factory is given the game client and the parent screen; only the parent is
            // passed on, together with the mod id, to build the screen.
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, parent) -> ClientHooks.createConfigScreen(parent, "villagerenchants")));
            ClientVillagerEnchants.register();
        }
    }
}
