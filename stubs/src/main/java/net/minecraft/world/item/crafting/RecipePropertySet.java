// Stand-in for Minecraft's RecipePropertySet: a set of items that some recipes accept, known by key.
package net.minecraft.world.item.crafting;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RecipePropertySet {
    private static final ResourceKey<Registry<RecipePropertySet>> TYPE =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set"));
    /** The items a brewing stand takes as its ingredient. */
    public static final ResourceKey<RecipePropertySet> BREWING_REAGENTS = ResourceKey.create(TYPE, Identifier.withDefaultNamespace("brewing_reagent"));
    public static final RecipePropertySet EMPTY = new RecipePropertySet(Set.of());

    private final Set<Item> items;

    public RecipePropertySet(Set<Item> items) {
        this.items = Set.copyOf(items);
    }

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
