// Stand-in for Minecraft's ServerData: one saved server, its name and address, and what its last ping found.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

public class ServerData {
    public String name;
    public String ip;
    public Component status = Component.empty();
    public Component motd = Component.empty();
    /** Null until a reply says how many play. */
    public ServerStatus.Players players;
    public long ping;
    public int protocol = SharedConstants.getCurrentVersion().protocolVersion();
    public Component version = Component.literal(SharedConstants.getCurrentVersion().name());
    public List<Component> playerList = List.of();
    private final Type type;
    // set by the pinger's threads, read on the client thread
    private volatile State state = State.INITIAL;
    private byte[] iconBytes;
    private ServerPackStatus packStatus = ServerPackStatus.PROMPT;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public ServerPackStatus getResourcePackStatus() {
        return packStatus;
    }

    public void setResourcePackStatus(ServerPackStatus status) {
        this.packStatus = status;
    }

    public enum Type { LAN, OTHER }

    public enum State { INITIAL, PINGING, SUCCESSFUL, INCOMPATIBLE, UNREACHABLE }

    /** Whether the server's resource pack is taken, refused or asked about. */
    public enum ServerPackStatus { ENABLED, DISABLED, PROMPT }
}
