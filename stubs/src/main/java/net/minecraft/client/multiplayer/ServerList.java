// Stand-in for Minecraft's ServerList: servers.dat in the game directory, kept here as plain JSON
// ({"servers": [{"name", "ip", "hidden"}]}); hidden entries (direct connects) are not listed by size/get(int).
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final Path file;
    private final List<ServerData> servers = new ArrayList<>();
    private final List<ServerData> hidden = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.file = minecraft.gameDirectory.resolve("servers.dat");
    }

    /** Reads the file again; a missing file is an empty list. */
    public void load() {
        servers.clear();
        hidden.clear();
        if (!Files.exists(file)) return;
        // An unreadable or malformed file throws here; Minecraft logs the failure and keeps
        // whatever it read.
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("servers")) {
                JsonObject entry = element.getAsJsonObject();
                ServerData data = new ServerData(entry.get("name").getAsString(), entry.get("ip").getAsString(), ServerData.Type.OTHER);
                (entry.has("hidden") && entry.get("hidden").getAsBoolean() ? hidden : servers).add(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        JsonArray array = new JsonArray();
        for (List<ServerData> each : List.of(servers, hidden)) {
            for (ServerData data : each) {
                // Only name, ip and hidden are stored, so the icon and resource-pack choice that
                // Minecraft also saves are lost on reload.
                JsonObject entry = new JsonObject();
                entry.addProperty("name", data.name);
                entry.addProperty("ip", data.ip);
                entry.addProperty("hidden", each == hidden);
                array.add(entry);
            }
        }
        JsonObject root = new JsonObject();
        root.add("servers", array);
        try {
            Files.createDirectories(file.getParent());
            // The file is written in place and failures throw; Minecraft writes a temporary file,
            // swaps it in, and logs errors.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int size() {
        return servers.size();
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    /** The listed or hidden entry with exactly this address, or null. */
    public ServerData get(String ip) {
        for (List<ServerData> each : List.of(servers, hidden)) {
            for (ServerData data : each) {
                if (data.ip.equals(ip)) return data;
            }
        }
        return null;
    }

    public void remove(ServerData data) {
        if (!servers.remove(data)) hidden.remove(data);
    }

    /**
     * Hidden entries are appended without limit here; Minecraft puts each new one first and keeps
     * at most 16.
     */
    public void add(ServerData data, boolean hide) {
        (hide ? hidden : servers).add(data);
    }
}
