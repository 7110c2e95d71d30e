// Stand-in host test: a client mixin that makes TextColor.getValue() answer white for the colour 0x00C0DE.
package standin.mixin.testmixin;

import net.minecraft.network.chat.TextColor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TextColor.class)
public abstract class TextColorMixin {
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private void mixintest$whiten(CallbackInfoReturnable<Integer> cir) {
        if (cir.getReturnValue() == 0x00C0DE) {
            cir.setReturnValue(0xFFFFFF);
        }
    }
}
