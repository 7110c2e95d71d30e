// Stand-in for Minecraft's LanServerDetection. No socket is opened: worlds are announced through
// announce() (what a test feeds), and every running detector hears each announcement, as over a LAN.
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LanServerDetection {
    private static final List<LanServer> ANNOUNCED = new CopyOnWriteArrayList<>();

    private LanServerDetection() {
    }

    /** A world on the network says it is open: its MOTD and the address to join it at. */
    public static void announce(String motd, String address) {
        ANNOUNCED.add(new LanServer(motd, address));
    }

    /** The world at {@code address} closed: it is no longer announced (lists that heard it keep it). */
    public static void withdraw(String address) {
        ANNOUNCED.removeIf(server -> server.getAddress().equals(address));
    }

    /** The worlds heard so far, by address; flagged when something new came in. */
    public static class LanServerList {
        private final List<LanServer> servers = new ArrayList<>();
        private boolean dirty;

        /** The whole list when it changed since the last call, else null. */
        public synchronized List<LanServer> takeDirtyServers() {
            if (!dirty) return null;
            dirty = false;
            return List.copyOf(servers);
        }

        public synchronized void addServer(String motd, String address) {
            for (LanServer server : servers) {
                if (server.getAddress().equals(address)) {
                    if (!server.getMotd().equals(motd)) {
                        server.setMotd(motd);
                        dirty = true;
                    }
                    return;
                }
            }
            servers.add(new LanServer(motd, address));
            dirty = true;
        }
    }

    /** Listens until interrupted, passing each announcement on to its list. */
    public static class LanServerDetector extends Thread {
        private final LanServerList list;

        public LanServerDetector(LanServerList list) {
            super("LanServerDetector");
            this.list = list;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                for (LanServer server : ANNOUNCED) list.addServer(server.getMotd(), server.getAddress());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
