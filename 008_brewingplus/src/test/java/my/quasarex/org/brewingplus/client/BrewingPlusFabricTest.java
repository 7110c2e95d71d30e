/*
 * Drives Brewing+ through a Fabric client joined to its own singleplayer world, clicking at screen
 * positions and reading the texts and draws of rendered frames. It checks the brewing stand's
 * guide button, the guide's Potions and Ingredients tabs, the tracked potion's hint at the stand,
 * and the settings that hide them. One game is booted for the whole class. A data pack recipe
 * turning a Mundane Potion and a Diamond into Healing is added to the server before any test runs.
 * Before each test the shared guide state, the three settings and the player's inventory are
 * reset, so each test starts from a closed guide and an empty bag.
 */
package my.quasarex.org.brewingplus.client;

import static my.quasarex.org.brewingplus.client.Brewing.BACK_X;
import static my.quasarex.org.brewingplus.client.Brewing.BUTTONS_Y;
import static my.quasarex.org.brewingplus.client.Brewing.BUTTON_X;
import static my.quasarex.org.brewingplus.client.Brewing.BUTTON_Y;
import static my.quasarex.org.brewingplus.client.Brewing.TRACK_X;
import static my.quasarex.org.brewingplus.client.Brewing.bottle;
import static my.quasarex.org.brewingplus.client.Brewing.clickCell;
import static my.quasarex.org.brewingplus.client.Brewing.give;
import static my.quasarex.org.brewingplus.client.Brewing.grid;
import static my.quasarex.org.brewingplus.client.Brewing.shown;
import static my.quasarex.org.brewingplus.client.Brewing.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import standin.Game;

/** Brewing+ under Fabric in singleplayer: the stand's button, the guide's two tabs, tracking at the stand. */
class BrewingPlusFabricTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws IOException {
        game = Brewing.boot("fabric", dir);
        game.joinWorld();
        // Added after the world is joined, to the server's recipe manager. This is why Diamond
        // appears among the reagents and "Also made from" appears under Potion of Healing in these
        // singleplayer tests.
        game.server.getRecipeManager().add(Brewing.recipe("examplepack:healing_from_mundane", Brewing.MUNDANE_DIAMOND));
    }

    @BeforeEach
    void reset() {
        // Needed because the game and GuideState.CURRENT outlive each test: a tab, search or
        // tracked potion left by one test would change the next test's grid and hint.
        Brewing.reset(game);
    }

    private static boolean hasButton() {
        // Looks through the widgets of whatever screen is open, not only a brewing stand, so it
        // also answers for the title screen.
        return game.minecraft.gui.screen().renderables().stream().anyMatch(GuideButton.class::isInstance);
    }

    @Test
    void theGuideButtonIsOnTheBrewingStandOnlyAndOpensTheGuide() {
        Brewing.openStand(game, 0);
        // Rendering with the mouse on the button's spot yields its tooltip, which shows the button
        // sits there.
        assertEquals("Brewing+: how to brew every potion", game.render(BUTTON_X, BUTTON_Y).tooltip().getString());
        game.minecraft.gui.setScreen(new TitleScreen());
        assertFalse(hasButton());

        // Each setting is switched off alone while the other is on, so either one by itself must
        // hide the button.
        BrewingPlusMod.showButton.set(false);
        Brewing.openStand(game, 0);
        assertFalse(hasButton());
        BrewingPlusMod.showButton.set(true);
        BrewingPlusMod.enabled.set(false);
        Brewing.openStand(game, 0);
        assertFalse(hasButton());

        BrewingPlusMod.enabled.set(true);
        Brewing.openGuide(game, 0);
        assertInstanceOf(GuideScreen.class, game.minecraft.gui.screen());
        List<String> texts = texts(game);
        // 11 potions come from this world's recipes, and the right panel waits for a pick.
        assertTrue(texts.containsAll(List.of("Brewing+", "Recipes: this world", "Potions (11)", "Pick a potion on the left")), texts.toString());
    }

    @Test
    void thePotionsTabFiltersSearchesAndShowsTheRouteFromWaterWithWhatThePlayerCarries() {
        // Three wart, one carrot and two water bottles are enough for Awkward and Night Vision,
        // but not for the redstone step.
        give(game, Items.NETHER_WART, 3);
        give(game, Items.GOLDEN_CARROT, 1);
        game.player.getInventory().add(bottle(Items.POTION, Potions.WATER));
        game.player.getInventory().add(bottle(Items.POTION, Potions.WATER));
        Brewing.openGuide(game, 3);
        GuiGraphicsExtractor frame = game.render(0, 0);
        assertEquals(11, grid(game).size());
        assertEquals("Mundane Potion", grid(game).get(0));
        // dots counts 3 px wide green fills left of x 190; with 3 fuel and this bag, two potions
        // qualify.
        assertEquals(2, Brewing.dots(frame), "awkward and night vision can be brewed now");

        // The control at (130, 48) narrows the grid to the two dotted potions.
        game.click(130, 48, 1, 0);
        assertEquals(List.of("Awkward Potion", "Potion of Night Vision"), grid(game));
        // A second click at (130, 48) comes before the form chip at (100, 65), whose two splash
        // entries were not in the two-potion list.
        game.click(130, 48, 1, 0);
        game.click(100, 65, 1, 0);
        assertEquals(List.of("Splash Potion of Swiftness", "Splash Potion of Healing"), grid(game));
        game.click(12, 65, 1, 0);
        game.typeText("swift");
        assertEquals(4, grid(game).size());
        // Five presses of key 42, one per letter of "swift", come before the new search; the next
        // assertion shows that only carrot matches remain.
        for (int i = 0; i < 5; i++) game.key(42, 0);
        // Searching an ingredient's name finds the potions whose route uses it: both Night Vision
        // entries.
        game.typeText("golden carrot");
        assertEquals(List.of("Potion of Night Vision", "Potion of Night Vision"), grid(game));

        // The Potions grid starts at y 78, so index 0 is clicked at (13 + 8, 78 + 8) = (21, 86),
        // the first Night Vision.
        clickCell(game, 0, 78);
        List<String> texts = texts(game);
        // The route from Water Bottle lists what the player holds of each input (2 bottles, 3
        // wart, 1 carrot), then the fuel count and the next brew, which uses Redstone Dust.
        assertTrue(texts.containsAll(List.of("Potion of Night Vision 3:00", "2 steps from Water Bottle", "Start: Water Bottle", "have 2",
                "Nether Wart", "×3", "→ Awkward Potion", "Golden Carrot", "×1", "Brews into", "+ Redstone Dust",
                "→ Potion of Night Vision 8:00", "You carry everything for this", "Stand fuel: 3 brews left")), texts.toString());

        // Clicking the "Brews into" result selects the 8:00 potion; its route is one step longer,
        // and the bag has no Redstone Dust.
        game.click(300, 155, 1, 0);
        texts = texts(game);
        assertTrue(texts.containsAll(List.of("Potion of Night Vision 8:00", "3 steps from Water Bottle", "Missing: Redstone Dust")), texts.toString());
    }

    @Test
    void theIngredientsTabListsEachReagentsRecipesAndAClickSelectsTheResult() {
        give(game, Items.GOLDEN_CARROT, 1);
        Brewing.openGuide(game, 0);
        // (140, 30) opens the Ingredients tab. Under this world's recipes Diamond comes first,
        // from the added data pack recipe.
        game.click(140, 30, 1, 0);
        assertEquals(List.of("Diamond", "Nether Wart", "Glistering Melon Slice", "Dragon's Breath", "Redstone Dust", "Sugar",
                "Golden Carrot", "Gunpowder", "Glowstone Dust", "Fermented Spider Eye"), grid(game));

        // The Ingredients grid starts at y 60, and index 9 wraps to row 2, column 1: (13 + 0 * 18
        // + 8, 60 + 1 * 18 + 8) = (21, 86), Fermented Spider Eye.
        clickCell(game, 9, 60);
        assertTrue(texts(game).containsAll(List.of("Used in 1 recipe", "Any Potion", "→ Potion of Weakness 1:30")), texts(game).toString());
        // Index 6 is Golden Carrot, at (13 + 6 * 18 + 8, 68) = (129, 68); the carrot given above
        // shows as "You have 1".
        clickCell(game, 6, 60);
        List<String> texts = texts(game);
        assertTrue(texts.containsAll(List.of("Golden Carrot", "You have 1", "Used in 1 recipe", "Awkward Potion", "→ Potion of Night Vision 3:00")),
                texts.toString());

        // Clicking the recipe's result jumps to the Potions tab with that potion selected.
        game.click(300, 75, 1, 0);
        assertEquals(GuideState.Tab.POTIONS, GuideState.CURRENT.tab);
        assertTrue(texts(game).containsAll(List.of("Potion of Night Vision 3:00", "2 steps from Water Bottle")), texts(game).toString());
    }

    @Test
    void aTrackedPotionsHintAtTheStandFollowsTheSlots() {
        give(game, Items.NETHER_WART, 2);
        BrewingStandMenu menu = Brewing.openGuide(game, 2);
        // Index 2 of the Potions grid is Night Vision 3:00, as the hint below confirms.
        clickCell(game, 2, 78);
        // Tracking switches the button's text to "Stop tracking"; Back then returns to the stand
        // screen, where the hint takes over.
        game.click(TRACK_X, BUTTONS_Y, 1, 0);
        assertTrue(texts(game).contains("Stop tracking"));
        game.click(BACK_X, BUTTONS_Y, 1, 0);
        assertInstanceOf(BrewingStandScreen.class, game.minecraft.gui.screen());

        GuiGraphicsExtractor frame = game.render(0, 0);
        assertTrue(String.join(" ", frame.texts()).contains("Brewing+ Potion of Night Vision 3:00 Add 1-3 Water Bottle 2 steps left"),
                frame.texts().toString());
        // Three ghost items, one per empty bottle slot, show where the water goes.
        assertEquals(3, frame.drawn().stream().filter(d -> d.kind().equals("fakeItem")).count(), "water ghosted in the bottle slots");

        // Slot 0 is a bottle slot and slot 3 the reagent slot. The hint follows the slots from
        // frame to frame with no click needed.
        menu.getSlot(0).set(bottle(Items.POTION, Potions.WATER));
        assertTrue(shown(game).contains("Next: Nether Wart You have 2 2 steps left"), shown(game));
        menu.getSlot(3).set(new ItemStack(Items.SUGAR));
        assertTrue(shown(game).contains("Wrong ingredient Use Nether Wart"), shown(game));
        menu.getSlot(3).set(new ItemStack(Items.NETHER_WART));
        assertTrue(shown(game).contains("Brewing Nether Wart"), shown(game));

        // With the reagent slot emptied and Night Vision in a bottle slot, the goal is reached.
        // Zero fuel then adds the "No fuel" line.
        menu.getSlot(3).set(ItemStack.EMPTY);
        menu.getSlot(0).set(bottle(Items.POTION, Potions.NIGHT_VISION));
        assertTrue(shown(game).contains("Done! Take your potions"), shown(game));
        assertFalse(shown(game).contains("No fuel"));
        menu.setFuel(0);
        assertTrue(shown(game).contains("No fuel: add Blaze Powder"), shown(game));

        // Turning the hint off removes its "Brewing+" title from the stand screen.
        BrewingPlusMod.showStandHint.set(false);
        assertFalse(texts(game).contains("Brewing+"));
    }

    @Test
    void inSingleplayerTheRecipesComeFromTheWorldADataPacksToo() {
        Brewing.openGuide(game, 0);
        // Index 6 of the Potions grid is Potion of Healing. Three downward scrolls over the right
        // panel bring "Also made from" into view.
        clickCell(game, 6, 78);
        for (int i = 0; i < 3; i++) game.minecraft.gui.screen().mouseScrolled(300, 100, 0, -1);
        List<String> texts = texts(game);
        assertTrue(texts.containsAll(List.of("Recipes: this world", "Potion of Healing", "Also made from", "Mundane Potion", "+ Diamond")),
                texts.toString());

        // Clicking Mundane Potion selects it; the selection key joins the item id and the potion
        // id with "|".
        game.click(300, 155, 1, 0);
        assertEquals("minecraft:potion|minecraft:mundane", GuideState.CURRENT.selected);
        assertTrue(texts(game).contains("1 step from Water Bottle"));
    }

    @Test
    void alsoMadeFromLeavesOutTheRoutesLastStepWhenItsRecipeTakesAnyBottle() {
        Brewing.openGuide(game, 0);
        // Index 7 is Potion of Weakness, one step from water with a spider eye. That step's recipe
        // takes any bottle, so the route's last step is not listed again under "Also made from".
        clickCell(game, 7, 78);
        List<String> texts = texts(game);
        assertTrue(texts.containsAll(List.of("Potion of Weakness 1:30", "1 step from Water Bottle", "Fermented Spider Eye", "Brews into")),
                texts.toString());
        assertFalse(texts.contains("Also made from"), texts.toString());
    }

    @Test
    void aFormChipCutOffByTheLeftPanelTakesNoClicks() {
        Brewing.openGuide(game, 0);
        // At 427 px the left panel cuts off the Lingering chip, so it is not drawn, and a click at
        // its would-be spot must leave the form unchanged.
        assertFalse(texts(game).contains("Lingering"), "the Lingering chip does not fit at 427 px");
        game.click(140, 65, 1, 0);
        assertEquals(GuideState.Form.ALL, GuideState.CURRENT.form);
        assertEquals(11, grid(game).size());
    }
}
