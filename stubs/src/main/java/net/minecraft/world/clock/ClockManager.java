// Stand-in for Minecraft's ClockManager: a level's clocks; here the one day-night clock.
package net.minecraft.world.clock;

import net.minecraft.world.level.Level;

public class ClockManager {
    private final Level level;

    public ClockManager(Level level) {
        this.level = level;
    }

    /** The day-night clock's time. */
    public long getTime() {
        return level.getDayTime();
    }
}
