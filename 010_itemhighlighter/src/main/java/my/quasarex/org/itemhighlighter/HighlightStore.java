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

import net.minecraft.world.item.ItemStack;

/**
 * Per-item highlights (a color and an effect), persisted in their own JSON file together with the
 * last one used.
 * Holds at most {@value #MAX_ENTRIES} entries; storing an unseen item beyond
 * that evicts the oldest (re-saving an existing item refreshes its color
 * and makes it the newest).
 */
public final class HighlightStore {

    static final String FILE_NAME = "itemhighlighter_data.json";
    static final int MAX_ENTRIES = 256;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** {@code LinkedHashMap}: insertion order = recency, for eviction. */
    private static final Map<String, Highlight> DATA = new LinkedHashMap<>();

    private static Path loadedFrom;
    /** The look most recently set; null until one is, then the default stands in. */
    private static Highlight lastUsed;

    private HighlightStore() {
    }

    private static final class Root {
        Map<String, Highlight> highlights = new LinkedHashMap<>();
        Highlight lastUsed;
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
        lastUsed = null;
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
                for (Map.Entry<String, Highlight> entry : root.highlights.entrySet()) {
                    // Bad entries are skipped one by one, so a single bad value does not discard
                    // the rest. Insertion order here becomes the eviction order.
                    if (entry.getKey() == null || entry.getKey().isBlank() || !valid(entry.getValue())) {
                        continue;
                    }
                    DATA.put(entry.getKey(), entry.getValue());
                }
            }
            if (root != null && valid(root.lastUsed)) {
                lastUsed = root.lastUsed;
            }
        } catch (Exception exception) {
            MycelLog.warnMod(ItemHighlighterMod.ID, "Could not read highlight data, starting fresh: {}",
                    exception.toString());
            // Clearing drops any entries read before the failure. loadedFrom stays set, so the
            // next save overwrites the unreadable file.
            DATA.clear();
            lastUsed = null;
        }
    }

    /** A stored highlight is usable when it has a known effect and a 24-bit color. */
    private static boolean valid(Highlight highlight) {
        return highlight != null && highlight.effect() != null
                && highlight.rgb() >= 0 && highlight.rgb() <= 0xFFFFFF;
    }

    /** The highlight that applies to {@code stack} (by its key, see {@link HighlightKeys}), or null. */
    public static synchronized Highlight of(ItemStack stack) {
        return get(HighlightKeys.keyFor(stack));
    }

    /** The highlight stored under {@code key}, or null. */
    public static synchronized Highlight get(String key) {
        return key == null ? null : DATA.get(key);
    }

    /** The look set most recently, or the default color, steady, when none was. Never null. */
    public static synchronized Highlight lastUsed() {
        return lastUsed != null ? lastUsed
                : new Highlight(ItemHighlighterMod.effectiveDefaultColor(), HighlightEffect.SOLID);
    }

    /** Registered RGB for {@code itemId}, or {@code null} if none. */
    public static synchronized Integer getColor(String itemId) {
        Highlight highlight = get(itemId);
        return highlight == null ? null : highlight.rgb();
    }

    /** Register {@code rgb} for {@code itemId}, with the effect used last. */
    public static synchronized void setColor(String itemId, int rgb) {
        set(itemId, lastUsed().recolored(rgb));
    }

    /**
     * Register a highlight for {@code itemId}; it also becomes the last used one.
     *
     * <p>Re-registering an existing item updates its highlight and moves it to
     * the newest position. At capacity the oldest entries are evicted first.</p>
     */
    public static synchronized void set(String itemId, Highlight highlight) {
        if (itemId == null || itemId.isBlank() || highlight == null) {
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
        DATA.put(itemId, highlight.recolored(highlight.rgb()));
        lastUsed = DATA.get(itemId);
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
    public static synchronized Map<String, Highlight> entries() {
        // A copy lets callers iterate oldest-first without holding the lock.
        return new LinkedHashMap<>(DATA);
    }

    /** Empty the in-memory store and forget the file target (for tests). */
    static synchronized void clearForTesting() {
        DATA.clear();
        loadedFrom = null;
        lastUsed = null;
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
            root.lastUsed = lastUsed;
            try (Writer writer = Files.newBufferedWriter(loadedFrom, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception exception) {
            MycelLog.warnMod(ItemHighlighterMod.ID, "Could not save highlight data: {}",
                    exception.toString());
        }
    }
}
