// Stand-in for Minecraft's Recipe: a data-driven recipe; DIRECT_CODEC reads one from its JSON by its
// "type" (only minecraft:brewing is known here).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface Recipe<I> {
    Codec<Recipe<?>> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Recipe<?>> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).flatMap(type -> type.equals("minecraft:brewing")
                    ? BrewingRecipe.CODEC.parse(ops, input).map(recipe -> (Recipe<?>) recipe)
                    : DataResult.error("Unknown recipe type " + type));
        }
    };
}
