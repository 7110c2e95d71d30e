package my.quasarex.org.betterserverlist.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One named list of servers with its own categories. Items are always
 * in list-local category space.
 * <p>
 * The flat {@link #servers} order is authoritative within each
 * (pinned section, category, uncategorized) group: adding to a section
 * appends at that section's end, and category deletion drops the category
 * but keeps row order. Display groups always follow the flag/category fields.
 */
public final class SavedList {
    public String id;
    public String name = "";
    public List<Category> categories = new ArrayList<>();

    public List<SavedServer> servers = new ArrayList<>();

    /** Display-only header state. */
    public boolean pinnedCollapsed;
    public boolean uncategorizedCollapsed;


    public SavedList() {
    }

    public SavedList(String name) {
        this.id = Ids.next();
        this.name = name;
    }

    /**
     * A display group within one list: pinned servers have their own section,
     * everything else sections by (possibly null) category id. Sections keep
     * insertion order from the flat server list.
     */
    public record Section(boolean pinned, String category) {
        public static final Section PINNED = new Section(true, null);
        public static final Section NONE = new Section(false, null);

        public static Section of(String category) {
            return new Section(false, category);
        }
    }

    /** The section a server currently belongs to. */
    public Section sectionOf(SavedServer server) {
        // A category id not found in this list counts as uncategorized, so dangling references
        // show in that section.
        return server.pinned ? Section.PINNED : Section.of(category(server.category) == null ? null : server.category);
    }

    // ---------- categories ----------

    public Category category(String id) {
        if (id == null) {
            return null;
        }
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    public Category addCategory(String name) {
        // Colours cycle by category count: the seventh category gets COLORS[0] again.
        Category category = new Category(name, Category.COLORS[categories.size() % Category.COLORS.length]);
        categories.add(category);
        return category;
    }

    /** Deleting a category moves its servers (in place, order kept) to uncategorized. */
    public void removeCategory(String id) {
        // Precondition: id is non-null, because it is used as the receiver of equals below.
        categories.removeIf(category -> category.id.equals(id));
        for (SavedServer server : servers) {
            // Only the reference is cleared: pinned servers stay pinned and row positions are
            // unchanged.
            if (id.equals(server.category)) {
                server.category = null;
            }
        }
    }

    /** Move a category up ({@code delta<0}) or down ({@code delta>0}); returns true if moved. */
    public boolean moveCategory(String id, int delta) {
        Category category = category(id);
        if (category == null) {
            return false;
        }
        int from = categories.indexOf(category);
        int to = from + Integer.signum(delta);
        if (to < 0 || to >= categories.size()) {
            return false;
        }
        categories.remove(from);
        categories.add(to, category);
        return true;
    }

    public int countIn(Section section) {
        int count = 0;
        for (SavedServer server : servers) {
            if (sectionOf(server).equals(section)) {
                count++;
            }
        }
        return count;
    }

    // ---------- servers ----------

    public SavedServer server(String id) {
        if (id == null) {
            return null;
        }
        for (SavedServer server : servers) {
            if (server.id.equals(id)) {
                return server;
            }
        }
        return null;
    }

    public boolean containsAddress(String address) {
        String key = SavedServer.key(address);
        for (SavedServer server : servers) {
            if (server.key().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Append {@code server} to {@code section}'s end (a server already in this
     * list is moved, keeping one copy). The pinned flag and category reference
     * are set from the section: a category that no longer exists lands the row
     * in uncategorized.
     */
    public void add(SavedServer server, Section section) {
        // Removed first so the server is neither kept twice nor counted as the last member of its
        // own section.
        servers.remove(server);
        // Pinning leaves category as it was; sectionOf ignores it while pinned.
        server.pinned = section.pinned();
        if (!section.pinned()) {
            server.category = category(section.category()) == null ? null : section.category();
        }
        int last = -1;
        for (int i = 0; i < servers.size(); i++) {
            if (sectionOf(servers.get(i)).equals(sectionOf(server))) {
                last = i;
            }
        }
        // With no existing member of the section, the server goes to the end of the whole list.
        servers.add(last < 0 ? servers.size() : last + 1, server);
    }

    public boolean remove(String id) {
        return servers.removeIf(server -> server.id.equals(id));
    }

    /**
     * Drop {@code moving} adjacent to {@code target} (before or after per
     * {@code after}). Crossing display sections updates the entry's pinned
     * flag and, when the target is not pinned, its category to the target's.
     */
    public void moveNextTo(SavedServer moving, SavedServer target, boolean after) {
        // An absent target changes nothing. moving need not be in this list; it is inserted either
        // way.
        if (moving == target || !servers.contains(target)) {
            return;
        }
        servers.remove(moving);
        moving.pinned = target.pinned;
        if (!target.pinned) {
            // Unlike add, the category is copied as is, without checking that it exists here.
            moving.category = target.category;
        }
        // The index is read after the removal, since removing moving can shift target down by one.
        int index = servers.indexOf(target);
        servers.add(after ? index + 1 : index, moving);
    }

    /**
     * Swap {@code server} with the nearest entry of its own section in the
     * direction of {@code delta}. Returns whether it moved.
     */
    public boolean nudge(SavedServer server, int delta) {
        int from = servers.indexOf(server);
        if (from < 0 || delta == 0) {
            return false;
        }
        Section section = sectionOf(server);
        int step = Integer.signum(delta);
        // Entries of other sections are skipped; only the two slots swap, and everything between
        // stays in place.
        for (int i = from + step; i >= 0 && i < servers.size(); i += step) {
            if (sectionOf(servers.get(i)).equals(section)) {
                servers.set(from, servers.get(i));
                servers.set(i, server);
                return true;
            }
        }
        return false;
    }
}
