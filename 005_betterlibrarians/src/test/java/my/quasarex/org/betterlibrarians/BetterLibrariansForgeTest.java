/*
 * Boots the mod under Forge and checks that the card's restock timing follows the restockTimer
 * option once it is toggled on the config screen. The change is checked twice: in the saved
 * betterlibrarians.json and in the next rendered frame.
 */
package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraftforge.fml.ModList;
import standin.Game;

/** Better Librarians under Forge: its setup behind the @Mod entry, its events, the config screen. */
class BetterLibrariansForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("forge", dir);
    }

    @Test
    void theCardFollowsTheRestockOptionOfTheConfigScreen() throws Exception {
        assertTrue(ModList.isLoaded("betterlibrarians"));
        game.player.level().setDayTime(3000);
        Shop.tradeThenLook(game, Shop.librarian(game, 2));
        // Twenty ticks let the server's restock answer arrive before the card is read.
        game.tick(20);
        List<String> texts = game.render(0, 0).texts();
        assertTrue(texts.containsAll(List.of("Sharpness V", "20", "A trade is sold out", "Restocks any moment")), texts.toString());

        game.minecraft.gui.setScreen(game.configScreen("betterlibrarians", null));
        // the sixth row is restockTimer; Done saves
        game.click(260, 30 + 5 * 22 + 5, 1, 0);
        game.click(213, 240 - 20, 1, 0);
        // The file holding false proves that Done saved the toggled option, not just the widget's
        // state.
        assertTrue(Files.readString(dir.resolve("config/betterlibrarians.json")).contains("\"restockTimer\": false"));
        texts = game.render(0, 0).texts();
        assertTrue(texts.contains("Sharpness V"), texts.toString());
        // The book lines stay while the timing line goes, so the option hides only restock timing.
        assertFalse(texts.contains("Restocks any moment"), texts.toString());
    }
}
