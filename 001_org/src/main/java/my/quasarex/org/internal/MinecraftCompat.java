package my.quasarex.org.internal;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Wrappers around engine calls whose signatures differ between versions.
 */
public final class MinecraftCompat {
	private MinecraftCompat() { }

	/**
	 * Drops [stack] at the player's feet.
	 */
	public static void dropAtFeet(ServerPlayer player, ItemStack stack) {
		// The engine-specific drop arguments live only here, so callers pass just the player and
		// the stack, whatever the version.
		player.drop(stack, false, Prediction.SERVER_ONLY);
	}

	/** Whether [entity] is marked permanently invulnerable. */
	public static boolean isPermanentlyInvulnerable(Entity entity) {
		return entity.isPermanentlyInvulnerable();
	}

	/** Marks or unmarks [entity] as permanently invulnerable. */
	public static void setPermanentlyInvulnerable(Entity entity, boolean value) {
		entity.setPermanentlyInvulnerable(value);
	}
}
