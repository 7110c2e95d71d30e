/*
 * Drives Better Librarians through a Fabric game: each test spawns villagers with Shop, trades
 * with them or looks at them, ticks and renders. It then checks the JSON catalogue on disk, the
 * texts drawn on the card, panel and browser, the client's live restock data, and the chat replies
 * to /vname. All tests share one game and one directory, so the catalogue file carries over from
 * test to test. reset undoes the rest after each test, and server answers reach the client only
 * after game ticks, which is why most checks follow a tick.
 */
package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.betterlibrarians.client.RestockClient;
import my.quasarex.org.betterlibrarians.restock.RestockInfo;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.enchantment.Enchantments;
import standin.Chat;
import standin.Game;

/** Better Librarians under Fabric: the catalogue, the card, the restock packet and panel, the browser, /vname. */
class BetterLibrariansFabricTest {
    /**
     * One directory for the whole class: the game writes its config files here, and saved reads
     * the catalogue back from it.
     */
    @TempDir
    static Path dir;
    /**
     * Shared by every test, so whatever a test changes in the world must be undone in reset.
     */
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("fabric", dir);
    }

    /**
     * Runs after each test so the next one starts with no villagers, no open screen, both restock
     * options on and the day at time 0; the catalogue file is left alone, so its entries pile up
     * across tests.
     */
    @AfterEach
    void reset() {
        Shop.clear(game);
        game.minecraft.gui.setScreen(null);
        BetterLibrariansMod.restockTimer.set(true);
        BetterLibrariansMod.restockAllJobs.set(true);
        game.player.level().setDayTime(0);
    }

    private static JsonObject saved(Villager villager) throws Exception {
        // The catalogue keeps each villager's record under its UUID string inside the villagers
        // object; Gson gives null here for a villager never catalogued.
        JsonObject file = JsonParser.parseString(Files.readString(dir.resolve("config/villagerenchants_data.json"))).getAsJsonObject();
        return file.getAsJsonObject("villagers").getAsJsonObject(villager.getUUID().toString());
    }

    private static List<String> run(String command) {
        // Clearing chat first leaves only the replies to this command, which arrive after the
        // single tick.
        Chat.clear();
        game.type(command);
        game.tick();
        return Chat.strings();
    }

    @Test
    void theTradeScreenRecordsBooksWithPricesThePlaceAndTheStock() throws Exception {
        Villager librarian = Shop.librarian(game, 2);
        Shop.openTrade(game, librarian);
        // No tick passes between here and the render, so the recorded stockSeenAt must equal this
        // game time.
        long seenAt = game.player.level().getGameTime();
        game.render(0, 0);
        JsonObject saved = saved(librarian);
        // Only the three book offers are recorded, in offer order; the stick-for-emerald offer has
        // no book entry but still counts among the 4 trades below.
        assertEquals("[{\"text\":\"Sharpness V\",\"maxLevel\":true,\"cost\":20},{\"text\":\"Unbreaking II\",\"maxLevel\":false,\"cost\":9},"
                + "{\"text\":\"Mending\",\"maxLevel\":true,\"cost\":30}]", saved.get("books").toString());
        assertEquals("world:world", saved.get("world").getAsString());
        assertEquals("minecraft:overworld", saved.get("dimension").getAsString());
        assertEquals(2, saved.get("z").getAsInt());
        // 4 offers in all, 1 sold out (Unbreaking II after its 12 uses), and 1 that has been used
        // at all.
        assertEquals(List.of(4, 1, 1), List.of(saved.get("trades").getAsInt(), saved.get("soldOut").getAsInt(), saved.get("used").getAsInt()));
        assertEquals(seenAt, saved.get("stockSeenAt").getAsLong());

        // The book rerolled to another at the same price: the next trade reads the new one.
        game.key(41, 0);
        // Index 2 is the Mending offer; the new book keeps its price of 30 but is not max level.
        librarian.getOffers().set(2, Shop.book(Enchantments.EFFICIENCY, 1, 30));
        Shop.openTrade(game, librarian);
        game.render(0, 0);
        assertTrue(saved(librarian).get("books").toString().contains("{\"text\":\"Efficiency I\",\"maxLevel\":false,\"cost\":30}"), saved(librarian).toString());
    }

    @Test
    void theCardShowsPricesAndRestockLines() {
        // Day time 3000 lies in the villagers' work time, which the restock lines depend on.
        game.player.level().setDayTime(3000);
        GuiGraphicsExtractor gfx = Shop.tradeThenLook(game, Shop.librarian(game, 2));
        // before the server's answer the lines are an estimate from the stock seen
        assertTrue(gfx.texts().containsAll(List.of("Librarian · Apprentice", "Sharpness V", "20", "Unbreaking II", "9", "Mending", "30",
                "A trade is sold out when last traded", "Restocks while working at its Lectern", "Estimated from the last visit")), gfx.texts().toString());
        // Shop.colorOf takes the last draw of a text, so these are the colours of Better
        // Librarians' own lines, drawn over VillagerEnchantments' card.
        assertEquals(0xFFFBBF24, Shop.colorOf(gfx, "Sharpness V"));
        assertEquals(0xFF4ADE80, Shop.colorOf(gfx, "20"));

        // Twenty ticks let the server's restock answer reach the client, which turns the estimate
        // into live lines.
        game.tick(20);
        assertTrue(game.render(0, 0).texts().containsAll(List.of("A trade is sold out", "Restocks any moment")));
        BetterLibrariansMod.restockTimer.set(false);
        // With the timer option off, only the timing line is checked as gone.
        assertFalse(game.render(0, 0).texts().contains("Restocks any moment"));

        Shop.clear(game);
        Villager farmer = Shop.villager(game, VillagerProfession.FARMER, 2, Shop.book(Enchantments.POWER, 1, 5));
        farmer.getOffers().get(0).increaseUses();
        BetterLibrariansMod.restockTimer.set(true);
        Shop.lookAt(game, farmer);
        game.tick(20);
        // The farmer's card has just its title and the restock line, and with restockAllJobs off
        // it has no lines at all, so restock info for other jobs depends on that option.
        assertEquals(List.of("Farmer · Apprentice", "Restocks any moment"), game.render(0, 0).texts());
        BetterLibrariansMod.restockAllJobs.set(false);
        assertEquals(List.of(), game.render(0, 0).texts());
    }

    @Test
    void theRestockPacketReachesTheClientAndThePanelCountsDown() {
        Villager librarian = Shop.librarian(game, 2);
        game.player.level().setDayTime(3000);
        // restock resets the sold-out Unbreaking offer and counts as today's one restock; the use
        // that follows gives used 1 with nothing sold out.
        librarian.restock();
        librarian.getOffers().get(0).increaseUses();
        game.tick(20);
        // Filled only from the server's packet, which the 20 ticks above let arrive.
        RestockInfo live = RestockClient.live(librarian.getUUID());
        assertNotNull(live);
        assertEquals(List.of(4, 0, 1, 1), List.of(live.trades(), live.soldOut(), live.used(), live.restocksToday()));
        assertTrue(live.workstation() && live.atWorkstation());
        assertEquals("minecraft:lectern", live.workBlock());

        Shop.openTrade(game, librarian);
        // restocked 21 ticks ago: 2380 of the 2401 cooldown ticks are left, 119 seconds
        assertTrue(game.render(0, 0).texts().contains("Restocks in 1:59"));
        game.key(41, 0);

        Shop.clear(game);
        // Once the villager is gone, 80 ticks are enough for the client to drop its live entry.
        game.tick(80);
        assertNull(RestockClient.live(librarian.getUUID()));
    }

    @Test
    void theBrowserSearchesFindsAndForgets() {
        // one at a time: VillagerEnchantments' own catalogue files a shop under the nearest villager
        Villager fortune = Shop.villager(game, VillagerProfession.LIBRARIAN, 2, Shop.book(Enchantments.FORTUNE, 3, 17));
        Shop.tradeThenLook(game, fortune);
        fortune.discard();
        Villager power = Shop.villager(game, VillagerProfession.LIBRARIAN, -2, Shop.book(Enchantments.POWER, 4, 11));
        Shop.tradeThenLook(game, power);
        // Names the Power librarian, which tradeThenLook left in sight; the &b prefix is parsed as
        // a colour code, so its row reads Archer.
        run("/vname &bArcher");

        run("/librarians");
        LibrarianScreenView screen = new LibrarianScreenView(game);
        assertTrue(screen.texts().containsAll(List.of("Librarian", "Archer", "1 book")), screen.texts().toString());
        screen.search("pow");
        // pow starts the book Power IV, so that row shows the book and its price of 11, and the
        // header counts one match.
        assertTrue(screen.texts().containsAll(List.of("1 librarian", "Archer", "Power IV", "11")), screen.texts().toString());
        screen.clickRow(0);
        // Find closes the browser, and the selected villager glows after the next tick.
        screen.click("Find");
        assertNull(game.minecraft.gui.screen());
        game.tick();
        assertTrue(power.isCurrentlyGlowing());

        // This key and a tick open the browser again, as the view's constructor checks.
        game.key(14, 0);
        game.tick();
        screen = new LibrarianScreenView(game);
        screen.search("fortune");
        assertTrue(screen.texts().containsAll(List.of("1 librarian", "Fortune III", "17")), screen.texts().toString());
        // Forget drops the Fortune entry from the catalogue, so the filtered list is empty.
        screen.click("Forget");
        assertTrue(screen.texts().containsAll(List.of("0 librarians", "No librarian matches")), screen.texts().toString());

        // With Archer discarded but still catalogued, Find has no villager to mark and reports the
        // stored place instead: z -2, from its spawn 2 blocks north of the player.
        power.discard();
        game.minecraft.gui.setScreen(null);
        run("/librarians");
        screen = new LibrarianScreenView(game);
        screen.search("archer");
        screen.click("Find");
        // the notice wraps
        assertTrue(screen.texts().containsAll(List.of("Not in sight. Last seen at 0", "0 -2.")), screen.texts().toString());
    }

    @Test
    void aForgottenLibrarianIsCataloguedAgainOnTheNextTrade() {
        // a book no other test searches for: the catalogue outlives each test's villagers
        Villager librarian = Shop.villager(game, VillagerProfession.LIBRARIAN, 2, Shop.book(Enchantments.MENDING, 1, 25));
        Shop.tradeThenLook(game, librarian);
        run("/librarians");
        new LibrarianScreenView(game).click("Forget");
        game.minecraft.gui.setScreen(null);
        // The card shows Mending and 25 only if this trade catalogued the villager again after
        // Forget removed it.
        assertTrue(Shop.tradeThenLook(game, librarian).texts().containsAll(List.of("Mending", "25")), game.render(0, 0).texts().toString());
    }

    @Test
    void vnameNamesTheVillagerInSightAndTheNameplateFollows() {
        Villager farmer = Shop.villager(game, VillagerProfession.FARMER, 2);
        Shop.lookAt(game, farmer);
        // The &a colour code is parsed, so the stored name is plain Bob and the nameplate is made
        // visible.
        assertEquals(List.of("Named villager: Bob"), run("/vname &aBob"));
        assertEquals("Bob", farmer.getCustomName().getString());
        assertTrue(farmer.isCustomNameVisible());
        // A name that is only a reset code leaves no visible text and is refused.
        assertEquals(List.of("Name has no visible text."), run("/vname &r"));
        assertEquals(List.of("Cleared villager name."), run("/vname clear"));
        assertNull(farmer.getCustomName());
        // The farmer lies south, where lookAt would set yaw 0; yaw 180 turns the player away, so
        // after the tick no villager is in sight.
        game.player.setYRot(180);
        game.tick();
        assertEquals(List.of("Look at a villager to rename it."), run("/vname Bob"));
    }
}
