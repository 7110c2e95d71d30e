/*
 * Drives the mod through one shared game booted with the Fabric loader, whose config and data
 * files sit in this class's temporary directory. Each test builds villagers through Librarians and
 * acts as the player by trading, looking and typing /vname. It then checks the data file, the
 * drawn card or the villager's nameplate. saved reads one villager's entry from the data file by
 * UUID, and run returns only the chat lines that one command produced. The game and the mod's
 * settings are static and shared, so reset removes every villager and restores the settings the
 * tests change.
 */
package my.quasarex.org.villagerenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.enchantment.Enchantments;
import standin.Chat;
import standin.Game;

/** VillagerEnchantments under Fabric: the catalogue, the card, /vname and the nameplate. */
class VillagerEnchantsFabricTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("fabric", dir);
    }

    @AfterEach
    void reset() {
        Librarians.clear(game);
        // Set back because lookingAtALibrarianDrawsItsCard lowers it to 2, and the other two lines
        // undo that test's hidden hint and the nameplate test's disabled mod.
        VillagerEnchantsMod.maxBooks.set(6);
        VillagerEnchantsMod.showUncataloguedHint.set(true);
        VillagerEnchantsMod.enabled.set(true);
    }

    private static JsonObject saved(Villager villager) throws Exception {
        JsonObject file = JsonParser.parseString(Files.readString(dir.resolve("config/villagerenchants_data.json"))).getAsJsonObject();
        return file.getAsJsonObject("villagers").getAsJsonObject(villager.getUUID().toString());
    }

    private static List<String> run(String command) {
        // Cleared first so the returned list holds only the replies to this command.
        Chat.clear();
        game.type(command);
        return Chat.strings();
    }

    @Test
    void theTradeScreenRecordsTheBooksInTheDataFile() throws Exception {
        Villager librarian = Librarians.librarian(game, 2);
        Librarians.trade(game, librarian);
        // 011 keeps no price (a 0 cost)
        assertEquals("[{\"text\":\"Sharpness V\",\"maxLevel\":true,\"cost\":0},{\"text\":\"Unbreaking II\",\"maxLevel\":false,\"cost\":0},"
                + "{\"text\":\"Mending\",\"maxLevel\":true,\"cost\":0},{\"text\":\"Efficiency III\",\"maxLevel\":false,\"cost\":0}]",
                saved(librarian).get("books").toString());

        // A book rerolled to another enchantment is read again on the next trade.
        librarian.getOffers().set(3, Librarians.book(Enchantments.PROTECTION, 4, 30));
        // Offer 3 was Mending, since offer 2 is the sticks-for-emerald trade that the saved list
        // leaves out; trading again rewrites the books.
        Librarians.trade(game, librarian);
        assertTrue(saved(librarian).get("books").toString().contains("Protection IV"), saved(librarian).toString());
    }

    @Test
    void lookingAtALibrarianDrawsItsCard() {
        GuiGraphicsExtractor gfx = Librarians.cardAfterTrading(game);
        // The stick trade shows on the card no more than in the file; the first row joins
        // profession and level.
        assertEquals(List.of("Librarian · Apprentice", "Sharpness V", "Unbreaking II", "Mending", "Efficiency III"), gfx.texts());
        // Sharpness V is at its enchantment's top level, so it is drawn highlighted, while
        // Unbreaking II stays white.
        assertEquals(0xFFFFFF55, Librarians.colorOf(gfx, "Sharpness V"));
        assertEquals(0xFFFFFFFF, Librarians.colorOf(gfx, "Unbreaking II"));

        VillagerEnchantsMod.maxBooks.set(2);
        // Four books with maxBooks 2 give two rows and then a line counting the 4 - 2 = 2 left
        // out.
        assertEquals(List.of("Librarian · Apprentice", "Sharpness V", "Unbreaking II", "…and 2 more"), game.render(0, 0).texts());

        Librarians.clear(game);
        // A fresh librarian never traded with, so it has no catalogue and only the hint is shown.
        Librarians.lookAt(game, Librarians.librarian(game, 2));
        assertEquals(List.of("Librarian · Apprentice", "Trade once to catalogue books"), game.render(0, 0).texts());
        VillagerEnchantsMod.showUncataloguedHint.set(false);
        // With the hint off, an uncatalogued librarian draws nothing at all, not even its header.
        assertEquals(List.of(), game.render(0, 0).texts());

        Librarians.clear(game);
        Librarians.lookAt(game, Librarians.villager(game, VillagerProfession.FARMER, 1, 2));
        // A farmer draws no card.
        assertEquals(List.of(), game.render(0, 0).texts());
    }

    @Test
    void vnameNamesTheVillagerInSight() throws Exception {
        Villager farmer = Librarians.villager(game, VillagerProfession.FARMER, 1, 2);
        Librarians.lookAt(game, farmer);
        // The reply shows the plain text while the file keeps the raw &a code.
        assertEquals(List.of("Named villager: Bob"), run("/vname &aBob"));
        assertEquals("&aBob", saved(farmer).get("name").getAsString());
        // A name made only of codes is rejected.
        assertEquals(List.of("Name has no visible text."), run("/vname &a&l"));
        run("/vname " + "x".repeat(60));
        // A 60-character name is stored cut to 48.
        assertEquals(48, saved(farmer).get("name").getAsString().length());

        assertEquals(List.of("Cleared villager name."), run("/vname clear"));
        // The farmer has no books, so clearing its name drops its whole entry from the file.
        assertFalse(Files.readString(dir.resolve("config/villagerenchants_data.json")).contains(farmer.getUUID().toString()));

        // lookAt gave yaw 0 for a villager straight south, so yaw 180 faces away; the tick
        // recomputes what is in sight.
        game.player.setYRot(180);
        game.tick();
        assertEquals(List.of("Look at a villager to rename it."), run("/vname Bob"));
    }

    @Test
    void theNameplateShowsTheStoredNameUntilClearedOrDisabled() {
        Villager librarian = Librarians.librarian(game, 2);
        librarian.setCustomName(Component.literal("Old"));
        Librarians.lookAt(game, librarian);
        run("/vname &aBob");
        // The tick applies the stored name to the villager.
        game.tick();
        assertEquals("Bob", librarian.getCustomName().getString());
        // The colour &a gave to Bob, read from the second piece of the parsed name.
        assertEquals(0x55FF55, librarian.getCustomName().getSiblings().get(1).getStyle().getColor().getValue());
        assertTrue(librarian.isCustomNameVisible());
        assertEquals(List.of("Bob", "Librarian · Apprentice", "Trade once to catalogue books"), game.render(0, 0).texts());

        VillagerEnchantsMod.enabled.set(false);
        game.tick();
        // Disabling the mod brings back the earlier name Old and hides the nameplate again.
        assertEquals("Old", librarian.getCustomName().getString());
        assertFalse(librarian.isCustomNameVisible());
        assertEquals(List.of(), game.render(0, 0).texts());

        VillagerEnchantsMod.enabled.set(true);
        game.tick();
        assertEquals("Bob", librarian.getCustomName().getString());
        run("/vname clear");
        game.tick();
        // Clearing the stored name restores Old in the same way as disabling does.
        assertEquals("Old", librarian.getCustomName().getString());
        assertFalse(librarian.isCustomNameVisible());
    }
}
