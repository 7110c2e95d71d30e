// Stand-in host: the custom payload channels of the loader that runs, one table per direction: each
// channel's codec, and the receiver that takes its payloads as their bytes arrive.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class Payloads {
    /** What clients send to the server. */
    public static final Payloads TO_SERVER = new Payloads("serverbound");
    /** What the server sends to clients. */
    public static final Payloads TO_CLIENT = new Payloads("clientbound");

    private final String name;
    private final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();
    private final Map<Identifier, BiConsumer<Object, ServerPlayer>> receivers = new ConcurrentHashMap<>();

    private Payloads(String name) {
        this.name = name;
    }

    /** Registers a channel's codec; a second codec for one channel is refused, as the loaders do. */
    public void codec(Identifier id, StreamCodec<? super FriendlyByteBuf, ?> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException(id + " is already registered " + name);
    }

    /** Sets what takes the channel's payloads: the payload and, on the server, the player who sent it. */
    @SuppressWarnings("unchecked")
    public <T> void receiver(Identifier id, BiConsumer<T, ServerPlayer> receiver) {
        receivers.put(id, (BiConsumer<Object, ServerPlayer>) receiver);
    }

    public boolean hasReceiver(Identifier id) {
        return receivers.containsKey(id);
    }

    /** The channels that have a receiver here. */
    public Set<Identifier> channels() {
        return Set.copyOf(receivers.keySet());
    }

    /** The bytes that travel for {@code payload}, written by its channel's codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public byte[] encode(Identifier id, Object payload) {
        StreamCodec codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException(id + " is not registered " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        return buf.bytes();
    }

    /** Bytes arrived: the channel's codec reads them and its receiver takes the payload; unknown channels are dropped. */
    public void receive(ServerPlayer sender, Identifier id, byte[] data) {
        StreamCodec<? super FriendlyByteBuf, ?> codec = codecs.get(id);
        BiConsumer<Object, ServerPlayer> receiver = receivers.get(id);
        if (codec == null || receiver == null) return;
        receiver.accept(codec.decode(new FriendlyByteBuf(data)), sender);
    }
}
