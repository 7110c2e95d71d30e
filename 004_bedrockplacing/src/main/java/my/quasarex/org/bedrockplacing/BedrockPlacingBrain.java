package my.quasarex.org.bedrockplacing;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import my.quasarex.org.logging.MycelLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Decision core for Bedrock-style bridging: when the player right-clicks air
 * while holding a block, the block is placed next to the supporting anchor
 * block along the player's horizontal facing.
 */
public final class BedrockPlacingBrain {
    private BedrockPlacingBrain() {}

    /** Per-player layer locks; swept of stale entries once it grows past 512. */
    private static final ConcurrentHashMap<UUID, LayerLock> LAYER_LOCKS = new ConcurrentHashMap<>();

    /** Fall distance below which we count as standing "grounded" on the anchor. */
    static final double GROUNDED_FALL_EPSILON = 0.5;

    /** Collision-plane tolerance when testing that the anchor is truly stood-upon. */
    static final double STOOD_UPON_EPSILON = 0.03;

    /** Per-player layer-lock state. */
    static LayerLock layerLockFor(ServerPlayer player) {
        // Created on first use and keyed by UUID, so the same player gets the same lock back until
        // it is swept.
        LayerLock lock = LAYER_LOCKS.computeIfAbsent(player.getUUID(), u -> new LayerLock());
        // The sweep only runs above 512 entries. It drops locks idle for more than LOCK_TICKS.
        // Such a lock would have expired on its next check anyway, so a fresh lock behaves the
        // same.
        if (LAYER_LOCKS.size() > 512) {
            long now = player.level().getServer().getTickCount();
            LAYER_LOCKS.entrySet().removeIf(entry -> now - entry.getValue().lastSeenTick()
                    > LayerLock.LOCK_TICKS);
        }
        return lock;
    }

    /** Block cell to place at plus the supporting {@code anchor} and outward
     *  {@code face} the click should aim at. All cells immutable. */
    public record Target(BlockPos anchor, Direction face, BlockPos candidate) {}

    /**
     * True when {@code anchor} is the feet block or the block below it and the
     * fall distance is under the grounded epsilon.
     */
    public static boolean isGroundedAnchor(BlockPos anchor, BlockPos feetPos, double fallDistance) {
        if (anchor == null || feetPos == null) {
            return false;
        }
        // Only the feet cell or the cell directly under it can be a grounded anchor.
        if (!anchor.equals(feetPos) && !anchor.equals(feetPos.below())) {
            return false;
        }
        // Strict: a fall distance of exactly 0.5 is not grounded.
        return fallDistance < GROUNDED_FALL_EPSILON;
    }

    /**
     * Collision-plane test: is {@code pos} a block whose collision shape has a
     * top face at the given feet height?
     */
    public static boolean isStoodUpon(Level level, BlockPos pos, double feetY) {
        if (level == null || pos == null || !level.isLoaded(pos)) {
            return false;
        }
        try {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return false;
            }
            VoxelShape shape = state.getCollisionShape(level, pos);
            if (shape.isEmpty()) {
                return false;
            }
            double baseY = pos.getY();
            for (AABB box : shape.toAabbs()) {
                // Example: a block at y 64 whose box tops out at 0.5 matches feet at 64.5, give or
                // take 0.03. So the feet cell only passes when a partial block shares it with the
                // player.
                if (Math.abs(feetY - (baseY + box.maxY)) < STOOD_UPON_EPSILON) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Pick the assisted target, or empty when none applies.
     *
     * <p>Anchor probe order:
     * <ol>
     *   <li>{@code feetPos} — when it is stood upon;</li>
     *   <li>{@code feetPos.below()} — when it is solid;</li>
     *   <li>{@code feetPos.below().relative(facing.getOpposite())} — the block behind, when solid.</li>
     * </ol>
     * The target is the neighbour of the anchor along the player's horizontal
     * facing (a Y facing falls back to north). Empty when the target is outside
     * the build height, not replaceable, or the player's feet or head cell.
     */
    public static Optional<Target> resolveBridgingTarget(
            BlockPos feetPos, Direction dir,
            Predicate<BlockPos> isStoodUpon,
            Predicate<BlockPos> isSolid,
            Predicate<BlockPos> isReplaceable,
            int minY, int maxY) {
        if (feetPos == null || dir == null
                || isStoodUpon == null || isSolid == null || isReplaceable == null) {
            return Optional.empty();
        }
        // Horizontal-only: a Y facing degrades to a horizontal face.
        Direction horizontal = dir.getAxis() == Direction.Axis.Y ? Direction.NORTH : dir;

        BlockPos below = feetPos.below();
        // One cell back from the floor, opposite the horizontal facing.
        BlockPos behindBlock = below.relative(horizontal.getOpposite());
        // Anchor probe: stood-upon feet block first, then the floor below,
        // then the block behind the floor.
        BlockPos anchor = null;
        // Example: feet (10,65,10) facing east. A solid floor (10,64,10) gives candidate
        // (11,64,10). With no floor but a solid (9,64,10), the candidate is (10,64,10), the gap
        // right under the player.
        if (isStoodUpon.test(feetPos)) {
            anchor = feetPos;
        } else if (isSolid.test(below)) {
            anchor = below;
        } else if (isSolid.test(behindBlock)) {
            anchor = behindBlock;
        } else {
            return Optional.empty();
        }

        BlockPos candidate = anchor.relative(horizontal);
        // minY is inclusive and maxY exclusive.
        if (candidate.getY() < minY || candidate.getY() >= maxY) {
            return Optional.empty();
        }
        if (!isReplaceable.test(candidate)) {
            return Optional.empty();
        }
        // Never place into the player's own feet or head cell.
        if (candidate.equals(feetPos) || candidate.equals(feetPos.above())) {
            return Optional.empty();
        }
        // Immutable copies, so the target cannot change if a mutable position was passed in.
        return Optional.of(new Target(anchor.immutable(), horizontal, candidate.immutable()));
    }

    /** True when {@code candidate}'s centre is within {@code reach} plus one block of {@code eyePos}. */
    public static boolean isWithinReach(Vec3 eyePos, BlockPos candidate, double reach) {
        if (eyePos == null || candidate == null || reach < 0.0D) {
            return false;
        }
        Vec3 center = Vec3.atCenterOf(candidate);
        // Compared squared to avoid a square root. Example: reach 4.5 gives limit 5.5, so the
        // squared distance must be at most 30.25.
        double limit = reach + 1.0D;
        return eyePos.distanceToSqr(center) <= limit * limit;
    }

    /**
     * Run the assist on the server. Returns {@code true} when a block was placed.
     */
    public static boolean tryPlace(ServerPlayer player, ServerLevel level, InteractionHand hand) {
        if (player == null || level == null || hand == null) {
            return false;
        }
        // Spectators, removed and dead players never place.
        if (player.isSpectator() || player.isRemoved() || !player.isAlive()) {
            return false;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) {
            return false;
        }
        if (player.isCrouching() && BedrockPlacingMod.sneakDisables()) {
            return false;
        }

        double reach = BedrockPlacingMod.effectiveReach();
        Direction facing = player.getDirection();
        BlockPos feetPos = player.blockPosition();
        // The feet probe uses the collision-plane test at the player's current Y. The floor and
        // behind probes use isSupport, so requireSupport governs those two.
        Optional<Target> target = resolveBridgingTarget(
                feetPos,
                facing,
                pos -> isStoodUpon(level, pos, player.getY()),
                pos -> isSupport(level, pos, facing),
                pos -> isReplaceable(level, pos),
                level.getMinY(),
                level.getMaxY());
        if (target.isEmpty()) {
            return false;
        }
        Target t = target.get();
        // Only the floor anchor counts as grounded here. A stood-upon feet anchor or the block
        // behind goes through the same-layer lock.
        boolean grounded = t.anchor().equals(feetPos.below());
        // This runs before the reach, border and permission tests, so a click that fails those
        // still refreshes or re-locks the layer.
        if (!layerLockFor(player).check(grounded, t.anchor().getY(), level.dimension(), level.getServer().getTickCount())) {
            return false; // the same-layer lock blocks this click
        }
        if (!isWithinReach(player.getEyePosition(), t.candidate(), reach)) {
            return false;
        }
        if (!level.getWorldBorder().isWithinBounds(t.candidate())) {
            return false;
        }
        if (!player.mayUseItemAt(t.candidate(), t.face(), stack)) {
            return false;
        }

        Block block = blockItem.getBlock();
        // Hit point at the centre of the anchor's chosen side face.
        Vec3 hitPoint = Vec3.atCenterOf(t.anchor()).add(
                t.face().getStepX() * 0.5, t.face().getStepY() * 0.5, t.face().getStepZ() * 0.5);
        // Example: anchor (10,64,10) facing east gives hit point (11.0, 64.5, 10.5) on the
        // anchor's east face. The context then looks like a normal click on that face, so
        // directional blocks orient as usual.
        BlockHitResult hit = new BlockHitResult(hitPoint, t.face(), t.anchor(), false);
        BlockPlaceContext ctx = new BlockPlaceContext(player, hand, stack, hit);

        BlockState toPlace;
        try {
            // Block code may throw here; that is logged and the assist is skipped.
            toPlace = block.getStateForPlacement(ctx);
        } catch (RuntimeException ex) {
            MycelLog.warnMod("bedrockplacing", "State-for-placement failed; skipping assist: {}", ex.toString());
            return false;
        }
        // Null means the block refuses this context. Survival is tested at the candidate, not the
        // anchor, and no player or mob may stand in the cell.
        if (toPlace == null || !toPlace.canSurvive(level, t.candidate())
                || !level.isUnobstructed(toPlace, t.candidate(), CollisionContext.of(player))) {
            return false;
        }

        // A false result returns before the stack shrinks, so a failed place costs nothing.
        if (!level.setBlock(t.candidate(), toPlace, Block.UPDATE_ALL)) {
            return false;
        }
        // As a placement by hand: the item's block entity data goes in, and the block finishes
        // itself (a door's upper half, a bed's head).
        BlockItem.updateCustomBlockEntityTag(level, player, t.candidate(), stack);
        block.setPlacedBy(level, t.candidate(), toPlace, player, stack);

        // Survival place cost (infinite materials never shrink).
        if (!player.hasInfiniteMaterials()) {
            stack.shrink(1);
        }
        // The server emits the place sound and awards the usage stat.
        level.playSound(null, t.candidate(), toPlace.getSoundType().getPlaceSound(),
                SoundSource.BLOCKS, 1.0F, 0.8F);
        player.awardStat(Stats.ITEM_USED.get(blockItem));
        return true;
    }

    /**
     * Air and unloaded cells are never support. With requireSupport off, any other block counts.
     * Otherwise its face toward facing must be sturdy, which is the face the new block attaches
     * to. Errors count as no support.
     */
    public static boolean isSupport(Level level, BlockPos pos, Direction facing) {
        if (!level.isLoaded(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (!BedrockPlacingMod.requireSupport()) {
            return true;
        }
        try {
            return state.isFaceSturdy(level, pos, facing);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Unloaded cells and lookup failures count as not replaceable.
     */
    public static boolean isReplaceable(Level level, BlockPos pos) {
        if (!level.isLoaded(pos)) {
            return false;
        }
        try {
            return level.getBlockState(pos).canBeReplaced();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /** Server-side precondition: a non-spectator holding a block item. */
    public static boolean wantsAssist(Player player, Level level, InteractionHand hand) {
        // Always false on the client side.
        if (player == null || level == null || hand == null || level.isClientSide()) {
            return false;
        }
        if (player.isSpectator()) {
            return false;
        }
        ItemStack stack = player.getItemInHand(hand);
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem;
    }
}
