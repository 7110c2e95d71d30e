/*
 * Wires Fabric's startup, server, join and command events to the shared MycelSetup calls.
 */
package my.quasarex.org.fabric;

import my.quasarex.org.internal.MycelSetup;
import my.quasarex.org.internal.PlatformHolder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/** Fabric entry point for Mycel; the client part is {@link MycelFabricClient}. */
public final class MycelFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		FabricLoader loader = FabricLoader.getInstance();
		// Runs first so the platform and config folder are set before anything else here.
		MycelSetup.start(PlatformHolder.Platform.FABRIC, loader.getConfigDir());
		// On a client the stats start from the client entry.
		if (loader.getEnvironmentType() == EnvType.SERVER) MycelSetup.stats(false);
		// Installs the Fabric transport and registers the packets defined so far when a server is
		// starting.
		FabricNetworking.start();
		ServerLifecycleEvents.SERVER_STARTED.register(MycelSetup::serverStarted);
		ServerLifecycleEvents.SERVER_STOPPING.register(MycelSetup::serverStopping);
		// The join event hands over the connection handler, and the joining player is taken from
		// it.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> MycelSetup.playerJoined(handler.getPlayer()));
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				MycelSetup.registerCommands(dispatcher));
	}
}
