package my.quasarex.org.itemhighlighter.mixin;

import my.quasarex.org.itemhighlighter.ModGate;
import my.quasarex.org.itemhighlighter.client.WorldHighlight;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Where the game asks whether an entity glows and in which outline color: an item frame or a
 * dropped item holding a highlighted item glows in the highlight's color.
 */
@Mixin(Entity.class)
abstract class EntityGlowMixin {

	@Inject(method = "isCurrentlyGlowing", at = @At("HEAD"), cancellable = true)
	private void itemhighlighter$glows(CallbackInfoReturnable<Boolean> cir) {
		if (ModGate.on() && WorldHighlight.outlineFor((Entity) (Object) this) != 0) cir.setReturnValue(true);
	}

	/**
	 * outlineFor gives 0xFF000000 | rgb, or 0 for no glow; the game's outline color is plain RGB.
	 */
	@Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true)
	private void itemhighlighter$outline(CallbackInfoReturnable<Integer> cir) {
		if (!ModGate.on()) return;
		int argb = WorldHighlight.outlineFor((Entity) (Object) this);
		if (argb != 0) cir.setReturnValue(argb & 0xFFFFFF);
	}

}
