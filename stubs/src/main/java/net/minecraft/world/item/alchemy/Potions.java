// Stand-in for Minecraft's Potions: the brewable potions the stand-in's brewing recipes use, in
// registry order, registered in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only nine potions are registered here, unlike Minecraft, which also registers every other
 * brewable potion, such as fire resistance, poison, regeneration and their long and strong forms.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion("water"));
    public static final Holder<Potion> MUNDANE = register("mundane", new Potion("mundane"));
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion("awkward"));
    public static final Holder<Potion> NIGHT_VISION = register("night_vision",
            new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0, false, true)));
    public static final Holder<Potion> LONG_NIGHT_VISION = register("long_night_vision",
            new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 9600, 0, false, true)));
    public static final Holder<Potion> SWIFTNESS = register("swiftness",
            new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600, 0, false, true)));
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness",
            new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 1800, 1, false, true)));
    public static final Holder<Potion> HEALING = register("healing",
            new Potion("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0, false, true)));
    public static final Holder<Potion> WEAKNESS = register("weakness",
            new Potion("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800, 0, false, true)));

    private Potions() {
    }

    private static Holder<Potion> register(String name, Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.register(Identifier.withDefaultNamespace(name), potion));
    }

    /** Loads this class, so every potion is in the registry. */
    public static void bootstrap() {
    }
}
