// Stand-in for Minecraft's Items: a few real-looking items, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
    public static final Item OAK_DOOR = register("oak_door", new BlockItem(Blocks.OAK_DOOR, new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new BottleItem(new Item.Properties()));
    /**
     * A plain item in this stub, so using it does nothing; in Minecraft the bottle is thrown and
     * breaks into experience.
     */
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    /**
     * These tools, armour and bow are plain items that only stack to one here; in Minecraft they
     * have durability and their own use, such as mining, wearing or shooting.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item LINGERING_POTION = register("lingering_potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item NETHER_WART = register("nether_wart", new Item(new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));

    private Items() {
    }

    static <T extends Item> T register(String name, T item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
    }

    /** Loads this class, so every item is in the registry. */
    public static void bootstrap() {
    }
}
