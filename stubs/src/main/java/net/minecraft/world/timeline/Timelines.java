// Stand-in for Minecraft's Timelines: the keys of the timelines the code reads, and their plain data.
package net.minecraft.world.timeline;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Timelines {
    public static final ResourceKey<Timeline> OVERWORLD_DAY = ResourceKey.create(Registries.TIMELINE, Identifier.withDefaultNamespace("overworld_day"));

    private Timelines() {
    }

    /** Fills the game's timeline registry. */
    public static void bootstrap(Registry<Timeline> registry) {
        registry.register(OVERWORLD_DAY.identifier(), new Timeline(24_000));
    }
}
