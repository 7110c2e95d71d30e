/*
 * Common mod entry point; it only hands startup over to BetterServerListMod.init.
 */
package my.quasarex.org.betterserverlist.fabric;

import my.quasarex.org.betterserverlist.BetterServerListMod;

import net.fabricmc.api.ModInitializer;

public final class BetterServerListFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        BetterServerListMod.init();
    }
}
