// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * As a record, its text form is BlockPos[x=1, y=2, z=3], whereas the game's BlockPos prints
 * BlockPos{x=1, y=2, z=3}.
 */
public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 pos) {
        return containing(pos.x(), pos.y(), pos.z());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Whether {@code position} lies nearer than {@code distance} to this block's centre. */
    public boolean closerToCenterThan(Position position, double distance) {
        double dx = x + 0.5 - position.x();
        double dy = y + 0.5 - position.y();
        double dz = z + 0.5 - position.z();
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }
}
