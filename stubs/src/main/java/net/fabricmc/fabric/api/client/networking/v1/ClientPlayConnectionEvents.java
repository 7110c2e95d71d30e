// Stand-in for Fabric API's ClientPlayConnectionEvents: the client joined a world, or left it.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Holds only JOIN and DISCONNECT; Fabric also offers INIT.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(all -> (handler, sender, client) ->
            all.forEach(l -> l.onPlayReady(handler, sender, client)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (handler, client) ->
            all.forEach(l -> l.onPlayDisconnect(handler, client)));

    private ClientPlayConnectionEvents() {
    }

    public interface Join {
        void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client);
    }

    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
