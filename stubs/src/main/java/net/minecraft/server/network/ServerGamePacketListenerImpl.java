// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's connection to a player.
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import standin.Payloads;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    /** The custom payload channels the player's client registered. */
    private final Set<Identifier> channels;

    /** The connection of a player whose client registered no channels. */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this(player, Set.of());
    }

    public ServerGamePacketListenerImpl(ServerPlayer player, Set<Identifier> channels) {
        this.player = player;
        this.channels = Set.copyOf(channels);
    }

    public boolean hasChannel(Identifier id) {
        return channels.contains(id);
    }

    /** Sends a custom payload's bytes to the player's client, which drops a channel it did not register. */
    public void send(Identifier id, byte[] data) {
        if (hasChannel(id)) Payloads.TO_CLIENT.receive(null, id, data);
    }

    /** A custom payload's bytes from the player's client. */
    public void handleCustomPayload(Identifier id, byte[] data) {
        Payloads.TO_SERVER.receive(player, id, data);
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
