package my.quasarex.org.internal;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;

import my.quasarex.org.Mycel;
import my.quasarex.org.client.StatsConsent;
import my.quasarex.org.command.MycelCommand;
import my.quasarex.org.event.MycelEvents;
import my.quasarex.org.event.ServerLifecycleEvent;
import my.quasarex.org.internal.stats.MycelStats;
import my.quasarex.org.update.UpdateChecker;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * What Mycel's three loader entries do alike; each entry only maps its
 * loader's events onto these calls.
 */
public final class MycelSetup {
	private MycelSetup() { }

	/** Sets the loader and config folder and reads Mycel's settings. */
	public static void start(PlatformHolder.Platform platform, Path configDir) {
		PlatformHolder.set(platform, configDir);
		Mycel.initialize();
		UpdateNotices.setEnabled(Mycel.joinNotices.get());
	}

	/** Starts the stats if the player agreed; on the client, asks until they answer. */
	public static void stats(boolean client) {
		MycelStats.init(client);
		if (client) StatsConsent.watch();
	}

	/** Re-arms the update notice, checks for updates in the background and tells the mods the server started. */
	public static void serverStarted(MinecraftServer server) {
		UpdateNotices.clear();
		if (MycelStats.updateCheckerOn()) UpdateChecker.checkAll();
		MycelEvents.fire(new ServerLifecycleEvent(ServerLifecycleEvent.Phase.STARTED, server));
	}

	public static void serverStopping(MinecraftServer server) {
		MycelEvents.fire(new ServerLifecycleEvent(ServerLifecycleEvent.Phase.STOPPING, server));
	}

	public static void playerJoined(ServerPlayer player) {
		UpdateNotices.onJoin(player);
	}

	public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
		MycelCommand.register(dispatcher);
	}
}
