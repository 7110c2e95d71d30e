package my.quasarex.org.itemhighlighter;

import my.quasarex.org.stats.ModStats;

/**
 * The mod's own stats dashboard: how often the menu and the quick toggle are used. Counts are
 * dropped until Mycel's stats run (after the player agreed).
 */
public final class HighlightStats {
    private static volatile ModStats stats;

    private HighlightStats() {
    }

    /** Starts the dashboard; called once the config is built. */
    static void start() {
        if (stats == null) {
            stats = ModStats.builder(ItemHighlighterMod.META, ItemHighlighterMod.ID).start();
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
