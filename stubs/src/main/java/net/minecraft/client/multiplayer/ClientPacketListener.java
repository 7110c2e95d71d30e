// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl server;

    /** The client's end of {@code server}, the integrated server's connection to this player. */
    public ClientPacketListener(ServerGamePacketListenerImpl server) {
        this.server = server;
    }

    /** Sends a custom payload's bytes to the server. */
    public void send(Identifier id, byte[] data) {
        server.handleCustomPayload(id, data);
    }
}
