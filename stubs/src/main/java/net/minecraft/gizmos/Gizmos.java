// Stand-in for Minecraft's Gizmos: debug shapes drawn in the world. Nothing is drawn; a shape goes to
// the collection that is open, where a test can read it.
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class Gizmos {
    /** An outline around one block cell. */
    public record Cuboid(BlockPos pos, GizmoStyle style) {
    }

    private static List<Cuboid> collecting;

    private Gizmos() {
    }

    public static void cuboid(BlockPos pos, GizmoStyle style) {
        if (collecting != null) collecting.add(new Cuboid(pos, style));
    }

    /** While open, shapes go into its list; closing it ends that. */
    public static final class TemporaryCollection implements AutoCloseable {
        private final List<Cuboid> previous;

        public TemporaryCollection(List<Cuboid> into) {
            previous = collecting;
            collecting = into;
        }

        @Override
        public void close() {
            collecting = previous;
        }
    }
}
