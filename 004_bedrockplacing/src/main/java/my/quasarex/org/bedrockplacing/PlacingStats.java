package my.quasarex.org.bedrockplacing;

import my.quasarex.org.stats.ModStats;

/**
 * The mod's own stats dashboard: the {@code path} counter tells which way each assisted block
 * was placed (via_click, via_packet). Counts are dropped until Mycel's stats run (after the
 * player agreed).
 */
final class PlacingStats {
    static volatile ModStats stats;

    private PlacingStats() {}

    /** Starts the dashboard; called once the config is built. */
    static void start() {
        if (stats == null) {
            stats = ModStats.builder(BedrockPlacingMod.META, BedrockPlacingMod.ID).counters("path").start();
        }
    }

    /** Counts one block placed by {@code path}. */
    static void path(String path) {
        ModStats current = stats;
        if (current != null) {
            current.count("path", path);
        }
    }
}
