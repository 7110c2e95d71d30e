/*
 * Tests the rules the rest of the mod relies on. It checks how ColorCodes turns &-codes into
 * styled pieces and clamps names, and how TradeEnchantText labels enchanted books and writes
 * levels. It also checks how VillagerDataStore loads, filters, caps and rewrites its JSON file.
 * pieces flattens a parsed name into strings such as "Big:ffaa00 bold", so a single assertion
 * covers every piece.
 */
package my.quasarex.org.villagerenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/** The rules the jobs rest on: colour codes, book labels, and the data file's guards. */
class VillagerEnchantsRulesTest {
    /**
     * An instance field, so each test gets its own directory for the data file.
     */
    @TempDir
    Path dir;

    /** Each visible piece of a parsed name as "text:rrggbb" plus its flags. */
    private static List<String> pieces(String raw) {
        List<String> out = new ArrayList<>();
        for (Component part : ColorCodes.parse(raw).getSiblings()) {
            // Pieces with no text, such as those left by codes that only change the style, are
            // skipped.
            if (part.getString().isEmpty()) continue;
            Style style = part.getStyle();
            // The colour is written as six lowercase hex digits, or "-" when the piece has none.
            out.add(part.getString() + ":" + (style.getColor() == null ? "-" : String.format("%06x", style.getColor().getValue()))
                    + (style.isBold() ? " bold" : "") + (style.isItalic() ? " italic" : ""));
        }
        return out;
    }

    @Test
    void colourCodesBecomeStyledPieces() {
        assertEquals(List.of("Bob:55ff55"), pieces("&aBob"));
        // &r clears both the colour and bold, so " plain" has neither.
        assertEquals(List.of("Big:ffaa00 bold", " plain:-"), pieces("&6&lBig&r plain"));
        // a colour clears the flags; a hex colour keeps them
        assertEquals(List.of("a:- bold", "b:ff5555", "c:123456 italic", "d:abcdef italic"), pieces("&la&cb&o&#123456c{#ABCDEF}d"));
        // &x followed by six &-digit pairs forms one hex colour, here 00ff00.
        assertEquals(List.of("x:00ff00"), pieces("&x&0&0&f&f&0&0x"));
        // && gives a literal &, while an unknown code, a short &# colour and a trailing & stay as
        // plain text.
        assertEquals("A&B &z &#12 tail&", ColorCodes.parse("A&&B &z &#12 tail&").getString());
        // clamp trims first and then cuts to the limit; null gives an empty string.
        assertEquals("Bob", ColorCodes.clamp("  Bob  ", 48));
        assertEquals("abc", ColorCodes.clamp("abcdef", 3));
        assertEquals("", ColorCodes.clamp(null, 3));
    }

    @Test
    void bookLabelsNameEveryStoredEnchantment() {
        ItemStack sharpness = Librarians.enchantedBook(Enchantments.SHARPNESS, 5);
        assertTrue(TradeEnchantText.isEnchantedBookResult(sharpness));
        // An enchanted book with no stored enchantments does not count.
        assertFalse(TradeEnchantText.isEnchantedBookResult(new ItemStack(Items.ENCHANTED_BOOK)));
        assertFalse(TradeEnchantText.isEnchantedBookResult(new ItemStack(Items.BOOK)));
        assertNull(TradeEnchantText.label(new ItemStack(Items.BOOK), true));

        assertEquals("Sharpness V", TradeEnchantText.label(sharpness, true).getString());
        // false leaves out the level numeral.
        assertEquals("Sharpness", TradeEnchantText.label(sharpness, false).getString());
        assertTrue(TradeEnchantText.isMaxLevel(sharpness));
        // Sharpness tops out at V, so IV is not the top level.
        assertFalse(TradeEnchantText.isMaxLevel(Librarians.enchantedBook(Enchantments.SHARPNESS, 4)));

        assertEquals("MCMXCIV", TradeEnchantText.toRoman(1994));
        // Numbers above the Roman range fall back to digits.
        assertEquals("4000", TradeEnchantText.toRoman(4000));
        // The ellipsis counts toward the 6: five letters plus "…".
        assertEquals("Sharp…", TradeEnchantText.truncate("Sharpness V", 6));
        // Level 0 writes no numeral.
        assertEquals("Mending", TradeEnchantText.formatPlain("Mending", 0, true));
        assertEquals("Power IV", TradeEnchantText.formatPlain("Power", 4, true));
    }

    @Test
    void theDataFileSkipsBadEntriesAndWritesOnlyChanges() throws Exception {
        UUID id = UUID.randomUUID();
        // Three entries: a key that is not a UUID, a named villager, and one with books but no
        // name.
        Files.writeString(dir.resolve(VillagerDataStore.FILE_NAME), "{\"villagers\": {\"not-a-uuid\": {\"name\": \"X\"},"
                + " \"" + id + "\": {\"name\": \"&aBob\", \"books\": []}, \"" + UUID.randomUUID() + "\": {\"books\": []}}}");
        VillagerDataStore.load(dir);
        // Only the valid UUID that has a name is kept as a named entry.
        assertEquals("{" + id + "=&aBob}", VillagerDataStore.namedEntries().toString());

        List<VillagerDataStore.StoredBook> books = List.of(new VillagerDataStore.StoredBook("Mending", true));
        assertTrue(VillagerDataStore.setBooks(id, books));
        // An equal list (the records compare by value) is no change, so false is returned.
        assertFalse(VillagerDataStore.setBooks(id, List.of(new VillagerDataStore.StoredBook("Mending", true))));
        VillagerDataStore.setName(id, " ");
        VillagerDataStore.setBooks(id, List.of());
        // A blank name together with no books removes the entry, and the file is rewritten without
        // it.
        assertFalse(Files.readString(dir.resolve(VillagerDataStore.FILE_NAME)).contains(id.toString()));

        Files.writeString(dir.resolve(VillagerDataStore.FILE_NAME), "{ broken");
        // Unparseable JSON leaves an empty store rather than throwing.
        VillagerDataStore.load(dir);
        assertTrue(VillagerDataStore.namedEntries().isEmpty());

        // One more name than MAX_VILLAGERS is stored.
        for (int i = 0; i <= VillagerDataStore.MAX_VILLAGERS; i++) VillagerDataStore.setName(UUID.randomUUID(), "n" + i);
        assertEquals(VillagerDataStore.MAX_VILLAGERS, VillagerDataStore.namedEntries().size());
        // The first name stored is the one pushed out.
        assertFalse(VillagerDataStore.namedEntries().containsValue("n0"));
        // The store is shared, so it is emptied for the tests that follow.
        VillagerDataStore.clearForTesting();
    }
}
