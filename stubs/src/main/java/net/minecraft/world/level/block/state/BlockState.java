// Stand-in for Minecraft's BlockState: one state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Whether placing a block here replaces this one (air, for instance). */
    public boolean canBeReplaced() {
        return block.properties().replaceable;
    }

    /** A full block, or nothing for blocks without collision. */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.properties().hasCollision ? Shapes.block() : Shapes.empty();
    }

    /** Every face of a full block is sturdy. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return block.properties().hasCollision;
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }

    public SoundType getSoundType() {
        return block.properties().soundType;
    }
}
