// Stand-in for Fabric API's UseBlockCallback: a player uses a hand on a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface UseBlockCallback {
    /** The first listener that does not PASS decides, and the block's and item's own use is skipped. */
    Event<UseBlockCallback> EVENT = new Event<>(all -> (player, level, hand, hit) -> {
        for (UseBlockCallback listener : all) {
            InteractionResult result = listener.interact(player, level, hand, hit);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hit);
}
