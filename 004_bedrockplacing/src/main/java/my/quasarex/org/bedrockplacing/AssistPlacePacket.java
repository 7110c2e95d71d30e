package my.quasarex.org.bedrockplacing;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client-to-server request for an assisted air-click placement. Carries only
 * which hand was used; the server re-derives the target from the player's own
 * state.
 */
public record AssistPlacePacket(boolean offhand) implements CustomPacketPayload {

    /**
     * Channel id bedrockplacing:assist; client and server must use the same id for this payload to
     * reach the handler.
     */
    public static final Type<AssistPlacePacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("bedrockplacing", "assist"));

    /**
     * The wire form is just the offhand boolean, one byte; false means the main hand.
     */
    public static final StreamCodec<FriendlyByteBuf, AssistPlacePacket> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, AssistPlacePacket::offhand, AssistPlacePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
