// Stand-in for NeoForge's PacketDistributor: sends payloads, written by their registered codecs.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Payloads;

/**
 * NeoForge's class also sends to all players, a dimension or nearby players; this one only to the
 * server or one player.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send payloads to the server when not in a world");
        connection.send(payload.type().id(), Payloads.TO_SERVER.encode(payload.type().id(), payload));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload.type().id(), Payloads.TO_CLIENT.encode(payload.type().id(), payload));
    }
}
