// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of payloads, and sending to the
// server. A receiver runs as the payload arrives (the network side); it hands work to the client itself.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Payloads;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (Payloads.TO_CLIENT.hasReceiver(type.id())) return false;
        Payloads.TO_CLIENT.<T>receiver(type.id(), (payload, sender) -> {
            Minecraft client = Minecraft.getInstance();
            handler.receive(payload, new Context(client, client.player));
        });
        return true;
    }

    /** Sends the payload, written by its registered codec, to the server. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game");
        connection.send(payload.type().id(), Payloads.TO_SERVER.encode(payload.type().id(), payload));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
