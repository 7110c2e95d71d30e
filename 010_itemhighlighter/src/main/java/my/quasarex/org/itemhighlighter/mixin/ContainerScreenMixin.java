/*
 * Adds highlight drawing and a key hook to every container screen. Both injections run at the head
 * of the target method and do nothing unless ModGate.on() is true. The shadowed hoveredSlot passes
 * the screen's current hover target to HighlightClient.
 */
package my.quasarex.org.itemhighlighter.mixin;

import my.quasarex.org.itemhighlighter.ModGate;
import my.quasarex.org.itemhighlighter.client.HighlightClient;
import my.quasarex.org.itemhighlighter.client.SlotHighlight;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
abstract class ContainerScreenMixin {

	@Shadow
	protected Slot hoveredSlot;

	@Inject(method = "extractSlot", at = @At("HEAD"))
	private void itemhighlighter$glow(GuiGraphicsExtractor context, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
		// Injecting at HEAD draws the highlight before the vanilla slot rendering, so the item is
		// drawn over it.
		if (ModGate.on()) SlotHighlight.draw(context, slot.getItem(), slot.x, slot.y);
	}

	@Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
	private void itemhighlighter$key(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
		if (!ModGate.on()) return;
		// The cast through Object is needed because the mixin class is not statically a subtype of
		// the target screen.
		if (HighlightClient.keyPressed((AbstractContainerScreen<?>) (Object) this, hoveredSlot, event)) {
			// Setting a return value cancels the rest of vanilla keyPressed and reports the key as
			// handled. A false result lets vanilla handling run as usual.
			cir.setReturnValue(true);
		}
	}

}
