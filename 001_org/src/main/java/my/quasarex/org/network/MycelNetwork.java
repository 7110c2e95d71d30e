package my.quasarex.org.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mods' packets on whichever loader runs: register a mod's
 * {@link PacketDefinition}s once at start, then send them. The loader's part
 * is a {@link Transport}, set by Mycel's entry for that loader.
 */
public final class MycelNetwork {
	/** How the running loader registers and sends packets. */
	public interface Transport {
		/** A packet was registered; loaders that take channels at any time register it here. */
		default void added(PacketDefinition<?> definition) { }

		<T extends CustomPacketPayload> void sendToServer(PacketDefinition<T> definition, T payload);

		<T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, PacketDefinition<T> definition, T payload);

		boolean canSend(ServerPlayer player, PacketDefinition<?> definition);
	}

	private static final List<PacketDefinition<?>> DEFINITIONS = new CopyOnWriteArrayList<>();
	private static volatile Transport transport;

	private MycelNetwork() { }

	/** Registers a mod's packets; a channel id may be registered once. */
	public static synchronized void register(ModMetadata mod, PacketDefinition<?>... definitions) {
		for (PacketDefinition<?> definition : definitions) {
			for (PacketDefinition<?> known : DEFINITIONS) {
				if (known.type().id().equals(definition.type().id())) {
					throw new IllegalArgumentException("Packet " + definition.type().id() + " is registered twice");
				}
			}
			DEFINITIONS.add(definition);
			if (transport != null) transport.added(definition);
			MycelLog.debug("{} registered packet {}", mod.id(), definition.type().id());
		}
	}

	/** Every registered packet, in the order registered. */
	public static List<PacketDefinition<?>> definitions() {
		return List.copyOf(DEFINITIONS);
	}

	/** Sets the running loader's transport and hands it the packets registered so far; Mycel's loader entries call it. */
	public static synchronized void use(Transport loader) {
		transport = loader;
		DEFINITIONS.forEach(loader::added);
	}

	/** Sends a to-server packet from the client. */
	public static <T extends CustomPacketPayload> void sendToServer(PacketDefinition<T> definition, T payload) {
		transport(definition, PacketDefinition.Direction.TO_SERVER).sendToServer(definition, payload);
	}

	/** Sends a to-client packet to one player. */
	public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, PacketDefinition<T> definition, T payload) {
		transport(definition, PacketDefinition.Direction.TO_CLIENT).sendToPlayer(player, definition, payload);
	}

	/** Whether the player's client registered the packet's channel (it has the mod), so it may be sent there. */
	public static boolean canSend(ServerPlayer player, PacketDefinition<?> definition) {
		Transport loader = transport;
		return loader != null && loader.canSend(player, definition);
	}

	private static Transport transport(PacketDefinition<?> definition, PacketDefinition.Direction direction) {
		if (definition.direction() != direction) {
			throw new IllegalArgumentException("Packet " + definition.type().id() + " goes " + definition.direction());
		}
		Transport loader = transport;
		if (loader == null) throw new IllegalStateException("Mycel's loader entry has not run yet");
		return loader;
	}
}
