// Stand-in for Minecraft's StatsCounter: a player's statistics and their counts.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsCounter {
    private final Map<Stat<?>, Integer> counts = new ConcurrentHashMap<>();

    public void increment(Stat<?> stat, int amount) {
        counts.merge(stat, amount, Integer::sum);
    }

    public int getValue(Stat<?> stat) {
        return counts.getOrDefault(stat, 0);
    }
}
