// Stand-in host: what the crosshair points at, worked out every client tick from the player's eyes and
// facing. An entity within 3 blocks wins over a block within 4.5; otherwise it is a miss.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Picks what the crosshair targets each client tick by stepping the eye ray from cell to cell for
 * blocks, then testing entity boxes up to the block hit or 3 blocks. Unlike Minecraft, which clips
 * each block's outline shape and only tests pickable entities with their pick radius added, any
 * non-air block counts as a full cube here, and every entity except removed ones, spectators and
 * the player counts.
 */
public final class Crosshair {
    static final double BLOCK_REACH = 4.5;
    static final double ENTITY_REACH = 3.0;

    private Crosshair() {
    }

    /** Sets {@code minecraft.hitResult}: null without a player. */
    public static void pick(Minecraft minecraft) {
        Player player = minecraft.player;
        if (player == null || minecraft.level == null) {
            minecraft.hitResult = null;
            return;
        }
        Vec3 eye = player.getEyePosition();
        double yaw = Math.toRadians(player.getYRot());
        double pitch = Math.toRadians(player.getXRot());
        // yaw 0 faces south (+z), 90 west; pitch 90 looks down
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        HitResult block = block(minecraft.level, eye, look);
        double reach = block.getType() == HitResult.Type.BLOCK ? Math.min(ENTITY_REACH, eye.distanceTo(block.getLocation())) : ENTITY_REACH;
        Entity nearest = null;
        for (Entity entity : minecraft.level.entities()) {
            if (entity.isRemoved() || entity.isSpectator() || entity.getUUID().equals(player.getUUID())) continue;
            double t = enter(entity.getBoundingBox(), eye, look);
            if (t >= 0 && t <= reach) {
                reach = t;
                nearest = entity;
            }
        }
        minecraft.hitResult = nearest != null
                ? new EntityHitResult(nearest, eye.add(look.x() * reach, look.y() * reach, look.z() * reach))
                : block;
    }

    /** The first solid block along the ray, stepping from cell to cell; a miss where the reach ends. */
    private static HitResult block(Level level, Vec3 eye, Vec3 look) {
        BlockPos cell = BlockPos.containing(eye);
        int x = cell.getX(), y = cell.getY(), z = cell.getZ();
        int stepX = (int) Math.signum(look.x()), stepY = (int) Math.signum(look.y()), stepZ = (int) Math.signum(look.z());
        double nextX = boundary(eye.x(), x, look.x()), nextY = boundary(eye.y(), y, look.y()), nextZ = boundary(eye.z(), z, look.z());
        double deltaX = look.x() == 0 ? Double.MAX_VALUE : Math.abs(1 / look.x());
        double deltaY = look.y() == 0 ? Double.MAX_VALUE : Math.abs(1 / look.y());
        double deltaZ = look.z() == 0 ? Double.MAX_VALUE : Math.abs(1 / look.z());
        double t = 0;
        Direction face = Direction.UP;
        while (t <= BLOCK_REACH) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(eye.add(look.x() * t, look.y() * t, look.z() * t), face, pos, t == 0);
            }
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                nextX += deltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                nextY += deltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                nextZ += deltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 end = eye.add(look.x() * BLOCK_REACH, look.y() * BLOCK_REACH, look.z() * BLOCK_REACH);
        return BlockHitResult.miss(end, face, BlockPos.containing(end));
    }

    /** How far along the ray the first cell boundary on one axis lies. */
    private static double boundary(double from, int cell, double direction) {
        if (direction > 0) return (cell + 1 - from) / direction;
        if (direction < 0) return (cell - from) / direction;
        return Double.MAX_VALUE;
    }

    /** How far along the ray it enters the box; -1 when it misses (0 when the eye is inside). */
    private static double enter(AABB box, Vec3 eye, Vec3 look) {
        double near = 0;
        double far = Double.MAX_VALUE;
        double[][] axes = {
                {eye.x(), look.x(), box.minX, box.maxX},
                {eye.y(), look.y(), box.minY, box.maxY},
                {eye.z(), look.z(), box.minZ, box.maxZ}};
        for (double[] axis : axes) {
            if (axis[1] == 0) {
                if (axis[0] < axis[2] || axis[0] > axis[3]) return -1;
                continue;
            }
            double t1 = (axis[2] - axis[0]) / axis[1];
            double t2 = (axis[3] - axis[0]) / axis[1];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }
}
