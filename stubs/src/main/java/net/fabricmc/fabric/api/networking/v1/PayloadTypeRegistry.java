// Stand-in for Fabric API's PayloadTypeRegistry: the payload types of each direction, with their codecs.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Payloads;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry(Payloads.TO_SERVER);
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry(Payloads.TO_CLIENT);

    private final Payloads payloads;

    private PayloadTypeRegistry(Payloads payloads) {
        this.payloads = payloads;
    }

    /** What clients send in play. */
    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    /** What the server sends in play. */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /** Registers a payload type with its codec; a type registered twice throws. */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        payloads.codec(type.id(), codec);
    }
}
