/*
 * Runs when NeoForge constructs Mycel's mod and hands it the mod bus. MycelSetup gets the platform
 * and config folder first, then the side for the stats, before the transport is set and any
 * listener is added. Payload registration listens on the mod bus; server start, stop, login and
 * command events listen on NeoForge's game bus.
 */
package my.quasarex.org.neoforge;

import my.quasarex.org.Mycel;
import my.quasarex.org.internal.MycelSetup;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.network.MycelNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** NeoForge entry point for Mycel. */
@Mod(Mycel.ID)
public final class MycelNeoForge {
	public MycelNeoForge(IEventBus modBus, ModContainer container) {
		MycelSetup.start(PlatformHolder.Platform.NEOFORGE, FMLPaths.CONFIGDIR.get());
		MycelSetup.stats(FMLEnvironment.getDist().isClient());
		// set here, before the mod bus asks for payload handlers, since register() reads the
		// definitions collected by then
		MycelNetwork.use(new NeoForgeNetworking());
		modBus.addListener(RegisterPayloadHandlersEvent.class, NeoForgeNetworking::register);
		NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> MycelSetup.serverStarted(event.getServer()));
		NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> MycelSetup.serverStopping(event.getServer()));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
			// the login event carries a player entity; only a ServerPlayer is passed on
			if (event.getEntity() instanceof ServerPlayer player) MycelSetup.playerJoined(player);
		});
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> MycelSetup.registerCommands(event.getDispatcher()));
	}
}
