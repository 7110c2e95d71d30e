package my.quasarex.org.brewingplus.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import standin.Game;

/** What the tests of this part do as the player: a brewing stand, a bag, the guide's places on screen. */
final class Brewing {
    /** The guide's grid (9 columns from x 13, 18 px cells) and buttons at the default 427 x 240. */
    static final int GRID_X = 13;
    static final int TRACK_X = 260;
    static final int BACK_X = 360;
    static final int BUTTONS_Y = 224;
    /** The stand's guide button, top right of the 176 px image centred in the window. */
    static final int BUTTON_X = 285;
    static final int BUTTON_Y = 47;

    private Brewing() {
    }

    /** Starts a game under {@code loader} with Mycel's update checks off (no outside host is asked). */
    static Game boot(String loader, Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        return Game.boot(loader, dir, null);
    }

    /** Forgets what the guide remembered and puts the settings back; empties the player's bag. */
    static void reset(Game game) {
        GuideState.CURRENT.tab = GuideState.Tab.POTIONS;
        GuideState.CURRENT.form = GuideState.Form.ALL;
        GuideState.CURRENT.brewableOnly = false;
        GuideState.CURRENT.search = "";
        GuideState.CURRENT.selected = null;
        GuideState.CURRENT.selectedReagent = null;
        GuideState.CURRENT.tracked = null;
        BrewingPlusMod.enabled.set(true);
        BrewingPlusMod.showButton.set(true);
        BrewingPlusMod.showStandHint.set(true);
        for (int slot = 0; slot < game.player.getInventory().getContainerSize(); slot++) {
            game.player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
    }

    static ItemStack bottle(Item item, Holder<Potion> potion) {
        return PotionContents.createItemStack(item, potion);
    }

    static void give(Game game, Item item, int count) {
        game.player.getInventory().add(new ItemStack(item, count));
    }

    /** The player opens a brewing stand with {@code fuel} brews of fuel. */
    static BrewingStandMenu openStand(Game game, int fuel) {
        BrewingStandMenu menu = new BrewingStandMenu(1, game.player.getInventory());
        menu.setFuel(fuel);
        game.minecraft.player.containerMenu = menu;
        game.minecraft.gui.setScreen(new BrewingStandScreen(menu, game.player.getInventory(), Component.literal("Brewing Stand")));
        return menu;
    }

    /** Opens the stand, then the guide through the stand's button. */
    static BrewingStandMenu openGuide(Game game, int fuel) {
        BrewingStandMenu menu = openStand(game, fuel);
        game.click(BUTTON_X, BUTTON_Y, 1, 0);
        return menu;
    }

    /** The texts of one frame, with the mouse away from everything. */
    static List<String> texts(Game game) {
        return game.render(0, 0).texts();
    }

    /** The texts of one frame joined by spaces, so a line the hint wrapped reads whole. */
    static String shown(Game game) {
        return String.join(" ", texts(game));
    }

    /** The items the guide's grid shows, in order. */
    static List<String> grid(Game game) {
        return game.render(0, 0).drawn().stream()
                .filter(d -> d.kind().equals("item") && d.y() >= 60 && d.y() < 200 && d.x() < 190)
                .map(d -> d.item().getHoverName().getString()).toList();
    }

    /** The grid's green "you can brew it" dots. */
    static long dots(GuiGraphicsExtractor gfx) {
        return gfx.drawn().stream().filter(d -> d.kind().equals("fill") && d.color() == 0xFF7EE787
                && d.x1() - d.x() == 3 && d.x() < 190).count();
    }

    static void clickCell(Game game, int index, int gridTop) {
        game.click(GRID_X + index % 9 * 18 + 8, gridTop + index / 9 * 18 + 8, 1, 0);
    }

    /** A recipe a data pack or mod brings, decoded from its JSON. */
    static RecipeHolder<?> recipe(String id, String json) {
        Recipe<?> recipe = Recipe.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result().orElseThrow();
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse(id)), recipe);
    }

    /** A data pack's "Mundane Potion + Diamond -> Potion of Healing". */
    static final String MUNDANE_DIAMOND = "{\"type\": \"minecraft:brewing\", \"input\": {\"items\": \"minecraft:potion\","
            + " \"potions\": \"minecraft:mundane\"}, \"reagent\": \"minecraft:diamond\","
            + " \"result\": {\"id\": \"minecraft:potion\", \"potion\": \"minecraft:healing\"}}";
}
