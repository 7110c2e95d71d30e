package my.quasarex.org.betterlibrarians;

import my.quasarex.org.stats.ModStats;

/**
 * The mod's own stats dashboard: how often the browser, its search and buttons, and the
 * renaming are used. Counts are dropped until Mycel's stats run (after the player agreed).
 */
public final class LibrarianStats {
    private static volatile ModStats stats;

    private LibrarianStats() {
    }

    /** Starts the dashboard; called once the config is built. */
    static void start() {
        if (stats == null) {
            stats = ModStats.builder(BetterLibrariansMod.META, BetterLibrariansMod.ID).start();
        }
    }

    /** Counts one use of {@code feature}. */
    public static void count(String feature) {
        ModStats current = stats;
        if (current != null) {
            current.count(feature);
        }
    }
}
