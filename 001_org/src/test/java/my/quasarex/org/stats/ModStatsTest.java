/*
 * Checks ModStats' rules for metric ids and how counters act before and after markRunning. Ids
 * must be lowercase, must not start with a digit, must not be usage, and must be unique across
 * numbers, strings, booleans and counter groups. Counts made before markRunning are dropped, later
 * plain counts and breakdowns in declared groups are kept, an undeclared group is ignored, and a
 * group keeps at most 200 labels.
 */
package my.quasarex.org.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import my.quasarex.org.metadata.ModMetadata;

class ModStatsTest {
    private static final ModMetadata MOD = ModMetadata.builder("testmod", "Test Mod", "1.0.0").build();

    @Test
    void metricIdsAreLowercaseUniqueAndNotUsage() {
        ModStats.Builder builder = ModStats.builder(MOD, "token").number("worlds_joined", () -> 1).counters("views");
        assertThrows(IllegalArgumentException.class, () -> builder.number("Worlds", () -> 1));
        assertThrows(IllegalArgumentException.class, () -> builder.string("1st", () -> ""));
        assertThrows(IllegalArgumentException.class, () -> builder.bool("usage", () -> true));
        // Already used by a number, so it cannot also name a counter group.
        assertThrows(IllegalArgumentException.class, () -> builder.counters("worlds_joined"));
        assertThrows(IllegalArgumentException.class, () -> builder.number("views", () -> 1));
    }

    @Test
    void countsStartWithTheDashboardAndBreakdownsAreBounded() {
        ModStats stats = ModStats.builder(MOD, "token").counters("views").start();
        stats.count("open");
        // Before markRunning the count is dropped and counters() gives null rather than an empty
        // map.
        assertNull(stats.counters());

        stats.markRunning();
        stats.count("open");
        stats.count("open");
        stats.count("views", "grid");
        stats.count("views", "x".repeat(65));
        stats.count("undeclared", "grid");
        for (int i = 0; i < 205; i++) stats.count("views", "v" + i);
        stats.count("views", "grid");
        // Only the two counts after markRunning; breakdowns of views are kept apart from the plain
        // counts.
        assertEquals(Map.of("open", 2), stats.counters());
        // 205 more labels were offered, yet the group holds 200; grid, counted before the limit,
        // still reaches 2.
        assertEquals(200, stats.counters("views").size());
        assertEquals(2, stats.counters("views").get("grid"));

        stats.resetCounters();
        // After reset a group reads null again.
        assertNull(stats.counters("views"));
    }
}
