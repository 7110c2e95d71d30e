package my.quasarex.org.instantxp.mixin;

import my.quasarex.org.instantxp.XpBottles;
import my.quasarex.org.instantxp.XpGate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BottleItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * XP bottles: when the stock bottle use passes on the server, {@link XpBottles#fill} may fill
 * the bottle instead. Gated at runtime by {@link XpGate#on()}.
 */
@Mixin(BottleItem.class)
public abstract class BottleItemMixin {

    @Inject(method = "use", at = @At("RETURN"), cancellable = true)
    private void instantxp$bottleXp(Level level, Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        // Acts only on the server and only when the stock use returned PASS, so any result the
        // stock code already produced is left alone.
        if (!XpGate.on() || cir.getReturnValue() != InteractionResult.PASS || level.isClientSide()) {
            return;
        }
        InteractionResult filled = XpBottles.fill(player, hand);
        // A null result means no fill happened, so the stock PASS is kept.
        if (filled != null) {
            cir.setReturnValue(filled);
        }
    }
}
