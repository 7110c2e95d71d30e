// Stand-in for Forge's PlayerInteractEvent: a player uses a hand. A listener may cancel the use and
// say what it results in.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public Level getLevel() {
        return getEntity().level();
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** The item in a hand is used (not on a block). */
    public static class RightClickItem extends PlayerInteractEvent {
        public static final CancellableEventBus.BothForms<RightClickItem> BUS = CancellableEventBus.BothForms.create(RightClickItem.class);

        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    /** A hand is used on a block, before the block's and the item's own use. */
    public static class RightClickBlock extends PlayerInteractEvent {
        public static final EventBus<RightClickBlock> BUS = EventBus.create(RightClickBlock.class);

        public RightClickBlock(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
