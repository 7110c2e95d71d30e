// Stand-in for Minecraft's Timeline: a cycle of the clock, such as the overworld day, with its length.
package net.minecraft.world.timeline;

import net.minecraft.world.clock.ClockManager;

public class Timeline {
    private final long period;

    public Timeline(long period) {
        this.period = period;
    }

    /** How many whole cycles the clock has run. */
    public int getPeriodCount(ClockManager clocks) {
        return (int) Math.floorDiv(clocks.getTime(), period);
    }
}
