package my.quasarex.org.fabric;

import my.quasarex.org.internal.MycelSetup;

import net.fabricmc.api.ClientModInitializer;

/** Fabric client entry point for Mycel: the stats and their consent prompt, and the mods' client packets. */
public final class MycelFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		MycelSetup.stats(true);
		// Every mod's common entry has run by now, so their packets are defined.
		FabricNetworking.flushClient();
	}
}
