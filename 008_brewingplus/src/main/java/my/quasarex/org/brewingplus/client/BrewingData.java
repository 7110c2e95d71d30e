package my.quasarex.org.brewingplus.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import my.quasarex.org.brewingplus.BrewGraph;
import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.predicates.PotionsPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.ServerPacksSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipePropertySet;

/**
 * Everything the guide knows about brewing, in one lazily built, swappable
 * object: solo worlds use the live recipe manager (anything another mod added
 * shows up), every other client decodes the vanilla recipes from the built-in
 * data pack.  Rebuilt whenever the level behind it changes (joining another
 * world).
 */
public final class BrewingData {

    public enum Source {WORLD, VANILLA}

    private static final String BREWING_TYPE = "minecraft:brewing";

    private static BrewingData current;
    private static ClientLevel currentLevel;

    private final Source source;
    private final BrewGraph graph;
    private final Map<String, ItemStack> bottleStacks;
    private final Map<String, ItemStack> reagentStacks;
    private final List<ItemStack> unknownReagents;
    private final Map<String, BrewGraph.Route> fromWater;

    private BrewingData(Source source, BrewGraph graph, Map<String, ItemStack> bottleStacks,
                        Map<String, ItemStack> reagentStacks, List<ItemStack> unknownReagents) {
        this.source = source;
        this.graph = graph;
        this.bottleStacks = bottleStacks;
        this.reagentStacks = reagentStacks;
        this.unknownReagents = unknownReagents;
        // Routes from the default starts are computed once per build and reused by every lookup.
        this.fromWater = graph.routes(graph.defaultStarts());
    }

    public static synchronized BrewingData get() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Null while no level is loaded, for example on the title screen.
        if (level == null) {
            return null;
        }
        // Compared by identity, so joining another world, or calling invalidate, rebuilds the
        // data.
        if (current == null || currentLevel != level) {
            current = load(minecraft, level);
            currentLevel = level;
        }
        return current;
    }

    /** Recompute on next access. */
    public static synchronized void invalidate() {
        current = null;
    }

    public Source source() {
        return source;
    }

    public BrewGraph graph() {
        return graph;
    }

    /** Cheapest route from the default starts, or null if unreachable. */
    public BrewGraph.Route routeFromWater(String bottle) {
        return fromWater.get(bottle);
    }

    /** Bottles that some recipe brews into. */
    public List<String> brewable() {
        List<String> out = new ArrayList<>();
        for (String bottle : graph.bottles()) {
            if (!graph.edgesInto(bottle).isEmpty()) {
                out.add(bottle);
            }
        }
        return out;
    }

    public ItemStack bottle(String key) {
        return bottleStacks.getOrDefault(key, ItemStack.EMPTY);
    }

    public ItemStack reagent(String id) {
        return reagentStacks.getOrDefault(id, ItemStack.EMPTY);
    }

    /**
     * Items the brewing reagent property set accepts that no loaded recipe
     * uses as a reagent.  Empty when loaded from the world's own recipes.
     */
    public List<ItemStack> unknownReagents() {
        return unknownReagents;
    }

    /** Graph key of a stack: its item id and potion id. */
    public static String keyOf(ItemStack stack) {
        String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        String potion = contents == null
                ? ""
                : contents.potion().map(Holder::getRegisteredName).orElse("");
        return BrewGraph.key(item, potion);
    }

    public static String idOf(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    // ---- loading -------------------------------------------------------------

    private static BrewingData load(Minecraft minecraft, ClientLevel level) {
        long start = System.nanoTime();
        MinecraftServer server = minecraft.getSingleplayerServer();
        BrewingData data;
        try {
        // A singleplayer server gives WORLD data; a client without one falls back to VANILLA.
        if (server != null) {
            // The live manager sees every datapack and mod recipe.
            data = build(Source.WORLD, server.getRecipeManager().getRecipes(), null);
        } else {
            // Decoded from the vanilla minecraft:brewing recipe json, with
            // reagents checked against the BREWING_REAGENTS property set.
            data = build(Source.VANILLA, readVanilla(level),
                    level.recipeAccess().propertySet(RecipePropertySet.BREWING_REAGENTS));
        }
        } catch (RuntimeException e) {
            // A loading failure must not take the guide down: fall back to an
            // empty graph.
            BrewingPlusMod.debug("Recipe loading failed: {}", e.toString());
            // The fallback passes no reagent set, so unknownReagents is empty too.
            data = build(Source.VANILLA, List.of(), null);
        }
        BrewingPlusMod.debug("Loaded {} brewing recipes ({}) into {} bottles, {} reagents, {} unknown reagents in {} ms",
                data.graph.edges().size(), data.source, data.graph.bottles().size(),
                data.graph.reagents().size(), data.unknownReagents.size(),
                (System.nanoTime() - start) / 1_000_000);
        return data;
    }

    private static BrewingData build(Source source, Collection<RecipeHolder<?>> recipes,
                                     RecipePropertySet serverReagents) {
        List<BrewGraph.Edge> edges = new ArrayList<>();
        Map<String, ItemStack> bottles = new LinkedHashMap<>();
        Map<String, ItemStack> reagents = new LinkedHashMap<>();

        // Sorted by id, so the edge order and the stack kept for each key are
        // the same every time.
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        sorted.sort(Comparator.comparing(holder -> holder.id().identifier().toString()));
        for (RecipeHolder<?> holder : sorted) {
            if (!(holder.value() instanceof BrewingRecipe recipe)) {
                continue;
            }
            try {
            List<String> reagentIds = new ArrayList<>();
            recipe.getReagent().ingredient().items().forEach(item -> {
                ItemStack stack = new ItemStack(item);
                // When a reagent property set is given, keep only the items it accepts.
                if (serverReagents == null || serverReagents.test(stack)) {
                    reagentIds.add(item.getRegisteredName());
                    // Recipes are processed in sorted order, so the first recipe to name an item
                    // decides its stack.
                    reagents.putIfAbsent(item.getRegisteredName(), stack);
                }
            });
            // A recipe left with no accepted reagent adds no edge, and its output gets no stack
            // either.
            if (reagentIds.isEmpty()) {
                continue;
            }
            ItemStack output = recipe.getOutput().create();
            String outKey = keyOf(output);
            bottles.putIfAbsent(outKey, output);
            String recipeId = holder.id().identifier().toString();
            // One edge per input key, all sharing the same reagent list.
            for (String inKey : inputKeys(recipe.getInput(), bottles)) {
                edges.add(new BrewGraph.Edge(inKey, reagentIds, outKey, recipeId));
            }
            } catch (RuntimeException e) {
                // One bad recipe must not spoil the whole graph.
                BrewingPlusMod.debug("Skipped brewing recipe {}: {}", holder.id(), e.toString());
            }
        }

        List<ItemStack> unknown = new ArrayList<>();
        if (serverReagents != null) {
            // Items the reagent property set accepts that no loaded recipe
            // uses as a reagent.
            for (Item item : BuiltInRegistries.ITEM) {
                ItemStack stack = new ItemStack(item);
                // Empty stacks, such as air, are left out.
                if (!stack.isEmpty() && !reagents.containsKey(idOf(item))
                        && serverReagents.test(stack)) {
                    unknown.add(stack);
                }
            }
        }
        return new BrewingData(source, new BrewGraph(edges),
                bottles, reagents, List.copyOf(unknown));
    }

    /**
     * Input bottles of one recipe as concrete (item, potion) keys, recording a
     * stack for each.  An input without listed potions becomes the wildcard key
     * of each of its items.
     */
    private static List<String> inputKeys(PotionIngredient input, Map<String, ItemStack> bottles) {
        // No potion predicate gives an empty list, which makes every input item a wildcard key.
        List<Holder<Potion>> potions = input.potions()
                .flatMap(PotionsPredicate::potions)
                .map(set -> set.stream().toList())
                .orElse(List.of());
        List<String> keys = new ArrayList<>();
        input.ingredient().items().forEach(itemHolder -> {
            Item item = itemHolder.value();
            String itemId = itemHolder.getRegisteredName();
            if (potions.isEmpty()) {
                String key = BrewGraph.key(itemId, BrewGraph.ANY);
                bottles.putIfAbsent(key, new ItemStack(item));
                keys.add(key);
                return;
            }
            for (Holder<Potion> potion : potions) {
                String key = BrewGraph.key(itemId, potion.getRegisteredName());
                bottles.putIfAbsent(key, PotionContents.createItemStack(item, potion));
                keys.add(key);
            }
        });
        return keys;
    }

    // ---- vanilla fallback (multiplayer) --------------------------------------

    /** Decodes the vanilla {@code minecraft:brewing} recipe json from the built-in data pack. */
    private static List<RecipeHolder<?>> readVanilla(ClientLevel level) {
        RegistryOps<JsonElement> ops = level.registryAccess()
                .createSerializationContext(JsonOps.INSTANCE);
        List<RecipeHolder<?>> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : vanillaJson()) {
            // Json that does not decode is dropped with a debug message, and the rest still loads.
            Optional<Recipe<?>> recipe = Recipe.DIRECT_CODEC.parse(ops, entry.getValue()).result();
            recipe.ifPresentOrElse(
                    value -> out.add(new RecipeHolder<>(
                            ResourceKey.create(Registries.RECIPE,
                                    Identifier.parse(entry.getKey())), value)),
                    () -> BrewingPlusMod.debug("Could not decode vanilla recipe {}", entry.getKey()));
        }
        return out;
    }

    /** Scanned once from the vanilla pack, which never changes while running. */
    private static List<Map.Entry<String, JsonObject>> vanillaJson;

    /**
     * The result is cached even when the scan found nothing or failed, so the pack is read at most
     * once per run.
     */
    private static synchronized List<Map.Entry<String, JsonObject>> vanillaJson() {
        if (vanillaJson != null) {
            return vanillaJson;
        }
        Map<String, JsonObject> found = new HashMap<>();
        try (PackResources pack = ServerPacksSource
                .createVanillaPackSource().fullResources()) {
            pack.listResources(PackType.SERVER_DATA, "minecraft", "recipe",
                    (id, supplier) -> {
                        try (InputStream in = supplier.get();
                             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            JsonElement json = JsonParser.parseReader(reader);
                            // Only json objects whose type is minecraft:brewing are kept.
                            if (json.isJsonObject() && json.getAsJsonObject().has("type")
                                    && BREWING_TYPE.equals(json.getAsJsonObject().get("type").getAsString())) {
                                String path = id.getPath();
                                // A path "recipe/foo.json" in namespace minecraft becomes the id
                                // "minecraft:foo".
                                String name = path.substring("recipe/".length(),
                                        path.length() - ".json".length());
                                found.put(id.getNamespace() + ":" + name, json.getAsJsonObject());
                            }
                        } catch (Exception e) {
                            BrewingPlusMod.debug("Could not read {}: {}", id, e.toString());
                        }
                    });
        } catch (Exception e) {
            BrewingPlusMod.debug("Could not open the vanilla data pack: {}", e.toString());
        }
        List<Map.Entry<String, JsonObject>> sorted = new ArrayList<>(found.entrySet());
        // Sorted by id, so decoding order does not depend on the pack's listing order.
        sorted.sort(Map.Entry.comparingByKey());
        vanillaJson = List.copyOf(sorted);
        return vanillaJson;
    }
}
