// Stand-in for Minecraft's BrewingRecipe: bottles (input) plus a reagent in the stand make the output
// bottle. Its JSON: {"type": "minecraft:brewing", "input": {"items": ids, "potions": ids (optional)},
// "reagent": ids, "result": {"id": item id, "potion": potion id}}, where ids is an id or a list.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.predicates.PotionsPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public final class BrewingRecipe implements Recipe<ItemStack> {
    public static final Codec<BrewingRecipe> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<BrewingRecipe> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "input").flatMap(in -> input(ops, in)).flatMap(bottles ->
                    ops.get(input, "reagent").flatMap(reagent -> Ingredient.CODEC.parse(ops, reagent)).flatMap(reagent ->
                            ops.get(input, "result").flatMap(result -> result(ops, result)).map(result ->
                                    new BrewingRecipe(bottles, new Reagent(reagent), result))));
        }
    };

    private final PotionIngredient input;
    private final Reagent reagent;
    private final Result output;

    public BrewingRecipe(PotionIngredient input, Reagent reagent, Result output) {
        this.input = input;
        this.reagent = reagent;
        this.output = output;
    }

    public PotionIngredient getInput() {
        return input;
    }

    public Reagent getReagent() {
        return reagent;
    }

    public Result getOutput() {
        return output;
    }

    /** What goes in the stand's ingredient slot. */
    public record Reagent(Ingredient ingredient) {
    }

    /** The brewed bottle. */
    public record Result(Holder<Item> item, Holder<Potion> potion) {
        public ItemStack create() {
            return PotionContents.createItemStack(item.value(), potion);
        }
    }

    private static <T> DataResult<PotionIngredient> input(DynamicOps<T> ops, T input) {
        return ops.get(input, "items").flatMap(items -> Ingredient.CODEC.parse(ops, items)).flatMap(items -> {
            Optional<T> listed = ops.get(input, "potions").result();
            if (listed.isEmpty()) return DataResult.success(new PotionIngredient(items, Optional.empty()));
            return Ingredient.ids(ops, listed.get()).flatMap(ids -> {
                List<Holder<Potion>> potions = new ArrayList<>();
                for (Identifier id : ids) {
                    DataResult<Holder<Potion>> potion = potion(id);
                    if (potion.result().isEmpty()) return DataResult.error(potion.error().orElseThrow());
                    potions.add(potion.result().get());
                }
                return DataResult.success(new PotionIngredient(items,
                        Optional.of(new PotionsPredicate(Optional.of(HolderSet.direct(potions))))));
            });
        });
    }

    private static <T> DataResult<Result> result(DynamicOps<T> ops, T input) {
        return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> {
            var item = BuiltInRegistries.ITEM.get(Identifier.parse(id));
            if (item.isEmpty()) return DataResult.error("Unknown item " + id);
            return ops.get(input, "potion").flatMap(ops::getStringValue)
                    .flatMap(potion -> potion(Identifier.parse(potion)))
                    .map(potion -> new Result(item.get(), potion));
        });
    }

    private static DataResult<Holder<Potion>> potion(Identifier id) {
        return BuiltInRegistries.POTION.get(id).<DataResult<Holder<Potion>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error("Unknown potion " + id));
    }
}
