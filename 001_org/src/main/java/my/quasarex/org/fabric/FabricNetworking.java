package my.quasarex.org.fabric;

import java.util.HashSet;
import java.util.Set;

import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Mycel's packets on Fabric. {@link #flush()} registers the packets defined so
 * far with Fabric's payload types and server receivers, {@link #flushClient()}
 * also the client receivers; packets already registered are skipped, so both
 * may run more than once.
 */
public final class FabricNetworking {
	/** Packet ids whose payload type (and server receiver) is registered; access under the class lock. */
	private static final Set<Identifier> REGISTERED = new HashSet<>();
	/** Packet ids with a client receiver; access under the class lock. */
	private static final Set<Identifier> CLIENT = new HashSet<>();

	private FabricNetworking() { }

	/** Sends through Fabric; packets the mods define after Mycel's entry are registered as the server starts. */
	static void start() {
		MycelNetwork.use(new MycelNetwork.Transport() {
			@Override
			public <T extends CustomPacketPayload> void sendToServer(PacketDefinition<T> definition, T payload) {
				ClientPlayNetworking.send(payload);
			}

			@Override
			public <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, PacketDefinition<T> definition, T payload) {
				ServerPlayNetworking.send(player, payload);
			}

			@Override
			public boolean canSend(ServerPlayer player, PacketDefinition<?> definition) {
				return ServerPlayNetworking.canSend(player, definition.type());
			}
		});
		ServerLifecycleEvents.SERVER_STARTING.register(server -> flush());
	}

	public static synchronized void flush() {
		for (PacketDefinition<?> definition : MycelNetwork.definitions()) {
			if (REGISTERED.add(definition.type().id())) register(definition);
		}
	}

	public static synchronized void flushClient() {
		flush();
		for (PacketDefinition<?> definition : MycelNetwork.definitions()) {
			if (definition.direction() == PacketDefinition.Direction.TO_CLIENT && CLIENT.add(definition.type().id())) {
				receiveOnClient(definition);
			}
		}
	}

	private static <T extends CustomPacketPayload> void register(PacketDefinition<T> definition) {
		if (definition.direction() == PacketDefinition.Direction.TO_CLIENT) {
			PayloadTypeRegistry.clientboundPlay().register(definition.type(), definition.codec());
			return;
		}
		PayloadTypeRegistry.serverboundPlay().register(definition.type(), definition.codec());
		// The receiver runs on the network side; the handler on the server thread.
		ServerPlayNetworking.registerGlobalReceiver(definition.type(), (payload, context) -> {
			ServerPlayer sender = context.player();
			context.server().execute(() -> definition.handle(payload, sender));
		});
	}

	private static <T extends CustomPacketPayload> void receiveOnClient(PacketDefinition<T> definition) {
		ClientPlayNetworking.registerGlobalReceiver(definition.type(),
				(payload, context) -> context.client().execute(() -> definition.handle(payload, null)));
	}
}
