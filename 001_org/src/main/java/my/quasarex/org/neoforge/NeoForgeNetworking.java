/*
 * Carries Mycel's packets on NeoForge. It keeps the default no-op added(), so packets reach
 * NeoForge only when RegisterPayloadHandlersEvent runs register(). Sending ignores the definition
 * and lets PacketDistributor route the payload by its own type; the direction check has already
 * been made by MycelNetwork.
 */
package my.quasarex.org.neoforge;

import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mycel's packets on NeoForge, registered when NeoForge asks Mycel's mod bus for payload handlers. */
final class NeoForgeNetworking implements MycelNetwork.Transport {
	/** Registers every packet the mods defined; NeoForge asks once all mods are built. */
	static void register(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar("1");
		// definitions() is a copy, taken in registration order
		for (PacketDefinition<?> definition : MycelNetwork.definitions()) add(registrar, definition);
	}

	/**
	 * binds the wildcard to T, so type, codec and handler agree for the registrar
	 */
	private static <T extends CustomPacketPayload> void add(PayloadRegistrar registrar, PacketDefinition<T> definition) {
		if (definition.direction() == PacketDefinition.Direction.TO_SERVER) {
			// on the server the context's player is cast to ServerPlayer and becomes the Context
			// sender; a throwing handler is logged by handle()
			registrar.playToServer(definition.type(), definition.codec(),
					(payload, context) -> definition.handle(payload, (ServerPlayer) context.player()));
		} else {
			// a client-bound packet has no sender, so the handler gets null
			registrar.playToClient(definition.type(), definition.codec(), (payload, context) -> definition.handle(payload, null));
		}
	}

	@Override
	public <T extends CustomPacketPayload> void sendToServer(PacketDefinition<T> definition, T payload) {
		PacketDistributor.sendToServer(payload);
	}

	@Override
	public <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, PacketDefinition<T> definition, T payload) {
		PacketDistributor.sendToPlayer(player, payload);
	}

	@Override
	public boolean canSend(ServerPlayer player, PacketDefinition<?> definition) {
		// true only when the player's connection announced this payload's channel id
		return player.connection.hasChannel(definition.type().id());
	}
}
