/*
 * Checks the rules behind Better Librarians with hand-made values instead of play. These cover
 * RestockRules' timing, RestockText's wording for a live answer and for an estimate,
 * LibrarianPlaces' place text, LibrarianSearch's filter and ranking, and RestockPacket's round
 * trip. A Fabric game is started once because the place checks read the client's player and world.
 */
package my.quasarex.org.betterlibrarians.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.betterlibrarians.LibrarianSearch;
import my.quasarex.org.betterlibrarians.restock.RestockInfo;
import my.quasarex.org.betterlibrarians.restock.RestockPacket;
import my.quasarex.org.betterlibrarians.restock.RestockRules;
import my.quasarex.org.villagerenchants.VillagerDataStore;

import net.minecraft.network.FriendlyByteBuf;
import standin.Game;

/** The rules the jobs rest on: restock timing and wording, places, the search, the packet's wire form. */
class LibrarianRulesTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("fabric", dir);
    }

    /**
     * Every answer built here has 3 trades and a fresh UUID, so only the fields a test passes
     * vary.
     */
    private static RestockInfo info(int soldOut, int used, int restocks, long since, boolean site, boolean at, int distance, String block) {
        return new RestockInfo(UUID.randomUUID(), 3, soldOut, used, restocks, since, false, site, at, distance, block);
    }

    private static List<String> texts(List<RestockText.Line> lines) {
        return lines.stream().map(RestockText.Line::text).toList();
    }

    @Test
    void restockWaitsForTheCooldownTheDailyCapAndWorkTime() {
        // -22000 is the same point of the day as 2000, so it counts as work time too.
        assertEquals(List.of(true, false, true), List.of(RestockRules.isWorkTime(2000), RestockRules.isWorkTime(9000), RestockRules.isWorkTime(-22000)));
        // Work starts at 2000: 1000 ticks away at 1000, none inside work at 5000, and 16000 at
        // 10000, which reaches 2000 of the next day.
        assertEquals(List.of(1000L, 0L, 16000L), List.of(RestockRules.untilWork(1000), RestockRules.untilWork(5000), RestockRules.untilWork(10000)));
        // below the cap: the cooldown, then the wait for the next morning's work
        assertEquals(2001 + 15999, RestockRules.untilAllowed(8000, 1, 400, false));
        // at the cap: half a day since the last restock, then work time
        assertEquals(11901 + 11099, RestockRules.untilAllowed(3000, 2, 100, false));
        // Traced: below the cap, the 2401-tick cooldown minus the 400 passed leaves 2001, ending
        // at 10001, and the next work at 26000 is 15999 later; at the cap, 12001 minus 100 leaves
        // 11901, ending at 14901, then 11099 to 26000; with the last argument true the wait here
        // is 0.
        assertEquals(0, RestockRules.untilAllowed(3000, 2, 100, true));
    }

    @Test
    void restockTextWordsTheLiveAnswerAndTheEstimate() {
        // Waits round up to whole seconds: 21 ticks is 1.05 s and shows 0:02, 1200 ticks is 1:00,
        // and a negative wait shows 0:00.
        assertEquals(List.of("0:02", "1:00", "0:00"), List.of(RestockText.time(21), RestockText.time(1200), RestockText.time(-100)));
        assertEquals(List.of("Every trade in stock"), texts(RestockText.lines(info(0, 0, 0, 0, true, true, 0, ""), null, 3000, 0, "librarian")));
        // Three sold out with no workstation gives the count line, then why no restock comes.
        assertEquals(List.of("3 trades sold out", "No Lectern, so no restock"),
                texts(RestockText.lines(info(3, 3, 0, 0, false, false, -1, ""), null, 3000, 0, "librarian")));
        // Away from its workstation, the line gives the distance and the name taken from the block
        // id.
        assertEquals(List.of("5 blocks from its Lectern"),
                texts(RestockText.lines(info(0, 1, 0, 0, true, false, 5, "minecraft:lectern"), null, 3000, 0, "farmer")));
        // Two restocks today is the cap: untilAllowed(3000, 2, 100) gives 23000 ticks, 1150 s,
        // shown as 19:10.
        assertEquals(List.of("Restocked twice today; next in 19:10"),
                texts(RestockText.lines(info(0, 1, 2, 100, true, true, 0, ""), null, 3000, 0, "librarian")));
        // A block id that cannot be read gives the general word workstation.
        assertEquals(List.of("Restocks once back at its workstation"),
                texts(RestockText.lines(info(0, 1, 0, 5000, true, false, 1, "bad id"), null, 3000, 0, "farmer")));

        assertEquals(List.of("Every trade was in stock"), texts(RestockText.lines(null, new RestockText.Seen(3, 0, 0, 0), 1000, 0, "farmer")));
        // At day 1000, work starts at 2000: 1000 ticks, shown as 0:50.
        assertEquals(List.of("Sold out when last traded", "Work starts in 0:50", "Estimated from the last visit"),
                texts(RestockText.lines(null, new RestockText.Seen(1, 1, 1, 500), 1000, 500, "librarian")));
        // Long after the visit, the estimate assumes a restock has happened; only its second line
        // is checked.
        assertEquals("Probably restocked since", texts(RestockText.lines(null, new RestockText.Seen(3, 1, 2, 0), 30_000, 24_000, "librarian")).get(1));
        // With neither a live answer nor a seen stock, there are no lines at all.
        assertEquals(List.of(), RestockText.lines(null, null, 0, 0, "librarian"));
    }

    @Test
    void placesAreHereADistanceWithABearingOrAnotherDimension() {
        VillagerDataStore.StoredVillager villager = new VillagerDataStore.StoredVillager();
        // A record with no dimension gives no place text.
        assertEquals("", LibrarianPlaces.describe(game.minecraft.player, villager));
        villager.dimension = "minecraft:the_nether";
        assertEquals("In the Nether", LibrarianPlaces.describe(game.minecraft.player, villager));
        villager.dimension = "minecraft:overworld";
        assertEquals("Here", LibrarianPlaces.describe(game.minecraft.player, villager));
        villager.z = 10;
        // Positive z reads as south and negative x as west, the usual directions of the Minecraft
        // world.
        assertEquals("11m S", LibrarianPlaces.describe(game.minecraft.player, villager));
        villager.z = 0;
        villager.x = -10;
        assertEquals("10m W", LibrarianPlaces.describe(game.minecraft.player, villager));
        // The client's current world key matches the world that the catalogue stores.
        assertEquals("world:world", LibrarianPlaces.currentWorld(game.minecraft));
    }

    @Test
    void theSearchKeepsOneWorldAndRanksTheBestMatchFirst() {
        VillagerDataStore.StoredVillager sharp = stored("w", null, new VillagerDataStore.StoredBook("Sharpness V", true, 20),
                new VillagerDataStore.StoredBook("Power IV", false, 9));
        VillagerDataStore.StoredVillager bob = stored("w", "&aPower Bob", new VillagerDataStore.StoredBook("Mending", true, 5));
        Map<String, VillagerDataStore.StoredVillager> entries = new LinkedHashMap<>();
        entries.put("a", sharp);
        entries.put("b", bob);
        entries.put("elsewhere", stored("other", null, new VillagerDataStore.StoredBook("Power V", true, 1)));
        entries.put("bookless", stored("w", "Power"));

        // A blank query trims to empty: both villagers of world w in stored order, with no book;
        // the entry from the other world and the bookless one are dropped.
        assertEquals("[a:null, b:null]", hits(entries, " "));
        // Power IV starts with the query (score 3), and so does Bob's parsed name, Power Bob
        // (score 3, with no book match); the tie sorts by book, nulls last, so a comes first.
        assertEquals("[a:Power IV, b:null]", hits(entries, "POWER"));
        // Only Mending matches; neither name does.
        assertEquals("[b:Mending]", hits(entries, "mend"));
        // " v" starts a word of "Sharpness V", "v" is only inside "Power IV"
        assertEquals("[a:Sharpness V]", hits(entries, "v"));
        // No book or name contains silk, so the list is empty.
        assertEquals("[]", hits(entries, "silk"));
    }

    /**
     * Sets only world, name and books; the other fields keep their defaults.
     */
    private static VillagerDataStore.StoredVillager stored(String world, String name, VillagerDataStore.StoredBook... books) {
        VillagerDataStore.StoredVillager villager = new VillagerDataStore.StoredVillager();
        villager.world = world;
        villager.name = name;
        villager.books.addAll(List.of(books));
        return villager;
    }

    private static String hits(Map<String, VillagerDataStore.StoredVillager> entries, String query) {
        // Every search uses world w; each item is the id and the matched book's text, or null.
        return LibrarianSearch.search(entries, "w", query).stream()
                .map(hit -> hit.id() + ":" + (hit.book() == null ? null : hit.book().text)).toList().toString();
    }

    @Test
    void thePacketKeepsEveryFieldAcrossTheWire() {
        RestockInfo sent = info(1, 2, 1, 640, true, false, -1, "minecraft:lectern");
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Two answers, the second with a sinceRestock of -5.
        RestockPacket.CODEC.encode(buf, new RestockPacket(List.of(sent, info(0, 0, 0, -5, false, false, 3, ""))));
        List<RestockInfo> read = RestockPacket.CODEC.decode(new FriendlyByteBuf(buf.bytes())).villagers();
        // Records compare every component, so one assertEquals covers the whole first answer.
        assertEquals(sent, read.get(0));
        // a restock time ahead of the game time goes out as zero
        assertEquals(0, read.get(1).sinceRestock());
    }
}
