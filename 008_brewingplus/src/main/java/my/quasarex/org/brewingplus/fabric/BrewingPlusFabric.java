/*
 * Fabric's common entry point, which hands all mod startup to the shared BrewingPlusMod.init.
 */
package my.quasarex.org.brewingplus.fabric;

import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.fabricmc.api.ModInitializer;

public final class BrewingPlusFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        BrewingPlusMod.init();
    }
}
