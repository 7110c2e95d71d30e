// Stand-in for Minecraft's MobEffectUtil: an effect's time left as text.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    /** The duration times {@code scale}, as minutes:seconds (such as 3:00). */
    public static Component formatDuration(MobEffectInstance effect, float scale, float ticksPerSecond) {
        int seconds = (int) Math.floor(effect.getDuration() * scale / ticksPerSecond);
        return Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
