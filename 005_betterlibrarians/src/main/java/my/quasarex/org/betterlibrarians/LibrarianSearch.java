package my.quasarex.org.betterlibrarians;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.villagerenchants.VillagerDataStore;

/**
 * The browser's search over the catalogued librarians of one world: a query matches a book's
 * name or the villager's nickname, case-insensitively.
 */
public final class LibrarianSearch {

    /**
     * One row of the list.
     *
     * @param id       the villager's UUID string
     * @param villager its stored record
     * @param book     the book that matched, or null for a nickname match or a blank query
     */
    public record Hit(String id, VillagerDataStore.StoredVillager villager, VillagerDataStore.StoredBook book) {
    }

    private record Scored(Hit hit, int score) {
    }

    private LibrarianSearch() {
    }

    /**
     * The villagers placed in {@code worldKey} that have books. A blank query gives them all in
     * stored order; otherwise only the matches, best first: the whole name, then a name that
     * starts with the query, then a word that does, then the query anywhere. Among equal
     * matches a max-level book comes first, then the cheaper one.
     */
    public static List<Hit> search(Map<String, VillagerDataStore.StoredVillager> entries, String worldKey, String query) {
        String wanted = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Scored> found = new ArrayList<>();
        for (Map.Entry<String, VillagerDataStore.StoredVillager> entry : entries.entrySet()) {
            VillagerDataStore.StoredVillager villager = entry.getValue();
            if (villager == null || villager.books == null || villager.books.isEmpty()
                    || worldKey == null || !worldKey.equals(villager.world)) {
                continue;
            }
            if (wanted.isEmpty()) {
                found.add(new Scored(new Hit(entry.getKey(), villager, null), 0));
                continue;
            }
            VillagerDataStore.StoredBook best = null;
            int bestScore = 0;
            for (VillagerDataStore.StoredBook book : villager.books) {
                int score = score(book.text, wanted);
                if (score > bestScore || score > 0 && score == bestScore && BETTER_BOOK.compare(book, best) < 0) {
                    best = book;
                    bestScore = score;
                }
            }
            int nameScore = villager.name == null ? 0 : score(ColorCodes.parse(villager.name).getString(), wanted);
            // A book match wins over an equally good name match, so the row can show the book.
            if (bestScore > 0 && bestScore >= nameScore) {
                found.add(new Scored(new Hit(entry.getKey(), villager, best), bestScore));
            } else if (nameScore > 0) {
                found.add(new Scored(new Hit(entry.getKey(), villager, null), nameScore));
            }
        }
        // The sort is stable, so equal rows keep the stored order.
        found.sort(Comparator.comparingInt(Scored::score).reversed()
                .thenComparing(scored -> scored.hit().book(), Comparator.nullsLast(BETTER_BOOK)));
        List<Hit> hits = new ArrayList<>(found.size());
        for (Scored scored : found) {
            hits.add(scored.hit());
        }
        return hits;
    }

    /** Max level first, then the lower known price; an unknown price (0) goes last. */
    private static final Comparator<VillagerDataStore.StoredBook> BETTER_BOOK = (a, b) -> {
        if (b == null) return -1;
        if (a.maxLevel != b.maxLevel) return a.maxLevel ? -1 : 1;
        return Integer.compare(a.cost > 0 ? a.cost : Integer.MAX_VALUE, b.cost > 0 ? b.cost : Integer.MAX_VALUE);
    };

    /** 4 for the whole text, 3 for its start, 2 for the start of a word in it, 1 anywhere, 0 for no match. */
    static int score(String text, String wanted) {
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        if (lower.equals(wanted)) return 4;
        if (lower.startsWith(wanted)) return 3;
        if (lower.contains(" " + wanted)) return 2;
        return lower.contains(wanted) ? 1 : 0;
    }
}
