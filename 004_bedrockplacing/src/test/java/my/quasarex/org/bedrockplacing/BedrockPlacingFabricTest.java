/*
 * Drives BedrockPlacing on one Fabric game that is booted once for the whole class, with stats
 * shared and the update check off. The tests cover a use into the air from a floor block's east
 * edge, the cases that refuse it, the layer lock, and the client preview with held-use assist
 * packets. They also call the pure helpers of BedrockPlacingBrain directly. The level and player
 * carry over between tests, so standOnTheEdge resets them before each one. Tests that change mod
 * settings or the world border restore them in finally blocks for the same reason.
 */
package my.quasarex.org.bedrockplacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.bedrockplacing.BedrockPlacingBrain.Target;
import my.quasarex.org.bedrockplacing.client.BedrockPlacingClient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import standin.Game;

/** BedrockPlacing under Fabric: placing by a click into the air, the layer lock, the preview and the assist packet. */
class BedrockPlacingFabricTest {
    /**
     * FLOOR is the block the player stands on, and FRONT is the cell east of it, where a use into
     * the air from the edge places its block.
     */
    static final BlockPos FLOOR = new BlockPos(0, 63, 0);
    static final BlockPos FRONT = new BlockPos(1, 63, 0);
    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Stats on (the player agreed) so the path counter counts; no update check of outside addresses.
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false, \"shareStats\": true, \"statsAnswered\": true}");
        game = Game.start("fabric", dir);
        player = game.player;
        level = player.level();
    }

    /** On the floor block's east edge, facing east, ten stone in hand, nothing else around. */
    @BeforeEach
    void standOnTheEdge() {
        // Clears x from -1 to 3 and y from 62 to 66 in row z 0. This covers FRONT, the cells
        // further east that later tests fill, and the door's upper half, so no block left over
        // from an earlier test occupies a cell.
        for (int x = -1; x <= 3; x++) {
            for (int y = 62; y <= 66; y++) level.setBlock(new BlockPos(x, y, 0), Blocks.AIR.defaultBlockState(), 3);
        }
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // Puts the feet on top of FLOOR at its centre, since the block at y 63 has its top at 64.
        // A yaw of 270 faces east, towards +x.
        player.setPos(0.5, 64, 0.5);
        player.setYRot(270);
        player.setShiftKeyDown(false);
        player.getAbilities().instabuild = false;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 10));
        // The preview test reads the gizmos without ticking first, so the gizmos come from this
        // tick.
        game.tick();
    }

    static boolean stoneAt(BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.STONE);
    }

    /**
     * A null map counts as zero, so the count can be read before any path has been counted.
     */
    static int viaPacket() {
        var counts = PlacingStats.stats.counters("path");
        return counts == null ? 0 : counts.getOrDefault("via_packet", 0);
    }

    @Test
    void aClickIntoTheAirPlacesTheBlockInFrontOfTheFeet() {
        // The stat is read first so the check below holds whatever earlier tests have already
        // added.
        int used = player.getStats().getValue(Stats.ITEM_USED.get(Items.STONE));
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(stoneAt(FRONT));
        assertEquals(9, player.getMainHandItem().getCount());
        assertEquals(used + 1, player.getStats().getValue(Stats.ITEM_USED.get(Items.STONE)));
        // The place sound must come from the placed cell.
        assertEquals(FRONT, level.playedSounds().getLast().pos());

        // In creative the stack stays whole.
        level.setBlock(FRONT, Blocks.AIR.defaultBlockState(), 3);
        game.tick();
        player.getAbilities().instabuild = true;
        // With instabuild on the stack is not spent, so the count stays at 9 from the first
        // placement.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(stoneAt(FRONT));
        assertEquals(9, player.getMainHandItem().getCount());

        // A door gets its upper half, as when placed by hand.
        level.setBlock(FRONT, Blocks.AIR.defaultBlockState(), 3);
        game.tick();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_DOOR));
        // The door is placed in FRONT and its upper half in the cell above, which is why the setup
        // also clears y 64.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(level.getBlockState(FRONT).is(Blocks.OAK_DOOR));
        assertTrue(level.getBlockState(FRONT.above()).is(Blocks.OAK_DOOR));
    }

    @Test
    void sneakingReachAnOccupiedCellAndTheBorderStopIt() {
        // A use while sneaking passes through and places nothing.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        player.setShiftKeyDown(false);
        game.tick();

        // At the floor cell's far corner and top, the eyes are over three blocks from the cell's centre.
        BedrockPlacingMod.reach.set(2.0);
        player.setPos(0.01, 64.99, 0.5);
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        // Reach and position are put back before the next case so that only the occupied cell can
        // refuse it.
        BedrockPlacingMod.reach.set(4.5);
        player.setPos(0.5, 64, 0.5);
        game.tick();

        // A solid block already in FRONT leaves nowhere to place, so the use passes.
        level.setBlock(FRONT, Blocks.DIRT.defaultBlockState(), 3);
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        level.setBlock(FRONT, Blocks.AIR.defaultBlockState(), 3);
        game.tick();

        // A villager standing in the cell keeps it free.
        Villager villager = new Villager(EntityType.VILLAGER, level);
        villager.setPos(1.5, 63, 0.5);
        level.addFreshEntity(villager);
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        // The villager is discarded and a tick run, so it no longer blocks the cell when the
        // border case runs.
        villager.discard();
        game.tick();

        // A border only 2 wide must refuse the placement. The finally widens it again so the
        // shared level does not keep the small border for later tests.
        level.getWorldBorder().setSize(2);
        try {
            assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        } finally {
            level.getWorldBorder().setSize(5.9999968E7);
        }
        // None of the refused uses placed a block or spent an item: FRONT is still air and the
        // stack is still 10.
        assertTrue(level.getBlockState(FRONT).isAir());
        assertEquals(10, player.getMainHandItem().getCount());
    }

    @Test
    void theLayerLockKeepsTheBridgeOnOneLayerWithinItsWindow() {
        // The first placement at FRONT, on layer 63, starts the lock.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        // Jumped up over the gap beyond: only a block one layer up behind can anchor.
        level.setBlock(new BlockPos(1, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        // The feet are now at 65 over the gap at (2, 64, 0), and only (1, 64, 0) behind can
        // anchor. That would place on layer 64, one above the locked layer, so the use is refused.
        player.setPos(2.5, 65, 0.5);
        BlockPos upper = new BlockPos(2, 64, 0);
        game.tick();
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(level.getBlockState(upper).isAir());

        // After LOCK_TICKS + 1 ticks the window has passed, and the same use is allowed to place
        // on the higher layer.
        game.tick((int) LayerLock.LOCK_TICKS + 1);
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(stoneAt(upper));
    }

    @Test
    void thePreviewOutlinesTheCellAndHoldingUseSendsTheAssistEveryRepeatTicks() {
        // The repeat is set to 4 ticks for this test, and the finally sets it back to 2.
        BedrockPlacingMod.repeatTicks.set(4);
        // The baseline lets the final check count only this test's packets.
        int sent = viaPacket();
        try {
            // The white outline on FRONT was drawn on the tick that standOnTheEdge ran.
            assertEquals(List.of(new Gizmos.Cuboid(FRONT, GizmoStyle.stroke(0xFFFFFFFF))), game.minecraft.perTickGizmos());
            assertEquals(FRONT, BedrockPlacingClient.currentPreview());

            // The press stays held until the finally releases it, so the repeat sends keep going
            // as the player moves.
            game.holdMouse(3, true);
            // The press sends at once; the server places as it takes the packet on its next tick.
            game.tick();
            assertFalse(stoneAt(FRONT));
            game.tick();
            assertTrue(stoneAt(FRONT));
            assertEquals(9, player.getMainHandItem().getCount());

            // Onto the new block: the next cell is sent four client ticks after the last send.
            player.setPos(1.5, 64, 0.5);
            BlockPos next = FRONT.relative(Direction.EAST);
            // After three ticks the preview has already moved to the next cell, but nothing is
            // placed there yet. Two more ticks cover the repeat send and the server tick that
            // takes it.
            game.tick(3);
            assertEquals(next, BedrockPlacingClient.currentPreview());
            assertFalse(stoneAt(next));
            game.tick(2);
            assertTrue(stoneAt(next));
            // Exactly two assist packets were counted, one for FRONT and one for next.
            assertEquals(sent + 2, viaPacket());
        } finally {
            game.holdMouse(3, false);
            BedrockPlacingMod.repeatTicks.set(2);
        }
    }

    @Test
    void theResolverProbesFeetThenFloorThenBehindWithinTheBuildHeight() {
        // The resolver takes three predicates and the build height, and needs no world. In these
        // cases the first predicate decides the anchor at the feet, the second the anchors below
        // and behind, and the third whether the target cell can be filled; all three at false
        // refuse in this order.
        BlockPos feet = new BlockPos(10, 65, 10);
        BlockPos floor = feet.below();
        BlockPos behind = new BlockPos(9, 64, 10);
        Predicate<BlockPos> all = pos -> true;
        Predicate<BlockPos> none = pos -> false;
        assertEquals(Optional.of(new Target(feet, Direction.EAST, feet.relative(Direction.EAST))),
                BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, all, all, all, -64, 320));
        assertEquals(Optional.of(new Target(floor, Direction.EAST, floor.relative(Direction.EAST))),
                BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, all, all, -64, 320));
        // With no floor, the block behind it anchors and the gap under the player is filled.
        assertEquals(Optional.of(new Target(behind, Direction.EAST, floor)),
                BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, behind::equals, all, -64, 320));
        // An upward facing still resolves to a horizontal face, which is north here.
        assertEquals(Direction.NORTH,
                BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.UP, none, all, all, -64, 320).get().face());
        assertTrue(BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, none, all, -64, 320).isEmpty());
        assertTrue(BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, all, none, -64, 320).isEmpty());
        // maxY is exclusive: the top layer (maxY - 1) can be bridged onto, maxY cannot; minY is inclusive.
        assertTrue(BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, all, all, 64, 65).isPresent());
        assertTrue(BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, all, all, -64, 64).isEmpty());
        assertTrue(BedrockPlacingBrain.resolveBridgingTarget(feet, Direction.EAST, none, all, all, 65, 320).isEmpty());
    }

    @Test
    void supportReachAndTheStoodUponPlane() {
        // Short grass at (3, 63, 0) is a cell that is replaceable but has no solid face.
        BlockPos grass = new BlockPos(3, 63, 0);
        level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        // Stone offers a support face to the east, and the air of FRONT does not. The grass counts
        // as support only while requireSupport is off, and the finally turns that setting back on.
        assertTrue(BedrockPlacingBrain.isSupport(level, FLOOR, Direction.EAST));
        assertFalse(BedrockPlacingBrain.isSupport(level, FRONT, Direction.EAST));
        assertFalse(BedrockPlacingBrain.isSupport(level, grass, Direction.EAST));
        BedrockPlacingMod.requireSupport.set(false);
        try {
            assertTrue(BedrockPlacingBrain.isSupport(level, grass, Direction.EAST));
        } finally {
            BedrockPlacingMod.requireSupport.set(true);
        }
        assertTrue(BedrockPlacingBrain.isReplaceable(level, grass));
        assertFalse(BedrockPlacingBrain.isReplaceable(level, FLOOR));

        // reach 4.5 allows 5.5 blocks to the cell's centre
        BlockPos cell = new BlockPos(5, 0, 0);
        // The cell's centre is at (5.5, 0.5, 0.5), so from x 0 the distance is 5.5, reach plus
        // one, which is allowed. From x -0.01 it is 5.51 and is refused. A negative reach refuses
        // even at distance zero.
        assertTrue(BedrockPlacingBrain.isWithinReach(new Vec3(0, 0.5, 0.5), cell, 4.5));
        assertFalse(BedrockPlacingBrain.isWithinReach(new Vec3(-0.01, 0.5, 0.5), cell, 4.5));
        assertFalse(BedrockPlacingBrain.isWithinReach(new Vec3(5.5, 0.5, 0.5), cell, -1));

        // The player counts as standing on FLOOR only when the feet are exactly at its top, 64.0.
        // At 64.1 they do not, and above the air of FRONT they never do.
        assertTrue(BedrockPlacingBrain.isStoodUpon(level, FLOOR, 64.0));
        assertFalse(BedrockPlacingBrain.isStoodUpon(level, FLOOR, 64.1));
        assertFalse(BedrockPlacingBrain.isStoodUpon(level, FRONT, 64.0));
        assertFalse(BedrockPlacingBrain.wantsAssist(game.minecraft.player, game.minecraft.level, InteractionHand.MAIN_HAND));
    }
}
