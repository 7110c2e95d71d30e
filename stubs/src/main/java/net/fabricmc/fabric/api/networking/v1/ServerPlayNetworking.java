// Stand-in for Fabric API's ServerPlayNetworking: the server's receivers of payloads, and sending to a
// player. A receiver runs as the payload arrives (the network side); it hands work to the server itself.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Payloads;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (Payloads.TO_SERVER.hasReceiver(type.id())) return false;
        Payloads.TO_SERVER.<T>receiver(type.id(), (payload, player) -> handler.receive(payload, new Context(player.getServer(), player)));
        return true;
    }

    /** Sends the payload, written by its registered codec, to the player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload.type().id(), Payloads.TO_CLIENT.encode(payload.type().id(), payload));
    }

    /** Whether the player's client registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.hasChannel(type.id());
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
