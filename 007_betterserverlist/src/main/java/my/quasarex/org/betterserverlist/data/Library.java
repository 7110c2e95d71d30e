package my.quasarex.org.betterserverlist.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The persisted document: an ordered set of lists, an active list id, and the
 * global (non-per-list) preferences. Most code reads and mutates the
 * {@linkplain #active() active list}.
 */
public final class Library {

    /** On-disk schema version. */
    public static final int FORMAT = 1;
    public static final String DEFAULT_LIST = "Servers";

    public int format = FORMAT;
    public String active;
    public List<SavedList> lists = new ArrayList<>();
    public Sort sort = Sort.MANUAL;
    public boolean hideOffline;
    public boolean lanCollapsed;

    /** A (name, address) pair — the shape of our import and mirror view. */
    public record Entry(String name, String address) {
    }

    /**
     * Seeding: a fresh library whose only list ({@code "Servers"}) holds
     * everything vanilla has.
     */
    public static Library fromVanilla(List<Entry> vanilla) {
        Library library = new Library();
        // sanitize must run first, because importMissing reads lists.get(0) and a new Library has
        // no lists until sanitize adds "Servers".
        library.sanitize();
        library.importMissing(vanilla);
        return library;
    }

    /** The list currently shown. Always non-null once {@link #sanitize} has run. */
    public SavedList active() {
        SavedList list = list(active);
        // Falls back to the first list when active is null or stale. This needs a non-empty lists,
        // which sanitize and removeList keep.
        return list != null ? list : lists.get(0);
    }

    public SavedList list(String id) {
        if (id == null) {
            return null;
        }
        for (SavedList list : lists) {
            if (list.id.equals(id)) {
                return list;
            }
        }
        return null;
    }

    public SavedList addList(String name) {
        SavedList list = new SavedList(name);
        lists.add(list);
        return list;
    }

    /** Refuses to delete the last remaining list. */
    public boolean removeList(String id) {
        // The size check comes before the lookup, so with one list even an unknown id returns
        // false.
        if (lists.size() <= 1) {
            return false;
        }
        boolean removed = lists.removeIf(list -> list.id.equals(id));
        // If the active list was the one removed, the first remaining list becomes active.
        if (removed && list(active) == null) {
            active = lists.get(0).id;
        }
        return removed;
    }

    public boolean moveList(String id, int delta) {
        SavedList list = list(id);
        if (list == null) {
            return false;
        }
        int from = lists.indexOf(list);
        // Only the sign of delta counts, so the list moves one step: delta 5 from index 2 goes to
        // 3.
        int to = from + Integer.signum(delta);
        if (to < 0 || to >= lists.size()) {
            return false;
        }
        // Inserting at to after the removal lands the list just past its former neighbour, moving
        // either up or down.
        lists.remove(from);
        lists.add(to, list);
        return true;
    }

    /**
     * Append {@code vanilla} entries whose address no saved list already covers.
     * Newly adopted entries land in the first list. Returns how many were added.
     */
    public int importMissing(List<Entry> vanilla) {
        Set<String> known = new HashSet<>();
        for (SavedList list : lists) {
            for (SavedServer server : list.servers) {
                // Keys come from every list, not only the first, so an address saved anywhere is
                // not imported again.
                known.add(server.key());
            }
        }
        int added = 0;
        SavedList target = lists.get(0);
        for (Entry entry : vanilla) {
            String key = SavedServer.key(entry.address());
            // known.add also drops duplicates within vanilla itself. Blank or null addresses give
            // an empty key and are skipped.
            if (!key.isEmpty() && known.add(key)) {
                // The stored address is trimmed but keeps its case; only the key is lowercased.
                target.add(new SavedServer(entry.name(), entry.address().trim()), SavedList.Section.NONE);
                added++;
            }
        }
        return added;
    }

    /**
     * The vanilla-shaped snapshot: the union of all lists, deduplicated by
     * address (first occurrence wins).
     */
    public List<Entry> mirror() {
        // LinkedHashMap keeps list order, then server order, so the earliest list's name wins for
        // a shared address.
        Map<String, Entry> out = new LinkedHashMap<>();
        for (SavedList list : lists) {
            for (SavedServer server : list.servers) {
                if (!server.key().isEmpty()) {
                    out.putIfAbsent(server.key(), new Entry(server.name, server.address.trim()));
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    /**
     * Heal malformed input: at least one list, unique ids across the whole
     * document, non-null collections and strings, and orphaned category
     * references cleared.
     */
    public void sanitize() {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        // Nulls are dropped before the empty check, so a document holding only null lists still
        // gets a default list.
        lists.removeIf(list -> list == null);
        if (lists.isEmpty()) {
            lists.add(new SavedList(DEFAULT_LIST));
        }
        // One id set covers lists, categories and servers, so a server id that equals a category
        // id is reassigned.
        Set<String> ids = new HashSet<>();
        for (SavedList list : lists) {
            list.id = unique(list.id, ids);
            list.name = list.name == null || list.name.isBlank() ? "List" : list.name;
            if (list.categories == null) {
                list.categories = new ArrayList<>();
            }
            if (list.servers == null) {
                list.servers = new ArrayList<>();
            }
            list.categories.removeIf(category -> category == null);
            for (Category category : list.categories) {
                category.id = unique(category.id, ids);
                category.name = category.name == null ? "" : category.name;
                // Keeps 24-bit RGB only: 0xFF79B8FF becomes 0x79B8FF.
                category.color &= 0xFFFFFF;
            }
            // Nulls go before the loop below dereferences them; a server with a null address is
            // dropped entirely.
            list.servers.removeIf(server -> server == null || server.address == null);
            for (SavedServer server : list.servers) {
                server.id = unique(server.id, ids);
                server.name = server.name == null ? "" : server.name;
                server.note = server.note == null ? "" : server.note;
                // This list's categories were fixed just above, so only references to categories
                // absent from this list are cleared.
                if (list.category(server.category) == null) {
                    server.category = null;
                }
            }
        }
        // Checked after ids are rewritten, so an active id whose list got a new id falls back to
        // the first list.
        if (list(active) == null) {
            active = lists.get(0).id;
        }
        if (sort == null) {
            sort = Sort.MANUAL;
        }
        format = FORMAT;
    }

    private static String unique(String id, Set<String> seen) {
        // An existing id is kept unless it is blank or already taken. On a repeat the first holder
        // keeps it and later holders get new ids.
        String out = id == null || id.isBlank() ? Ids.next() : id;
        while (!seen.add(out)) {
            out = Ids.next();
        }
        return out;
    }
}
