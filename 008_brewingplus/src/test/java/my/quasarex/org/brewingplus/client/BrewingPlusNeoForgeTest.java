/*
 * Runs Brewing+ on a NeoForge client joined to a remote server. It checks that the guide reads its
 * recipes from the vanilla pack, that the stand's button and hint still appear, and that the
 * config screen saves to disk. The server also gets the Diamond data pack recipe, which the client
 * cannot see, so Diamond shows as a reagent with unknown recipes. As in the Fabric tests, one game
 * serves the class, and Brewing.reset clears the guide state, the settings and the bag before each
 * test.
 */
package my.quasarex.org.brewingplus.client;

import static my.quasarex.org.brewingplus.client.Brewing.BACK_X;
import static my.quasarex.org.brewingplus.client.Brewing.BUTTONS_Y;
import static my.quasarex.org.brewingplus.client.Brewing.TRACK_X;
import static my.quasarex.org.brewingplus.client.Brewing.clickCell;
import static my.quasarex.org.brewingplus.client.Brewing.grid;
import static my.quasarex.org.brewingplus.client.Brewing.shown;
import static my.quasarex.org.brewingplus.client.Brewing.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import standin.Game;

/** Brewing+ under NeoForge as the client of a remote server: the vanilla pack's recipes, the screen events, the config screen. */
class BrewingPlusNeoForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws IOException {
        game = Brewing.boot("neoforge", dir);
        game.joinServer();
        // Added on the server only; the client's guide never lists this recipe, which the first
        // test relies on.
        game.server.getRecipeManager().add(Brewing.recipe("examplepack:healing_from_mundane", Brewing.MUNDANE_DIAMOND));
    }

    @BeforeEach
    void reset() {
        Brewing.reset(game);
    }

    @Test
    void onARemoteServerTheGuideDecodesTheVanillaPacksRecipes() {
        Brewing.openGuide(game, 0);
        assertInstanceOf(GuideScreen.class, game.minecraft.gui.screen());
        // Index 6 of the Potions grid is Potion of Healing; here it has only the two-step vanilla
        // route.
        clickCell(game, 6, 78);
        List<String> texts = texts(game);
        assertTrue(texts.containsAll(List.of("Recipes: vanilla", "Potions (11)", "Potion of Healing", "2 steps from Water Bottle")),
                texts.toString());
        assertFalse(texts.contains("Also made from"), "the server's data pack recipe is not in the vanilla pack");

        game.click(140, 30, 1, 0);
        // Diamond comes last here, not first as in singleplayer, and carries a "?" mark.
        assertEquals(List.of("Nether Wart", "Glistering Melon Slice", "Dragon's Breath", "Redstone Dust", "Sugar", "Golden Carrot",
                "Gunpowder", "Glowstone Dust", "Fermented Spider Eye", "Diamond"), grid(game));
        assertTrue(texts(game).contains("?"), "the stand takes diamonds, by a recipe the client cannot see");
        // Index 9 at y 60 wraps to the start of the second row, which is Diamond.
        clickCell(game, 9, 60);
        assertTrue(texts(game).containsAll(List.of("Unknown recipes", "This server accepts it in the stand,")), texts(game).toString());
    }

    @Test
    void theButtonAndTheHintComeThroughNeoForgesScreenEvents() {
        // With one fuel, index 1 is Awkward Potion, one step from water.
        Brewing.openGuide(game, 1);
        clickCell(game, 1, 78);
        game.click(TRACK_X, BUTTONS_Y, 1, 0);
        game.click(BACK_X, BUTTONS_Y, 1, 0);
        assertTrue(shown(game).contains("Brewing+ Awkward Potion Add 1-3 Water Bottle 1 step left"), shown(game));
    }

    @Test
    void theConfigScreenSavesTheSettings() throws IOException {
        Screen parent = new TitleScreen();
        game.minecraft.gui.setScreen(game.configScreen("brewingplus", parent));
        assertTrue(texts(game).containsAll(List.of("Brewing+ settings", "enabled", "showButton", "showStandHint", "debug")),
                texts(game).toString());
        // The click at (300, 62) switches showButton off, and the click at (213, 222) closes the
        // screen back to its parent.
        game.click(300, 62, 1, 0);
        game.click(213, 222, 1, 0);
        assertSame(parent, game.minecraft.gui.screen());
        assertFalse(BrewingPlusMod.showButton.get());
        // The setting is written to config/brewingplus.json as well as changed in memory.
        assertFalse(JsonParser.parseString(Files.readString(dir.resolve("config/brewingplus.json")))
                .getAsJsonObject().get("showButton").getAsBoolean());

        // The stand now opens without a guide button; Brewing.reset sets showButton back on before
        // the next test.
        Brewing.openStand(game, 0);
        assertTrue(game.minecraft.gui.screen().renderables().stream().noneMatch(GuideButton.class::isInstance));
    }
}
