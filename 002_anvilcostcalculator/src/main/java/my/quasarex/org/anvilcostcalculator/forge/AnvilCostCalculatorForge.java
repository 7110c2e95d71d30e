/*
 * Forge entry point: the constructor runs the shared init first, then, only on a client, registers
 * a config-screen factory that opens the shared config screen under this mod's id and registers
 * the client side.
 */
package my.quasarex.org.anvilcostcalculator.forge;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;
import my.quasarex.org.client.ClientHooks;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("anvilcostcalculator")
public final class AnvilCostCalculatorForge {

    public AnvilCostCalculatorForge(FMLJavaModLoadingContext context) {
        AnvilCostCalculatorMod.init();

        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The factory ignores the game instance it is given and passes on only the parent
            // screen and the mod id.
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) ->
                            ClientHooks.createConfigScreen(parent, "anvilcostcalculator")));

            ClientAnvilCostCalculator.register();
        }
    }
}
