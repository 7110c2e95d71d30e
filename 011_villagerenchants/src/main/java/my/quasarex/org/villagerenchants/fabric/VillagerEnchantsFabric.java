/*
 * Fabric common entry point, whose only work is handing startup to VillagerEnchantsMod.init.
 */
package my.quasarex.org.villagerenchants.fabric;

import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.fabricmc.api.ModInitializer;

public final class VillagerEnchantsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        VillagerEnchantsMod.init();
    }
}
