package my.quasarex.org.villagerenchants;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import my.quasarex.org.Mycel;
import my.quasarex.org.logging.MycelLog;

/**
 * Persistent per-villager data: names and the enchanted books the view UI
 * pages through, and where each villager was and what stock it had when last
 * seen, kept together in one JSON file.
 *
 * <p>Sole owner of the {@code villagerenchants_data.json} file. At most
 * {@link #MAX_VILLAGERS} villagers are kept; the oldest entries are evicted
 * beyond that. Reads are served from an in-memory cache that {@link #load()}
 * populates.</p>
 */
public final class VillagerDataStore {

    static final String FILE_NAME = "villagerenchants_data.json";
    static final int MAX_VILLAGERS = 256;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // LinkedHashMap keeps insertion order; the file is small and bounded.
    private static final Map<String, StoredVillager> DATA = new LinkedHashMap<>();
    /**
     * Path of the data file, set by load(Path). While null, save() does nothing and the store
     * lives only in memory.
     */
    private static Path loadedFrom;

    private VillagerDataStore() {}

    /**
     * One enchanted book, as the view UI needs to render it: the human label,
     * whether it is max-level, and its price in emeralds (0 when unknown).
     */
    public static final class StoredBook {

        /** The plain {@code "Name N"} label shown on the title card. */
        public String text = "";
        /** Whether the book is at its enchantment's maximum level. */
        public boolean maxLevel;
        /** The emerald price; 0 when not known. */
        public int cost;

        public StoredBook() {}

        public StoredBook(String text, boolean maxLevel) {
            this(text, maxLevel, 0);
        }

        public StoredBook(String text, boolean maxLevel, int cost) {
            // Null text is stored as "" so equals/hashCode compare cleanly.
            this.text = text == null ? "" : text;
            this.maxLevel = maxLevel;
            this.cost = cost;
        }

        /**
         * Value equality lets setBooks spot an unchanged list and skip the disk write.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof StoredBook that) {
                return maxLevel == that.maxLevel && cost == that.cost && Objects.equals(text, that.text);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, maxLevel, cost);
        }
    }

    /** The stored record for one villager. */
    public static final class StoredVillager {

        /** Player-assigned nickname, or {@code null} when unnamed. */
        public String name;
        /** Enchanted books the villager sells. */
        public List<StoredBook> books = new ArrayList<>();
        /** The world key its place was recorded in, its dimension id and block position; null world and dimension when never placed. */
        public String world;
        public String dimension;
        public int x;
        public int y;
        public int z;
        /** The world key its stock was seen in (null when never seen), the trade counts then, and the game time they were seen at. */
        public String stockWorld;
        public int trades;
        public int soldOut;
        public int used;
        public long stockSeenAt;

        public boolean isEmpty() {
            // A record with no usable name, no books, no place and no stock is "empty". Such
            // records are dropped on load and by prune.
            return (name == null || name.isBlank()) && books.isEmpty() && dimension == null && stockWorld == null;
        }
    }

    private static final class Root {
        /**
         * Serialised under the "villagers" key, mapping uuid string to record.
         */
        Map<String, StoredVillager> villagers = new LinkedHashMap<>();
    }

    /** Loads the data file from the config directory, or resets to empty. */
    public static synchronized void load() {
        try {
            // If the config dir cannot be found, load(Path) never runs and the previous in-memory
            // data is left as it was.
            load(Mycel.getConfigDir());
        } catch (RuntimeException e) {
            MycelLog.warnMod(VillagerEnchantsMod.ID, "Could not locate config dir: {}", e.toString());
        }
    }

    /**
     * Loads the data file inside a specific config directory. A missing or
     * malformed file yields an empty store (logged, never thrown).
     *
     * @param configDir the config directory, or null for an empty store
     */
    public static synchronized void load(Path configDir) {
        // Clears first and sets loadedFrom even when no file exists. A missing file then gives an
        // empty store that later saves will create.
        DATA.clear();
        loadedFrom = configDir == null ? null : configDir.resolve(FILE_NAME);
        if (loadedFrom == null || !Files.isRegularFile(loadedFrom)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(loadedFrom, StandardCharsets.UTF_8)) {
            Root root = GSON.fromJson(reader, Root.class);
            if (root == null || root.villagers == null) {
                return;
            }

            for (Map.Entry<String, StoredVillager> entry : root.villagers.entrySet()) {
                try {
                    // Keys must parse as UUIDs, or the entry is ignored.
                    UUID.fromString(entry.getKey());
                } catch (IllegalArgumentException bad) {
                    continue; // skip malformed entries rather than failing the load
                }
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    DATA.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            MycelLog.warnMod(VillagerEnchantsMod.ID, "Could not read villager data, starting fresh: {}", e.toString());
            // Any failure drops entries already read, so a bad file never leaves a half-loaded
            // store.
            DATA.clear();
        }
    }

    /** @return the player-assigned name for an entity, or {@code null} */
    public static synchronized String getName(UUID entity) {
        StoredVillager stored = entity == null ? null : DATA.get(entity.toString());
        return stored == null ? null : stored.name;
    }

    /** Assigns (or clears, for null/blank) the player-chosen display name. */
    public static synchronized void setName(UUID entity, String name) {
        if (entity == null) {
            return;
        }

        StoredVillager stored = DATA.computeIfAbsent(entity.toString(), key -> new StoredVillager());
        // Blank names are stored as null. With no books left, prune then removes the record.
        stored.name = (name == null || name.isBlank()) ? null : name;
        // prune re-inserts this key at the tail of the order, marking it the newest entry.
        prune(entity.toString());
        save();
    }

    /** @return an immutable copy of the books the view UI pages through */
    public static synchronized List<StoredBook> getBooks(UUID entity) {
        StoredVillager stored = entity == null ? null : DATA.get(entity.toString());
        // Callers get a snapshot and cannot change the stored list.
        return stored == null || stored.books == null ? List.of() : List.copyOf(stored.books);
    }

    /**
     * Records the books the view UI pages through, but only writes to disk when
     * they actually changed.
     *
     * @return true when the stored list changed
     */
    public static synchronized boolean setBooks(UUID entity, List<StoredBook> books) {
        if (entity == null) {
            return false;
        }

        // List.copyOf throws NullPointerException on null elements.
        List<StoredBook> fresh = books == null ? List.of() : List.copyOf(books);
        StoredVillager stored = DATA.computeIfAbsent(entity.toString(), key -> new StoredVillager());
        // A fresh record starts with an empty list. A no-op call with no books therefore ends up
        // here and removes the placeholder just created.
        if (fresh.equals(stored.books)) {
            if (stored.isEmpty()) {
                DATA.remove(entity.toString());
            }

            return false;
        }

        // Stored as a mutable ArrayList, separate from the caller's list.
        stored.books = new ArrayList<>(fresh);
        prune(entity.toString());
        save();
        return true;
    }

    /** Drops the villager's books; its name, place and stock stay. */
    public static synchronized void forgetBooks(UUID entity) {
        StoredVillager stored = entity == null ? null : DATA.get(entity.toString());
        if (stored == null || stored.books.isEmpty()) {
            return;
        }

        stored.books = new ArrayList<>();
        prune(entity.toString());
        save();
    }

    /** Records where the villager stands; writes to disk only when the place changed. */
    public static synchronized void setLocation(UUID entity, String worldKey, String dimension, int x, int y, int z) {
        if (entity == null) {
            return;
        }

        StoredVillager stored = DATA.computeIfAbsent(entity.toString(), key -> new StoredVillager());
        if (Objects.equals(worldKey, stored.world) && Objects.equals(dimension, stored.dimension)
                && x == stored.x && y == stored.y && z == stored.z) {
            return;
        }

        stored.world = worldKey;
        stored.dimension = dimension;
        stored.x = x;
        stored.y = y;
        stored.z = z;
        prune(entity.toString());
        save();
    }

    /**
     * Records the villager's stock as seen at {@code seenAt}. The time moves on in memory on every
     * call, but the file is only rewritten when the world or the counts changed.
     */
    public static synchronized void setStock(UUID entity, String worldKey, int trades, int soldOut, int used, long seenAt) {
        if (entity == null) {
            return;
        }

        StoredVillager stored = DATA.computeIfAbsent(entity.toString(), key -> new StoredVillager());
        boolean changed = !Objects.equals(worldKey, stored.stockWorld) || trades != stored.trades
                || soldOut != stored.soldOut || used != stored.used;
        stored.stockWorld = worldKey;
        stored.trades = trades;
        stored.soldOut = soldOut;
        stored.used = used;
        stored.stockSeenAt = seenAt;
        if (changed) {
            prune(entity.toString());
            save();
        }
    }

    /** @return the villager's record when its stock was seen in that world, else {@code null} */
    public static synchronized StoredVillager stock(UUID entity, String worldKey) {
        StoredVillager stored = entity == null ? null : DATA.get(entity.toString());
        return stored != null && stored.stockWorld != null && stored.stockWorld.equals(worldKey) ? stored : null;
    }

    /** @return a snapshot of every record, uuid -> record, oldest first */
    public static synchronized Map<String, StoredVillager> entries() {
        return new LinkedHashMap<>(DATA);
    }

    /** @return every named villager, uuid -> name */
    public static synchronized Map<String, String> namedEntries() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, StoredVillager> entry : DATA.entrySet()) {
            if (entry.getValue().name != null && !entry.getValue().name.isBlank()) {
                out.put(entry.getKey(), entry.getValue().name);
            }
        }

        return out;
    }

    /**
     * Drops all in-memory state and forgets the data directory. Test-only: lets
     * a fresh in-memory session start from a known-empty store.
     */
    static synchronized void clearForTesting() {
        DATA.clear();
        loadedFrom = null;
    }

    /**
     * Post-mutation safety net that keeps the insertion-ordered map within
     * {@link #MAX_VILLAGERS}, evicting the oldest entries. The entry just
     * written is retained unless it is empty.
     */
    private static void prune(String justWritten) {
        // The written key is taken out first so it can never be evicted, then put back as the
        // newest entry. Example: with 256 stored, a new key leaves 256 after removal, one oldest
        // is evicted to 255, and re-adding makes 256. An empty record makes no room.
        StoredVillager kept = DATA.remove(justWritten);
        boolean readd = kept != null && !kept.isEmpty();
        while (DATA.size() > (readd ? MAX_VILLAGERS - 1 : MAX_VILLAGERS)) {
            Iterator<String> oldest = DATA.keySet().iterator();
            if (!oldest.hasNext()) {
                break;
            }

            oldest.next();
            oldest.remove();
        }

        // An empty record is not put back, so clearing a villager deletes its record.
        if (readd) {
            DATA.put(justWritten, kept);
        }
    }

    private static void save() {
        if (loadedFrom == null) {
            return;
        }

        try {
            Files.createDirectories(loadedFrom.getParent());
            Root root = new Root();
            // The whole file is rewritten from memory on every save. Failures are only logged; the
            // in-memory data stays.
            root.villagers.putAll(DATA);
            try (Writer writer = Files.newBufferedWriter(loadedFrom, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException | RuntimeException e) {
            MycelLog.warnMod(VillagerEnchantsMod.ID, "Could not save villager data: {}", e.toString());
        }
    }
}
