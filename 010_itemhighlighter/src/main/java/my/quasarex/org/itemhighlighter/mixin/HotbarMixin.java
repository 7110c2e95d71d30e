/*
 * Draws the same slot highlight behind hotbar items that container screens get. It injects at the
 * head of the HUD's per-slot method and does nothing unless ModGate.on() is true.
 */
package my.quasarex.org.itemhighlighter.mixin;

import my.quasarex.org.itemhighlighter.ModGate;
import my.quasarex.org.itemhighlighter.client.SlotHighlight;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
abstract class HotbarMixin {

	@Inject(method = "extractSlot", at = @At("HEAD"))
	private void itemhighlighter$glow(GuiGraphicsExtractor context, int x, int y, DeltaTracker tickCounter,
	                              Player player, ItemStack stack, int seed, CallbackInfo ci) {
		// The stack and the x and y come straight from the vanilla arguments, and at HEAD the
		// highlight is drawn before the item itself.
		if (ModGate.on()) SlotHighlight.draw(context, stack, x, y);
	}

}
