/*
 * Entry point for the NeoForge loader: runs the shared mod setup on both sides, then, on the
 * client only, registers a config screen factory and the client event listeners.
 */
package my.quasarex.org.anvilcostcalculator.neoforge;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;
import my.quasarex.org.client.ClientHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod("anvilcostcalculator")
public final class AnvilCostCalculatorNeoForge {

    public AnvilCostCalculatorNeoForge(IEventBus modBus, ModContainer container) {
        AnvilCostCalculatorMod.init();

        // Client-only registration is kept behind this check.
        if (FMLEnvironment.getDist().isClient()) {
            // The factory ignores its first argument and builds the screen from the parent and mod
            // id.
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (ignored, parent) -> ClientHooks.createConfigScreen(parent, "anvilcostcalculator"));

            ClientAnvilCostCalculator.register();
        }
    }
}
