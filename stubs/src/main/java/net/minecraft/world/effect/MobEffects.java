// Stand-in for Minecraft's MobEffects: the status effects the mods give and the potions hold.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * These are direct holders around new effects, unlike the game's holders, which are bound to
     * the effect registry.
     */
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect("minecraft:glowing"));
    public static final Holder<MobEffect> NIGHT_VISION = Holder.direct(new MobEffect("minecraft:night_vision"));
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect("minecraft:speed"));
    public static final Holder<MobEffect> INSTANT_HEALTH = Holder.direct(new MobEffect("minecraft:instant_health", true));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("minecraft:weakness"));

    private MobEffects() {
    }
}
