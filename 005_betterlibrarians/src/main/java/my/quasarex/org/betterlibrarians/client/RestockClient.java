package my.quasarex.org.betterlibrarians.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.betterlibrarians.restock.RestockInfo;
import my.quasarex.org.betterlibrarians.restock.RestockPacket;

import net.minecraft.client.Minecraft;

/**
 * The latest restock state the server sent for each villager, keyed by villager UUID.
 *
 * <p>Entries count as fresh for {@link #FRESH} game ticks after they arrive.
 */
public final class RestockClient {

    /** Game ticks an entry stays usable after it was received. */
    static final long FRESH = 60;

    private record Entry(RestockInfo info, long receivedAt) {
    }

    private static final Map<UUID, Entry> LIVE = new ConcurrentHashMap<>();

    private RestockClient() {
    }

    /** Files a batch, stamped with the current game time. */
    public static void receive(RestockPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        // With no level, entries are stamped 0 and are dropped as stale once a level's time is
        // past FRESH.
        long now = mc.level == null ? 0 : mc.level.getGameTime();
        for (RestockInfo info : packet.villagers()) {
            LIVE.put(info.villager(), new Entry(info, now));
        }
    }

    /**
     * The freshest known answer, with {@code sinceRestock} advanced by the ticks the entry has
     * been held here.
     *
     * <p>Null when there is none, when {@code villager} is null, or when the entry is stale; a
     * stale entry is dropped.
     */
    public static RestockInfo live(UUID villager) {
        Minecraft mc = Minecraft.getInstance();
        Entry entry = villager == null ? null : LIVE.get(villager);
        if (entry == null || mc.level == null) return null;
        long age = mc.level.getGameTime() - entry.receivedAt;
        // A negative age, with game time behind the stamp, counts as stale just like an old entry,
        // and is removed.
        if (age < 0 || age > FRESH) {
            LIVE.remove(villager);
            return null;
        }
        RestockInfo i = entry.info;
        // Only sinceRestock is aged. For example, an entry received with 500 and read 40 ticks
        // later returns 540.
        return new RestockInfo(i.villager(), i.trades(), i.soldOut(), i.used(), i.restocksToday(),
                i.sinceRestock() + age, i.newDayPending(), i.workstation(), i.atWorkstation(),
                i.distance(), i.workBlock());
    }

    /** Whether any fresh answer from the server is held, i.e. the server runs the mod. */
    public static boolean serverHasMod() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        long now = mc.level.getGameTime();
        // Stale entries are skipped here but not removed.
        return LIVE.values().stream().anyMatch(e -> now - e.receivedAt <= FRESH);
    }

    /** Forgets every entry. */
    public static void clear() {
        LIVE.clear();
    }
}
