/*
 * Pings saved servers and reads the replies back out of each server's shared `ServerData`. That
 * data comes from `VanillaServers`, so any screen using the same instance sees the same state.
 * `start` moves a server from INITIAL to PINGING and sends the ping to a shared pool. Results and
 * icon changes are passed back to the client thread through `minecraft.execute`. `tick` must be
 * called regularly: it advances the pinger and prunes the running set. `refresh` and `stop` cancel
 * connections and reset state. `icon` keeps one favicon texture per server key, shared by all
 * instances.
 */
package my.quasarex.org.betterserverlist.client;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mojang.blaze3d.platform.NativeImage;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import my.quasarex.org.betterserverlist.BetterServerListMod;
import my.quasarex.org.betterserverlist.data.Rows;
import my.quasarex.org.betterserverlist.data.SavedServer;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.EventLoopGroupHolder;

/**
 * Pings servers with its own pinger instead of borrowing the vanilla screen's.
 *
 * Reads replies out of the {@link ServerData} after each ping.
 */
final class Pings implements Rows.Status {
	/**
	 * Five daemon threads shared by every instance, so they never keep the game running on exit.
	 */
	private static final ThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(5,
			new ThreadFactoryBuilder()
					.setNameFormat("Better Server List Pinger #%d")
					.setDaemon(true)
					.build());

	/**
	 * Static, so textures persist across screens. Entries are never removed here.
	 */
	private static final Map<String, Icon> ICONS = new HashMap<>();

	/**
	 * These texts are also matched against the motd in `tick`.
	 */
	static final Component CANT_RESOLVE = Component.translatable("multiplayer.status.cannot_resolve")
			.withColor(0xFFEF5350);
	static final Component CANT_CONNECT = Component.translatable("multiplayer.status.cannot_connect")
			.withColor(0xFFEF5350);

	private final Minecraft minecraft = Minecraft.getInstance();
	private final ServerStatusPinger pinger = new ServerStatusPinger();
	private final VanillaServers vanilla;
	private final Runnable onResult;
	private final Runnable onIconChange;

	/** Servers with a ping still in flight. Iterated every tick. */
	private final Set<ServerData> running = new LinkedHashSet<>();

	private static final class Icon {
		final FaviconTexture texture;
		/**
		 * Bytes last uploaded to `texture`, compared against new bytes to detect a change.
		 */
		byte[] bytes;

		Icon(FaviconTexture texture) {
			this.texture = texture;
		}
	}

	Pings(VanillaServers vanilla, Runnable onResult, Runnable onIconChange) {
		this.vanilla = vanilla;
		this.onResult = onResult;
		this.onIconChange = onIconChange;
	}

	ServerData data(SavedServer server) {
		return vanilla.data(server);
	}

	/** Pings one server, unless it already has. */
	void start(SavedServer server) {
		ServerData data = data(server);
		// Only an INITIAL server is pinged. `refresh` or `stop` must reset a server before it can
		// be pinged again.
		if (data.state() != ServerData.State.INITIAL) {
			return;
		}
		data.setState(ServerData.State.PINGING);
		running.add(data);
		// Clears the previous failure text, which would otherwise make `tick` mark the new ping
		// unreachable at once.
		data.motd = Component.empty();
		data.status = Component.empty();

		POOL.submit(() -> {
			try {
				pinger.pingServer(data, () -> minecraft.execute(onIconChange), () -> {
					// A reply counts as SUCCESSFUL only if its protocol matches the running game.
					// Any other protocol is INCOMPATIBLE.
					data.setState(data.protocol == SharedConstants.getCurrentVersion().protocolVersion()
							? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE);
					minecraft.execute(onResult);
				}, EventLoopGroupHolder.remote(minecraft.options.useNativeTransport()));
			} catch (UnknownHostException e) {
				// An address that cannot be resolved is reported with the cannot-resolve text. Any
				// other exception uses the cannot-connect text.
				fail(data, CANT_RESOLVE);
			} catch (Exception e) {
				BetterServerListMod.debug("Ping of {} failed: {}", data.ip, e.toString());
				fail(data, CANT_CONNECT);
			}
		});
	}

	/**
	 * Runs on a pool thread. Only the callback is moved to the client thread.
	 */
	private void fail(ServerData data, Component motd) {
		data.setState(ServerData.State.UNREACHABLE);
		data.motd = motd;
		data.status = Component.empty();
		minecraft.execute(onResult);
	}

	/** Pings these servers again, and nothing else. */
	void refresh(Iterable<SavedServer> servers) {
		// Drops open connections before the states are reset.
		pinger.removeAll();
		for (SavedServer server : servers) {
			// All servers are reset first. If a server appears twice in `servers`, its second
			// `start` returns at once because it is already PINGING.
			data(server).setState(ServerData.State.INITIAL);
		}
		for (SavedServer server : servers) {
			start(server);
		}
	}

	/**
	 * Drops finished pings from the running set, and marks a ping whose motd shows a can't-connect or
	 * unknown-host message as unreachable.
	 */
	void tick() {
		pinger.tick();
		if (running.isEmpty()) {
			return;
		}
		// Failures written into the motd are detected by comparing plain text.
		String cantConnect = CANT_CONNECT.getString();
		String unknownHost = ConnectScreen.UNKNOWN_HOST_MESSAGE.getString();
		boolean changed = false;
		Iterator<ServerData> it = running.iterator();
		while (it.hasNext()) {
			ServerData data = it.next();
			// Servers that have finished, successfully or not, leave the set.
			if (data.state() != ServerData.State.PINGING) {
				it.remove();
				continue;
			}
			String motd = data.motd == null ? "" : data.motd.getString();
			if (motd.equals(cantConnect) || motd.equals(unknownHost)) {
				data.setState(ServerData.State.UNREACHABLE);
				it.remove();
				changed = true;
			}
		}
		// The callback fires only when this tick marked a server unreachable.
		if (changed) {
			onResult.run();
		}
	}

	/** Cancels pings that have not replied yet. */
	void stop(Iterable<SavedServer> servers) {
		pinger.removeAll();
		for (SavedServer server : servers) {
			ServerData data = data(server);
			// Finished results are kept. Only unanswered pings go back to INITIAL so they can
			// start again.
			if (data.state() == ServerData.State.PINGING) {
				data.setState(ServerData.State.INITIAL);
			}
		}
	}

	/** Favicon texture for this server, cleared while it has no valid icon. */
	Identifier icon(SavedServer server) {
		ServerData data = data(server);
		// One texture per server key, named under this mod's prefix.
		Icon icon = ICONS.computeIfAbsent(server.key(), key ->
				new Icon(FaviconTexture.forServer(minecraft.getTextureManager(),
						"betterserverlist/" + key)));
		byte[] bytes = data.getIconBytes();
		// `Arrays.equals` treats two nulls as equal, so an icon that stays missing does no work.
		if (!Arrays.equals(bytes, icon.bytes)) {
			icon.bytes = bytes;
			if (bytes == null) {
				icon.texture.clear();
			} else {
				try {
					icon.texture.upload(NativeImage.read(bytes));
				} catch (Throwable t) {
					BetterServerListMod.warn("Invalid icon for server {} ({}): {}",
							data.name, data.ip, t.toString());
					// Clearing the data's bytes as well means the next call sees null on both
					// sides and does not retry the bad image.
					data.setIconBytes(null);
					icon.bytes = null;
					icon.texture.clear();
				}
			}
		}
		return icon.texture.textureLocation();
	}

	@Override
	public int players(SavedServer server) {
		ServerData data = data(server);
		boolean answered = data.state() == ServerData.State.SUCCESSFUL
				|| data.state() == ServerData.State.INCOMPATIBLE;
		// Returns -1 until the server answers, or if the reply had no player info.
		return answered && data.players != null ? data.players.online() : -1;
	}

	@Override
	public long ping(SavedServer server) {
		ServerData data = data(server);
		// INCOMPATIBLE servers report -1 even though they answered.
		return data.state() == ServerData.State.SUCCESSFUL ? data.ping : -1L;
	}

	@Override
	public boolean offline(SavedServer server) {
		return data(server).state() == ServerData.State.UNREACHABLE;
	}

	@Override
	public String motd(SavedServer server) {
		Component motd = data(server).motd;
		return motd == null ? "" : motd.getString();
	}
}
