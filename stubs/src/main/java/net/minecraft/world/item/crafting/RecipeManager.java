// Stand-in for Minecraft's RecipeManager: the server's recipes, read from the vanilla pack's
// data/minecraft/recipe JSON with Recipe.DIRECT_CODEC, plus those a data pack or mod adds; it also
// gives the item sets the server sends its clients.
package net.minecraft.world.item.crafting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.ServerPacksSource;
import net.minecraft.world.item.Item;

public class RecipeManager implements RecipeAccess {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Loads the vanilla pack's recipes; a file that does not decode is left out. */
    public RecipeManager() {
        try (PackResources pack = ServerPacksSource.createVanillaPackSource().fullResources()) {
            pack.listResources(PackType.SERVER_DATA, "minecraft", "recipe", (id, supplier) -> {
                try (InputStream in = supplier.get(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    String path = id.getPath();
                    Identifier name = Identifier.fromNamespaceAndPath(id.getNamespace(),
                            path.substring("recipe/".length(), path.length() - ".json".length()));
                    Recipe.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).result()
                            .ifPresent(recipe -> recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, name), recipe)));
                } catch (Exception e) {
                    // an unreadable file is skipped, as a broken data pack file is
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the vanilla pack", e);
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(recipes);
    }

    /** A recipe that a data pack or mod brings. */
    public void add(RecipeHolder<?> recipe) {
        recipes.add(recipe);
    }

    /** The brewing reagents are every item a brewing recipe takes as its reagent; other sets are empty. */
    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        if (key != RecipePropertySet.BREWING_REAGENTS) return RecipePropertySet.EMPTY;
        Set<Item> items = new HashSet<>();
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value() instanceof BrewingRecipe brewing) brewing.getReagent().ingredient().items().forEach(item -> items.add(item.value()));
        }
        return new RecipePropertySet(items);
    }
}
