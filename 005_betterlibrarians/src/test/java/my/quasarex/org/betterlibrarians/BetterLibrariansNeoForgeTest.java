/*
 * Boots the mod under NeoForge and checks two things through its events. The restock packet
 * reaches the client and fills the trade screen's panel. A maxBooks value typed on the config
 * screen then limits the card's book list.
 */
package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.betterlibrarians.client.RestockClient;

import net.minecraft.world.entity.npc.villager.Villager;
import standin.Game;

/** Better Librarians under NeoForge: the restock packet and panel through NeoForge's events, the config screen. */
class BetterLibrariansNeoForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("neoforge", dir);
    }

    @Test
    void thePanelShowsTheSoldOutTradeAndTheConfigScreenSetsMaxBooks() {
        Villager librarian = Shop.librarian(game, 2);
        game.player.level().setDayTime(3000);
        // At work time, twenty ticks let the packet arrive; Unbreaking II is the one sold-out
        // offer.
        game.tick(20);
        assertEquals(1, RestockClient.live(librarian.getUUID()).soldOut());
        Shop.openTrade(game, librarian);
        assertEquals(List.of("A trade is sold out", "Restocks any moment"), panel(game.render(0, 0).texts()));
        game.key(41, 0);
        game.tick();

        game.minecraft.gui.setScreen(game.configScreen("betterlibrarians", null));
        // the fourth row is maxBooks: 6 becomes 1, then Done
        game.click(260, 30 + 3 * 22 + 5, 1, 0);
        game.key(42, 0);
        game.typeText("1");
        game.click(213, 240 - 20, 1, 0);
        // Done applies the typed value to the live option at once, with no restart.
        assertEquals(1, BetterLibrariansMod.maxBooks.get());
        List<String> texts = game.render(0, 0).texts();
        // With maxBooks 1, the card lists only the first of the three books and its price, and
        // folds the other two into one line.
        assertTrue(texts.containsAll(List.of("Sharpness V", "20", "…and 2 more")), texts.toString());
    }

    /** The panel's lines, drawn last, after the trade screen's own frame. */
    private static List<String> panel(List<String> texts) {
        return texts.subList(texts.size() - 2, texts.size());
    }
}
