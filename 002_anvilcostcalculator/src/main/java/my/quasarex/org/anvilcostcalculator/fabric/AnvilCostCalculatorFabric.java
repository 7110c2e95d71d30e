/*
 * Fabric startup entry point; it does no Fabric-specific work and only runs the shared
 * AnvilCostCalculatorMod.init.
 */
package my.quasarex.org.anvilcostcalculator.fabric;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;

import net.fabricmc.api.ModInitializer;

public final class AnvilCostCalculatorFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        AnvilCostCalculatorMod.init();
    }
}
