// Stand-in for Minecraft's BlockPlaceContext: where a block held in a hand would go. The clicked
// block itself when it can be replaced, else the cell in front of the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(player, hand, stack, hit);
        BlockPos clicked = hit.getBlockPos();
        this.pos = player.level().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(hit.getDirection());
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    @Override
    public BlockPos getClickedPos() {
        return pos;
    }

    /** Whether the cell can take the block: it holds nothing that stays. */
    public boolean canPlace() {
        return getLevel().getBlockState(pos).canBeReplaced();
    }
}
