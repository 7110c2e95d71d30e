// Stand-in for Fabric API's UseItemCallback: a player uses the item in a hand (not on a block).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
    /** The first listener that does not PASS decides, and the item's own use is skipped. */
    Event<UseItemCallback> EVENT = new Event<>(all -> (player, level, hand) -> {
        for (UseItemCallback listener : all) {
            InteractionResult result = listener.interact(player, level, hand);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
