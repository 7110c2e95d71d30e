// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts; in JSON an item id or a list
// of them.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class Ingredient {
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            return ids(ops, input).flatMap(ids -> {
                List<Holder<Item>> items = new ArrayList<>();
                for (Identifier id : ids) {
                    var item = BuiltInRegistries.ITEM.get(id);
                    if (item.isEmpty()) return DataResult.error("Unknown item " + id);
                    items.add(item.get());
                }
                return DataResult.success(new Ingredient(items));
            });
        }
    };

    private final List<Holder<Item>> items;

    /** An id, or a list of ids. */
    static <T> DataResult<List<Identifier>> ids(DynamicOps<T> ops, T input) {
        // Only plain item ids are read. A tag written as "#namespace:path" is not looked up as a
        // set of items, unlike Minecraft's ingredient codec, which accepts tags.
        DataResult<String> one = ops.getStringValue(input);
        if (one.result().isPresent()) return DataResult.success(List.of(Identifier.parse(one.result().get())));
        return ops.getStream(input).flatMap(elements -> {
            List<Identifier> ids = new ArrayList<>();
            for (T element : elements.toList()) {
                DataResult<String> id = ops.getStringValue(element);
                if (id.result().isEmpty()) return DataResult.error(id.error().orElse("Not an id"));
                ids.add(Identifier.parse(id.result().get()));
            }
            return DataResult.success(ids);
        });
    }

    public Ingredient(List<Holder<Item>> items) {
        this.items = List.copyOf(items);
    }

    public Stream<Holder<Item>> items() {
        return items.stream();
    }
}
