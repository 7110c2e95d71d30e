// Stand-in for Minecraft's ServerAddress: "host", "host:port" or "[ipv6]:port", port 25565 when none is given.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static final int DEFAULT_PORT = 25565;

    public static ServerAddress parseString(String text) {
        String value = text.trim();
        String host = value;
        String port = null;
        if (value.startsWith("[")) {
            int close = value.indexOf(']');
            host = close < 0 ? value.substring(1) : value.substring(1, close);
            if (close >= 0 && value.startsWith(":", close + 1)) port = value.substring(close + 2);
        } else if (value.indexOf(':') >= 0 && value.indexOf(':') == value.lastIndexOf(':')) {
            host = value.substring(0, value.indexOf(':'));
            port = value.substring(value.indexOf(':') + 1);
        }
        int number = DEFAULT_PORT;
        // A port that does not parse silently becomes 25565 here; Minecraft instead returns its
        // invalid-address placeholder.
        try {
            if (port != null) number = Integer.parseInt(port);
        } catch (NumberFormatException ignored) {
        }
        return new ServerAddress(host, number);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
