// Stand-in for Minecraft's BlockItem: an item that places its block where it is used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Writes the item's data into the block entity placed at {@code pos}; the stand-in world keeps no block entities, so there is none to write. */
    public static boolean updateCustomBlockEntityTag(Level level, Player player, BlockPos pos, ItemStack stack) {
        return false;
    }

    /** Places the block in the context's cell; one item is spent unless the player has infinite materials. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.getLevel();
        if (!place.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !state.canSurvive(level, place.getClickedPos())) return InteractionResult.FAIL;
        if (!level.setBlock(place.getClickedPos(), state, Block.UPDATE_ALL)) return InteractionResult.FAIL;
        Player player = place.getPlayer();
        level.playSound(player, place.getClickedPos(), state.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0f, 0.8f);
        if (player == null || !player.hasInfiniteMaterials()) place.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
