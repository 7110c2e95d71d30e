/*
 * Checks the mod booted with the Forge loader: that it is loaded, that it catalogues a traded
 * librarian's books into the card, that it answers /vname, and that its config screen writes
 * highlightMaxLevel to the config file. Both tests share one game, so reset removes the villagers
 * and turns the highlight back on.
 */
package my.quasarex.org.villagerenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraftforge.fml.ModList;
import standin.Chat;
import standin.Game;

/** VillagerEnchantments under Forge: its @Mod entry, the Forge events it listens to, the config screen. */
class VillagerEnchantsForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("forge", dir);
    }

    @AfterEach
    void reset() {
        Librarians.clear(game);
        VillagerEnchantsMod.highlightMaxLevel.set(true);
    }

    @Test
    void theForgeEntryCataloguesDrawsTheCardAndRenames() {
        assertTrue(ModList.isLoaded("villagerenchants"));
        GuiGraphicsExtractor gfx = Librarians.cardAfterTrading(game);
        assertEquals(List.of("Librarian · Apprentice", "Sharpness V", "Unbreaking II", "Mending", "Efficiency III"), gfx.texts());
        Chat.clear();
        game.type("/vname Rex");
        // The librarian left by cardAfterTrading is still in sight, so /vname names it.
        assertEquals(List.of("Named villager: Rex"), Chat.strings());
    }

    @Test
    void theConfigScreenTurnsOffGoldForMaxLevelBooks() throws Exception {
        game.minecraft.gui.setScreen(game.configScreen("villagerenchants", null));
        // the third row is highlightMaxLevel; Done saves
        game.click(260, 30 + 2 * 22 + 5, 1, 0);
        // Done is clicked at y 220.
        game.click(213, 240 - 20, 1, 0);
        assertTrue(Files.readString(dir.resolve("config/villagerenchants.json")).contains("\"highlightMaxLevel\": false"));

        GuiGraphicsExtractor gfx = Librarians.cardAfterTrading(game);
        // With the highlight off, even the top-level Sharpness V is drawn white.
        assertEquals(0xFFFFFFFF, Librarians.colorOf(gfx, "Sharpness V"));
    }
}
