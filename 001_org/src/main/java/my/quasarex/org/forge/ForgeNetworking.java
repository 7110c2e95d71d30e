/*
 * Backs MycelNetwork on Forge. added builds a channel per packet id and stores it, and the send
 * and canSend methods look that channel up by the same id.
 */
package my.quasarex.org.forge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Mycel's packets on Forge: each gets a channel of its own, named by its id, as it is registered. */
final class ForgeNetworking implements MycelNetwork.Transport {
	private final Map<Identifier, SimpleChannel> channels = new ConcurrentHashMap<>();

	@Override
	public void added(PacketDefinition<?> definition) {
		// computeIfAbsent builds a channel only the first time an id is seen, so a repeated
		// definition keeps the first channel.
		channels.computeIfAbsent(definition.type().id(), id -> channel(definition));
	}

	private static <T extends CustomPacketPayload> SimpleChannel channel(PacketDefinition<T> definition) {
		boolean toServer = definition.direction() == PacketDefinition.Direction.TO_SERVER;
		// Each channel carries the one message type in the packet's direction, encoded with its
		// codec, and runs the handler on the main thread with the sender from the context.
		return ChannelBuilder.named(definition.type().id()).simpleChannel()
				.<T>messageBuilder(toServer ? NetworkDirection.PLAY_TO_SERVER : NetworkDirection.PLAY_TO_CLIENT)
				.codec(definition.codec())
				.consumerMainThread((payload, context) -> definition.handle(payload, context.getSender()))
				.add();
	}

	@Override
	public <T extends CustomPacketPayload> void sendToServer(PacketDefinition<T> definition, T payload) {
		// Relies on added having run for this definition, since the looked-up channel is used
		// without a check.
		channels.get(definition.type().id()).send(payload, PacketDistributor.SERVER.noArg());
	}

	@Override
	public <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, PacketDefinition<T> definition, T payload) {
		channels.get(definition.type().id()).send(payload, PacketDistributor.PLAYER.with(player));
	}

	@Override
	public boolean canSend(ServerPlayer player, PacketDefinition<?> definition) {
		SimpleChannel channel = channels.get(definition.type().id());
		// False when no channel exists for the id; otherwise, whether the player's connection has
		// the channel on the other side.
		return channel != null && channel.isRemotePresent(player.connection);
	}
}
