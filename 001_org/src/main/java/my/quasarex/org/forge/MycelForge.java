/*
 * Sets Mycel up at mod construction and forwards Forge's server start and stop, player login and
 * command registration events to the shared MycelSetup calls.
 */
package my.quasarex.org.forge;

import my.quasarex.org.Mycel;
import my.quasarex.org.internal.MycelSetup;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.network.MycelNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/** Forge entry point for Mycel. */
@Mod(Mycel.ID)
public final class MycelForge {
	public MycelForge(FMLJavaModLoadingContext context) {
		MycelSetup.start(PlatformHolder.Platform.FORGE, FMLPaths.CONFIGDIR.get());
		// One entry serves both sides here, so the client flag comes from the dist being loaded.
		MycelSetup.stats(FMLEnvironment.dist == Dist.CLIENT);
		// Installs the Forge transport, which keeps one channel per packet id.
		MycelNetwork.use(new ForgeNetworking());
		ServerStartedEvent.BUS.addListener(event -> MycelSetup.serverStarted(event.getServer()));
		ServerStoppingEvent.BUS.addListener(event -> MycelSetup.serverStopping(event.getServer()));
		PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
			// Only server-side players are passed on; any other entity type is ignored.
			if (event.getEntity() instanceof ServerPlayer player) MycelSetup.playerJoined(player);
		});
		RegisterCommandsEvent.BUS.addListener(event -> MycelSetup.registerCommands(event.getDispatcher()));
	}
}
