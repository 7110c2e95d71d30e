// Stand-in for Minecraft's EventLoopGroupHolder: names the network threads a connection would use; holds nothing.
package net.minecraft.server.network;

public record EventLoopGroupHolder(boolean nativeTransport) {
    public static EventLoopGroupHolder remote(boolean nativeTransport) {
        return new EventLoopGroupHolder(nativeTransport);
    }
}
