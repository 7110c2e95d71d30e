// Stand-in for Minecraft's ServerPlayerGameMode: the server's side of a player's right click. The
// loader hears the use first and may end it there; otherwise the item's own use runs.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import standin.Host;

public class ServerPlayerGameMode {
    /** The item in {@code hand} is used, not on a block. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.isSpectator()) return InteractionResult.PASS;
        InteractionResult hooked = Host.hooks().useItem(player, level, hand);
        if (hooked != null) return hooked;
        return stack.getItem().use(level, player, hand);
    }

    /** {@code hand} is used on the block that {@code hit} names (blocks have no use of their own here). */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (player.isSpectator()) return InteractionResult.PASS;
        InteractionResult hooked = Host.hooks().useItemOn(player, level, hand, hit);
        if (hooked != null) return hooked;
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
