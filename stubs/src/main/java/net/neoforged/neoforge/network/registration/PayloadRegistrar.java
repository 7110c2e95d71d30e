// Stand-in for NeoForge's PayloadRegistrar: registers a payload's codec and handler for one direction.
// Handlers run on the receiving side's main thread, as NeoForge runs them by default.
package net.neoforged.neoforge.network.registration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.Payloads;

public class PayloadRegistrar {
    /** A payload clients send; its handler runs on the server thread with the sending player. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Payloads.TO_SERVER.codec(type.id(), codec);
        Payloads.TO_SERVER.<T>receiver(type.id(), (payload, player) ->
                player.getServer().execute(() -> handler.handle(payload, () -> player)));
        return this;
    }

    /** A payload the server sends; its handler runs on the client thread. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Payloads.TO_CLIENT.codec(type.id(), codec);
        Payloads.TO_CLIENT.<T>receiver(type.id(), (payload, sender) -> {
            Minecraft client = Minecraft.getInstance();
            client.execute(() -> handler.handle(payload, () -> client.player));
        });
        return this;
    }
}
