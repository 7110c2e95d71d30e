package my.quasarex.org.itemhighlighter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import my.quasarex.org.Mycel;
import my.quasarex.org.logging.MycelLog;

/**
 * Per-item highlight colors, persisted in their own JSON file.
 * Holds at most {@value #MAX_ENTRIES} entries; storing an unseen item beyond
 * that evicts the oldest (re-saving an existing item refreshes its color
 * and makes it the newest).
 */
public final class HighlightStore {

    static final String FILE_NAME = "itemhighlighter_data.json";
    static final int MAX_ENTRIES = 256;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** {@code LinkedHashMap}: insertion order = recency, for eviction. */
    private static final Map<String, Integer> DATA = new LinkedHashMap<>();

    private static Path loadedFrom;

    private HighlightStore() {
    }

    private static final class Root {
        Map<String, Integer> highlights = new LinkedHashMap<>();
    }

    public static synchronized void load() {
        try {
            load(Mycel.getConfigDir());
        } catch (RuntimeException exception) {
            MycelLog.warnMod(ItemHighlighterMod.ID, "Could not locate config dir: {}",
                    exception.toString());
        }
    }

    /** Load (or reload) from an explicit config dir. */
    public static synchronized void load(Path dir) {
        DATA.clear();
        // loadedFrom is set before the existence check, so a missing file still becomes the save
        // target and the first setColor creates it.
        loadedFrom = dir == null ? null : dir.resolve(FILE_NAME);

        if (loadedFrom == null || !Files.isRegularFile(loadedFrom)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(loadedFrom, StandardCharsets.UTF_8)) {
            Root root = GSON.fromJson(reader, new TypeToken<Root>() {
            }.getType());
            if (root != null && root.highlights != null) {
                for (Map.Entry<String, Integer> entry : root.highlights.entrySet()) {
                    // Bad entries are skipped one by one, so a single bad value does not discard
                    // the rest. Insertion order here becomes the eviction order.
                    if (entry.getKey() == null || entry.getKey().isBlank()
                            || entry.getValue() == null
                            || entry.getValue() < 0
                            || entry.getValue() > 0xFFFFFF) {
                        continue;
                    }
                    DATA.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception exception) {
            MycelLog.warnMod(ItemHighlighterMod.ID, "Could not read highlight data, starting fresh: {}",
                    exception.toString());
            // Clearing drops any entries read before the failure. loadedFrom stays set, so the
            // next save overwrites the unreadable file.
            DATA.clear();
        }
    }

    /** Registered RGB for {@code itemId}, or {@code null} if none. */
    public static synchronized Integer getColor(String itemId) {
        return itemId == null ? null : DATA.get(itemId);
    }

    /**
     * Register a highlight for {@code itemId}.
     *
     * <p>Re-registering an existing item updates its color and moves it to
     * the newest position. At capacity the oldest entries are evicted first.</p>
     */
    public static synchronized void setColor(String itemId, int rgb) {
        if (itemId == null || itemId.isBlank()) {
            return;
        }

        // Removing first moves a re-saved key to the newest position and frees its own slot, so
        // updating an item never evicts another.
        DATA.remove(itemId);
        // Trimming to MAX_ENTRIES - 1 leaves room for the put. It also shrinks a map that load
        // filled beyond the cap.
        while (DATA.size() > MAX_ENTRIES - 1) {
            Iterator<String> oldest = DATA.keySet().iterator();
            if (!oldest.hasNext()) {
                break;
            }
            oldest.next();
            oldest.remove();
        }
        // Only 24-bit RGB is stored, which matches the range load accepts.
        DATA.put(itemId, rgb & 0xFFFFFF);
        save();
    }

    /**
     * Remove {@code itemId}'s highlight.
     *
     * @return {@code true} if it existed.
     */
    public static synchronized boolean remove(String itemId) {
        // Nothing is written when the key was absent.
        if (itemId == null || DATA.remove(itemId) == null) {
            return false;
        }

        save();
        return true;
    }

    /** Defensive copy of the current set. */
    public static synchronized Map<String, Integer> entries() {
        // A copy lets callers iterate oldest-first without holding the lock.
        return new LinkedHashMap<>(DATA);
    }

    /** Empty the in-memory store and forget the file target (for tests). */
    static synchronized void clearForTesting() {
        DATA.clear();
        loadedFrom = null;
    }

    private static void save() {
        // Without a target path (never loaded, no config dir, or cleared), changes stay in memory
        // only.
        if (loadedFrom == null) {
            return;
        }

        try {
            // The whole file is rewritten on every change. A failure is only logged; the in-memory
            // state is kept.
            Files.createDirectories(loadedFrom.getParent());
            Root root = new Root();
            root.highlights.putAll(DATA);
            try (Writer writer = Files.newBufferedWriter(loadedFrom, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception exception) {
            MycelLog.warnMod(ItemHighlighterMod.ID, "Could not save highlight data: {}",
                    exception.toString());
        }
    }
}
