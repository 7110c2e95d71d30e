// Stand-in for Minecraft's ServerStatusPinger: a real TCP connect to the server's address, with a timeout,
// and no game protocol. An answer fills in the ping time and this game's protocol; an unknown host throws;
// a refused or silent address leaves the can't-connect text in the MOTD, as a failed connection does.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.SharedConstants;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.EventLoopGroupHolder;

public class ServerStatusPinger {
    /** How long a connect may take before the server counts as unreachable. */
    public static final int TIMEOUT_MS = 3000;

    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** Connects on the calling thread; {@code onResult} runs when the server answered. */
    public void pingServer(ServerData data, Runnable onPersistentChange, Runnable onResult, EventLoopGroupHolder group)
            throws UnknownHostException {
        ServerAddress address = ServerAddress.parseString(data.ip);
        InetAddress host = InetAddress.getByName(address.getHost());
        Socket socket = new Socket();
        open.add(socket);
        long start = System.nanoTime();
        try {
            socket.connect(new InetSocketAddress(host, address.getPort()), TIMEOUT_MS);
            data.ping = (System.nanoTime() - start) / 1_000_000L;
            data.protocol = SharedConstants.getCurrentVersion().protocolVersion();
            data.version = Component.literal(SharedConstants.getCurrentVersion().name());
            onResult.run();
        } catch (IOException e) {
            // no longer open: removeAll() dropped the ping, it did not fail
            if (!open.contains(socket)) return;
            data.motd = Component.translatable("multiplayer.status.cannot_connect").withColor(0xFFFF5555);
            data.status = Component.empty();
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Drops every connection still in progress. */
    public void removeAll() {
        for (Socket socket : List.copyOf(open)) {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Connections here finish on their own threads; nothing is left to drive. */
    public void tick() {
    }
}
