package my.quasarex.org.fabric;

import my.quasarex.org.internal.MycelSetup;

import net.fabricmc.api.ClientModInitializer;

/** Fabric client entry point for Mycel: the stats and their consent prompt. */
public final class MycelFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		MycelSetup.stats(true);
	}
}
