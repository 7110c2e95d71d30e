// Stand-in for Forge's SimpleChannel: one named channel carrying one kind of message each way it is
// built for, written and read by the message's codec.
package net.minecraftforge.network;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.event.network.CustomPayloadEvent;
import standin.Payloads;

public class SimpleChannel {
    private final Identifier name;

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(NetworkDirection direction) {
        return new MessageBuilder<>(direction);
    }

    /** Sends the message to the target: the server, or one player's client. */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        if (target.player() == null) {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            if (connection == null) throw new IllegalStateException("Not connected to a server");
            connection.send(name, Payloads.TO_SERVER.encode(name, message));
        } else {
            target.player().connection.send(name, Payloads.TO_CLIENT.encode(name, message));
        }
    }

    /** Whether the other end of the connection has this channel. */
    public boolean isRemotePresent(ServerGamePacketListenerImpl connection) {
        return connection.hasChannel(name);
    }

    public final class MessageBuilder<M> {
        private final NetworkDirection direction;
        private StreamCodec<? super FriendlyByteBuf, M> codec;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(NetworkDirection direction) {
            this.direction = direction;
        }

        public MessageBuilder<M> codec(StreamCodec<? super FriendlyByteBuf, M> codec) {
            this.codec = codec;
            return this;
        }

        /** The handler, run on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        /**
         * Codec and receiver are keyed by the channel name alone, with no per-message index as
         * Forge's SimpleChannel writes, so each direction of a channel holds the one codec and
         * handler given here.
         */
        public SimpleChannel add() {
            if (direction == NetworkDirection.PLAY_TO_SERVER) {
                Payloads.TO_SERVER.codec(name, codec);
                Payloads.TO_SERVER.<M>receiver(name, (message, player) ->
                        player.getServer().execute(() -> consumer.accept(message, new CustomPayloadEvent.Context(player))));
            } else {
                Payloads.TO_CLIENT.codec(name, codec);
                Payloads.TO_CLIENT.<M>receiver(name, (message, sender) ->
                        Minecraft.getInstance().execute(() -> consumer.accept(message, new CustomPayloadEvent.Context(null))));
            }
            return SimpleChannel.this;
        }
    }
}
