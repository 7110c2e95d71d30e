package my.quasarex.org.betterserverlist.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The display model: filter + sort a list and lay it out as headers
 * (Pinned, then each category in user order, then Uncategorized) and
 * server rows. {@link Status} abstracts the live-ping lookups.
 */
public final class Rows {
    private Rows() {
    }

    /** Live ping data, looked up at build time. */
    public interface Status {
        /** Status backing that knows nothing (no pings measured yet). */
        Status NONE = new Status() {
            @Override
            public int players(SavedServer server) {
                return -1;
            }

            @Override
            public long ping(SavedServer server) {
                return -1;
            }

            @Override
            public boolean offline(SavedServer server) {
                return false;
            }

            @Override
            public String motd(SavedServer server) {
                return "";
            }
        };

        /** Online player count, {@code -1} unknown. */
        int players(SavedServer server);

        /** Round-trip ms, {@code -1} unknown. */
        long ping(SavedServer server);

        /**
         * Consulted only when hiding offline rows; NONE returns false, so nothing is hidden before
         * any ping.
         */
        boolean offline(SavedServer server);

        /** Server MOTD text, empty if unknown. */
        String motd(SavedServer server);
    }

    public enum Kind {
        PINNED, CATEGORY, UNCATEGORIZED
    }

    public sealed interface Row permits Header, ServerRow {
    }

    public record Header(Kind kind, Category category, String title, int count, boolean collapsed,
                         int color) implements Row {
        public SavedList.Section section() {
            return switch (kind) {
                case PINNED -> SavedList.Section.PINNED;
                // category is non-null here, since build passes a category only with
                // Kind.CATEGORY.
                case CATEGORY -> SavedList.Section.of(category.id);
                case UNCATEGORIZED -> SavedList.Section.NONE;
            };
        }
    }

    public record ServerRow(SavedServer server, SavedList.Section section) implements Row {
    }

    /**
     * Lay out one list. Filtering (search text / hide-offline) hides
     * non-matching rows and ignores collapsed state; empty sections vanish
     * while filtering. Uncategorized header only shows when a category exists;
     * categories with zero matches vanish from the filtered view (but keep
     * their header while idle).
     */
    public static List<Row> build(SavedList list, String query, Sort sort, boolean hideOffline, Status status) {
        // Lowercased with Locale.ROOT so it compares like contains(), which folds the text the
        // same way.
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // hideOffline alone counts as filtering: collapsed headers open and empty sections drop
        // even with no search text.
        boolean filtering = !needle.isEmpty() || hideOffline;
        // Headers appear once any category exists or anything is pinned; a list with neither shows
        // bare rows.
        boolean showCategoryHeaders = !list.categories.isEmpty() || list.countIn(SavedList.Section.PINNED) > 0;
        List<Row> rows = new ArrayList<>();
        // Pinned passes filterEmpty true, so its header vanishes when nothing is pinned, even
        // while idle.
        section(rows, list, SavedList.Section.PINNED,
                new Header(Kind.PINNED, null, "Pinned", 0, list.pinnedCollapsed, 0xFFA657), showCategoryHeaders, filtering, true,
                needle, sort, hideOffline, status);
        for (Category category : list.categories) {
            section(rows, list, SavedList.Section.of(category.id),
                    new Header(Kind.CATEGORY, category, category.name, 0, category.collapsed, category.color),
                    showCategoryHeaders, filtering, false, needle, sort, hideOffline, status);
        }
        // With pinned servers but no categories, uncategorized rows show without a header, and the
        // section is dropped when empty.
        boolean uncategorizedHeader = showCategoryHeaders && !list.categories.isEmpty();
        section(rows, list, SavedList.Section.NONE,
                new Header(Kind.UNCATEGORIZED, null, "Uncategorized", 0, list.uncategorizedCollapsed, 0x8B949E),
                uncategorizedHeader, filtering, !uncategorizedHeader,
                needle, sort, hideOffline, status);
        return rows;
    }

    private static void section(List<Row> rows, SavedList list, SavedList.Section target, Header header,
                                boolean addHeader, boolean filtering, boolean filterEmpty, String needle,
                                Sort sort, boolean hideOffline, Status status) {
        List<SavedServer> members = new ArrayList<>();
        for (SavedServer server : list.servers) {
            if (list.sectionOf(server).equals(target) && (!hideOffline || !status.offline(server))
                    && matches(list, server, needle, status)) {
                members.add(server);
            }
        }
        // Categories pass filterEmpty false, so an empty category keeps its header, with count 0,
        // while idle.
        if (members.isEmpty() && (filtering || filterEmpty)) {
            return;
        }
        sort(members, sort, status);
        // Filtering ignores the collapsed flag, so matches are never hidden under a collapsed
        // header.
        boolean collapsed = header.collapsed() && !filtering;
        if (addHeader) {
            rows.add(new Header(header.kind(), header.category(), header.title(), members.size(),
                    collapsed, header.color()));
        }
        // A section without a header always lists its rows, since there would be no header to
        // expand.
        if (!collapsed || !addHeader) {
            // Collapsed (idle mode): members are hidden but counted in the header.
            for (SavedServer server : members) {
                rows.add(new ServerRow(server, target));
            }
        }
    }

    /** Name, address, note or MOTD contains {@code needle} (lowercased), or its category name does. */
    static boolean matches(SavedList list, SavedServer server, String needle, Status status) {
        if (needle.isEmpty()) {
            return true;
        }
        // Null for uncategorized servers and for references to a category not in this list.
        Category category = list.category(server.category);
        return contains(server.name, needle) || contains(server.address, needle)
                || contains(server.note, needle) || contains(status.motd(server), needle)
                || (category != null && contains(category.name, needle));
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    static void sort(List<SavedServer> servers, Sort sort, Status status) {
        // byName breaks ties in every non-manual sort. It needs non-null names, which sanitize
        // supplies.
        Comparator<SavedServer> byName = Comparator.comparing(s -> s.name.toLowerCase(Locale.ROOT));
        switch (sort) {
            case MANUAL -> {
                // List insertion order is the drag order; leave it untouched.
            }
            case NAME -> servers.sort(byName);
            case PLAYERS -> servers.sort(
                    Comparator.<SavedServer>comparingInt(s -> -status.players(s)).thenComparing(byName));
            case PING -> servers.sort(
                    Comparator.<SavedServer>comparingLong(s -> {
                        long ping = status.ping(s);
                        // Negative means unknown; mapping it to Long.MAX_VALUE puts unmeasured
                        // servers last instead of first.
                        return ping < 0 ? Long.MAX_VALUE : ping;
                    }).thenComparing(byName));
            case RECENT -> servers.sort(
                    Comparator.<SavedServer>comparingLong(s -> -s.lastJoined).thenComparing(byName));
        }
    }
}
