package my.quasarex.org.bedrockplacing;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Locks placement to one layer height per dimension for a limited time.
 *
 * <p>Thread-safe; {@link #lastSeenTick()} exposes the tick of the last check.</p>
 */
public final class LayerLock {
    /** After this many ticks the locked layer loosens. */
    static final long LOCK_TICKS = 100; // 5s

    private Integer layerY;
    private ResourceKey<Level> dimension;
    private long lockTick;
    private long lastSeenTick;

    /**
     * @param groundedAnchor the anchor is a real block top; always re-locks to it
     * @param nowTick current tick
     * @return true when the anchor was (re-)locked or matches the locked layer
     */
    public synchronized boolean check(boolean groundedAnchor, int anchorY, ResourceKey<Level> dimension, long nowTick) {
        lastSeenTick = nowTick;
        if (groundedAnchor) {
            lock(anchorY, dimension, nowTick);
            return true;
        }
        // Re-locks when nothing is locked, the dimension changed or is null, or the lock is older
        // than LOCK_TICKS. For example, a lock at tick 1000 still checks the layer at tick 1100
        // and re-locks at tick 1101.
        if (layerY == null || this.dimension == null || dimension == null
                || !this.dimension.equals(dimension) || nowTick - lockTick > LOCK_TICKS) {
            lock(anchorY, dimension, nowTick);
            return true;
        }
        // A matching anchor does not renew lockTick, so the lock still expires on schedule.
        return anchorY == layerY;
    }

    synchronized long lastSeenTick() {
        return lastSeenTick;
    }

    private void lock(int anchorY, ResourceKey<Level> dimension, long nowTick) {
        layerY = anchorY;
        this.dimension = dimension;
        lockTick = nowTick;
    }
}
