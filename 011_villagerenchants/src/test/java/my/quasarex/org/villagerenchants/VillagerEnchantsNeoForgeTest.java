/*
 * Checks the mod under the NeoForge loader. A traded librarian's card lists its four books, and
 * setting the config screen's maxBooks field to 2 cuts the card to two books and a count of the
 * rest. Reset puts maxBooks back to 6 for the shared game.
 */
package my.quasarex.org.villagerenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** VillagerEnchantments under NeoForge: its @Mod entry and the NeoForge events, the config screen. */
class VillagerEnchantsNeoForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("neoforge", dir);
    }

    @AfterEach
    void reset() {
        Librarians.clear(game);
        VillagerEnchantsMod.maxBooks.set(6);
    }

    @Test
    void theNeoForgeEntryCataloguesAndDrawsTheCard() {
        assertEquals(List.of("Librarian · Apprentice", "Sharpness V", "Unbreaking II", "Mending", "Efficiency III"),
                Librarians.cardAfterTrading(game).texts());
    }

    @Test
    void theConfigScreenLimitsTheBooksOnTheCard() {
        game.minecraft.gui.setScreen(game.configScreen("villagerenchants", null));
        // the fourth row is maxBooks: replace 6 with 2, then Done
        game.click(260, 30 + 3 * 22 + 5, 1, 0);
        // Key 42 erases the 6 before the 2 is typed.
        game.key(42, 0);
        game.typeText("2");
        game.click(213, 240 - 20, 1, 0);
        assertEquals(2, VillagerEnchantsMod.maxBooks.get());

        assertEquals(List.of("Librarian · Apprentice", "Sharpness V", "Unbreaking II", "…and 2 more"),
                Librarians.cardAfterTrading(game).texts());
    }
}
