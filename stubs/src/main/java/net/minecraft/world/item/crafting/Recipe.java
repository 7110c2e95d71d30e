// Stand-in for Minecraft's Recipe: a data-driven recipe; DIRECT_CODEC reads one from its JSON by its
// "type" (only minecraft:brewing is known here).
package net.minecraft.world.item.crafting;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface Recipe<I> {
    Map<String, Codec<? extends Recipe<?>>> TYPES = Map.of("minecraft:brewing", BrewingRecipe.CODEC);

    Codec<Recipe<?>> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Recipe<?>> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).flatMap(type -> {
                Codec<? extends Recipe<?>> codec = TYPES.get(type);
                if (codec == null) return DataResult.error("Unknown recipe type " + type);
                return codec.parse(ops, input).map(recipe -> recipe);
            });
        }
    };
}
