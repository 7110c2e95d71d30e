package my.quasarex.org.betterserverlist.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.quasarex.org.betterserverlist.BetterServerListMod;
import my.quasarex.org.betterserverlist.data.Library;
import my.quasarex.org.betterserverlist.data.SavedServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

/**
 * The vanilla servers.dat, in the {@link Library} shape and nothing more.
 *
 * Only names and addresses pass through here. All writing goes through {@link ServerList}.
 *
 * Remembers the {@link ServerData} it hands out, so the same live instance is reused.
 */
final class VanillaServers {
	private final Minecraft minecraft = Minecraft.getInstance();

	/** Entries read by the last load(). */
	private final List<Library.Entry> entries = new ArrayList<>();

	/** Data already handed out, keyed by address, so repeat opens reuse the same live instance. */
	private final Map<String, ServerData> byKey = new HashMap<>();

	/** Reads servers.dat into memory. */
	void load() {
		ServerList list = new ServerList(minecraft);
		list.load();
		// Only the pairs are reset; byKey is kept.
		entries.clear();
		for (int i = 0; i < list.size(); i++) {
			ServerData data = list.get(i);
			entries.add(new Library.Entry(data.name, data.ip));
			// Never overwrite data we already have; the first entry for an address wins.
			byKey.putIfAbsent(SavedServer.key(data.ip), data);
		}
		BetterServerListMod.debug("servers.dat: {} servers", entries.size());
	}

	/** Name and address pairs read by load(). */
	List<Library.Entry> entries() {
		return entries;
	}

	/** Live data for a server, created when it has none yet. */
	ServerData data(SavedServer server) {
		return byKey.computeIfAbsent(server.key(), key ->
				new ServerData(server.name, server.address.trim(), ServerData.Type.OTHER));
	}

	/** Writes the library over servers.dat and saves it. */
	void save(Library library) {
		ServerList list = new ServerList(minecraft);
		list.load();
		// Empties the list and refills it in library order, so servers.dat ends up matching
		// mirror() exactly.
		while (list.size() > 0) {
			list.remove(list.get(0));
		}
		for (Library.Entry entry : library.mirror()) {
			// Reuse the data we already pinged rather than creating a new one.
			ServerData data = byKey.computeIfAbsent(SavedServer.key(entry.address()),
					key -> new ServerData(entry.name(), entry.address(), ServerData.Type.OTHER));
			// Overwriting name and address on the reused instance carries renames into servers.dat
			// while keeping its ping state.
			data.name = entry.name();
			data.ip = entry.address();
			list.add(data, false);
		}
		list.save();
	}

	/**
	 * Find or create the saved entry for a server we are about to join.
	 */
	ServerData rememberDirect(ServerData typed) {
		ServerList list = new ServerList(minecraft);
		list.load();
		// Matched against the address exactly as typed.
		ServerData known = list.get(typed.ip);
		if (known != null) {
			// Prefers the live instance held here so earlier ping results carry over.
			return byKey.getOrDefault(SavedServer.key(known.ip), known);
		}
		// Not known yet, so add it and save right away.
		list.add(typed, true);
		list.save();
		return typed;
	}
}
