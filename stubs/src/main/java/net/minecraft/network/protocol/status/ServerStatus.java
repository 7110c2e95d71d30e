// Stand-in for Minecraft's ServerStatus: only its player counts, as a server's status reply gives them.
package net.minecraft.network.protocol.status;

public final class ServerStatus {
    private ServerStatus() {
    }

    public record Players(int max, int online) {
    }
}
