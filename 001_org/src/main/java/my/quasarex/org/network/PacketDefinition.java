package my.quasarex.org.network;

import my.quasarex.org.logging.MycelLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * One packet of a mod: its channel, how it is written and read, which way it
 * travels and the handler that takes it. Register it with
 * {@link MycelNetwork#register}; the handler then runs on the receiving side's
 * thread (the server thread for {@link #toServer}, the client thread for
 * {@link #toClient}).
 *
 * @param <T> the payload
 */
public final class PacketDefinition<T extends CustomPacketPayload> {
	/** Which way a packet travels. */
	public enum Direction { TO_SERVER, TO_CLIENT }

	/** Takes a payload that arrived. */
	@FunctionalInterface
	public interface Handler<T> {
		void handle(T payload, Context context);
	}

	/**
	 * Where a payload came from.
	 *
	 * @param sender the player who sent it, on the server; null on the client
	 */
	public record Context(ServerPlayer sender) { }

	private final CustomPacketPayload.Type<T> type;
	private final StreamCodec<FriendlyByteBuf, T> codec;
	private final Direction direction;
	private final Handler<T> handler;

	private PacketDefinition(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, Direction direction, Handler<T> handler) {
		this.type = type;
		this.codec = codec;
		this.direction = direction;
		this.handler = handler;
	}

	/** A packet the client sends; the handler runs on the server thread, with the sender in its context. */
	public static <T extends CustomPacketPayload> PacketDefinition<T> toServer(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, Handler<T> handler) {
		return new PacketDefinition<>(type, codec, Direction.TO_SERVER, handler);
	}

	/** A packet the server sends to a player; the handler runs on the client thread. */
	public static <T extends CustomPacketPayload> PacketDefinition<T> toClient(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, Handler<T> handler) {
		return new PacketDefinition<>(type, codec, Direction.TO_CLIENT, handler);
	}

	public CustomPacketPayload.Type<T> type() {
		return type;
	}

	public StreamCodec<FriendlyByteBuf, T> codec() {
		return codec;
	}

	public Direction direction() {
		return direction;
	}

	/** Runs the handler on the thread the caller is on; a handler that throws is logged and the game goes on. */
	public void handle(T payload, ServerPlayer sender) {
		try {
			handler.handle(payload, new Context(sender));
		} catch (RuntimeException e) {
			MycelLog.warnMod(type.id().getNamespace(), "Packet {} failed: {}", type.id(), e.toString());
		}
	}
}
