// Stand-in for Fabric API's PacketSender: the way back to a connection's other side.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
