package my.quasarex.org.betterserverlist.data;

import java.util.Locale;

/** One saved entry. */
public final class SavedServer {
    public String id;
    public String name = "";
    public String address = "";
    /** Category reference into the owning {@link SavedList}'s categories; null = uncategorized. */
    public String category;
    public boolean pinned;
    public String note = "";
    public long added;
    /** Epoch millis of the last join; 0 if never. */
    public long lastJoined;
    /** Number of joins. */
    public int joins;

    public SavedServer() {
    }

    public SavedServer(String name, String address) {
        this.id = Ids.next();
        this.name = name;
        this.address = address;
        this.added = System.currentTimeMillis();
    }

    /** Copies every field except {@link #id} (a fresh one is assigned) and {@link #category}. */
    public SavedServer copy() {
        SavedServer copy = new SavedServer(name, address);
        copy.pinned = pinned;
        copy.note = note;
        copy.added = added;
        copy.lastJoined = lastJoined;
        copy.joins = joins;
        return copy;
    }

    /** Dedup key: trimmed, lowercased address. */
    public static String key(String address) {
        // Null maps to the empty key, which callers skip as "no address". "mc.Host:25565 " gives
        // "mc.host:25565".
        return address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
    }

    public String key() {
        return key(address);
    }
}
