// Stand-in for Minecraft's LanServer: a world opened to LAN, as an announcement names it.
package net.minecraft.client.server;

public class LanServer {
    private String motd;
    private final String address;

    public LanServer(String motd, String address) {
        this.motd = motd;
        this.address = address;
    }

    public String getMotd() {
        return motd;
    }

    public String getAddress() {
        return address;
    }

    void setMotd(String motd) {
        this.motd = motd;
    }
}
