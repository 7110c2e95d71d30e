/*
 * Checks the data layer without a running client. LibraryStore loads and repairs the JSON
 * document, Library imports and mirrors vanilla entries, and SavedList files and moves servers by
 * section. Rows builds the header and server rows, and ServerText reads and writes the
 * tab-separated text. Helpers flatten each result into names or layout strings, so every assertion
 * compares plain strings in order.
 */
package my.quasarex.org.betterserverlist.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the screen: the saved document, sections, the row layout and the text format. */
class DataRulesTest {
    @TempDir
    Path dir;

    /**
     * The address is the lowercased name plus .test, so Beta gives beta.test. The server is
     * returned so later steps can move it.
     */
    private static SavedServer server(SavedList list, String name, SavedList.Section section) {
        SavedServer server = new SavedServer(name, name.toLowerCase() + ".test");
        list.add(server, section);
        return server;
    }

    private static List<String> names(List<SavedServer> servers) {
        return servers.stream().map(s -> s.name).toList();
    }

    /**
     * Headers become Title(count), with ,closed added when folded, as in Work(1,closed). Every
     * other row is cast to ServerRow and shown by its name.
     */
    private static List<String> layout(List<Rows.Row> rows) {
        return rows.stream().map(row -> row instanceof Rows.Header h ? h.title() + "(" + h.count() + (h.collapsed() ? ",closed" : "") + ")"
                : ((Rows.ServerRow) row).server().name).toList();
    }

    /** Live status from a table: name -> {players, ping, offline}; Beta's MOTD is "A cosy place". */
    private static Rows.Status status(Map<String, long[]> table) {
        return new Rows.Status() {
            // Servers missing from the table read as -1 players and -1 ping, and as online.
            long[] of(SavedServer s) { return table.getOrDefault(s.name, new long[] {-1, -1, 0}); }
            public int players(SavedServer s) { return (int) of(s)[0]; }
            public long ping(SavedServer s) { return of(s)[1]; }
            public boolean offline(SavedServer s) { return of(s)[2] == 1; }
            public String motd(SavedServer s) { return s.name.equals("Beta") ? "A cosy place" : ""; }
        };
    }

    @Test
    void theStoreHealsAMalformedDocumentAndReportsAnUnreadableOne() throws Exception {
        Path file = dir.resolve("lists.json");
        LibraryStore store = new LibraryStore(file);
        assertNull(store.load());
        // The document has an unknown active id and sort, a null list and a blank list name. The
        // id x is used three times, one server points at a missing category and another has a null
        // address.
        Files.writeString(file, "{\"active\": \"gone\", \"sort\": \"BOGUS\", \"lists\": [null, {\"id\": \"x\", \"name\": \" \","
                + " \"categories\": [{\"id\": \"x\", \"name\": \"Work\", \"color\": -8800001}],"
                + " \"servers\": [{\"id\": \"x\", \"address\": \"a.test\", \"category\": \"gone\"}, {\"name\": \"no address\", \"address\": null}]}]}");
        Library library = store.load();
        SavedList list = library.active();
        assertEquals("List", list.name);
        assertEquals(Sort.MANUAL, library.sort);
        assertEquals(0x79B8FF, list.categories.get(0).color);
        // The entry with a null address is dropped, and the dangling category is cleared.
        assertEquals(1, list.servers.size());
        assertNull(list.servers.get(0).category);
        // The three copies of x are replaced by distinct ids.
        assertEquals(3, java.util.Set.of(list.id, list.categories.get(0).id, list.servers.get(0).id).size());

        store.save(library);
        // Repaired ids are saved, so a reload sees the same server id.
        assertEquals(list.servers.get(0).id, store.load().active().servers.get(0).id);
        Files.writeString(file, "[1, 2");
        // Truncated JSON is not healed: load throws, and the message names the file.
        assertTrue(assertThrows(IOException.class, store::load).getMessage().contains("lists.json"));
    }

    @Test
    void importAddsOnlyUnknownAddressesAndTheMirrorKeepsTheFirstOfEach() {
        // Addresses are compared trimmed and case-blind, so " A.TEST " repeats a.test and is
        // dropped. The blank address is dropped as well.
        Library library = Library.fromVanilla(List.of(new Library.Entry("A", "a.test"), new Library.Entry("A again", " A.TEST "),
                new Library.Entry("Blank", " ")));
        assertEquals(List.of("A"), names(library.active().servers));
        SavedList other = library.addList("Other");
        other.add(new SavedServer("B", "b.test"), SavedList.Section.NONE);
        other.add(new SavedServer("A elsewhere", "a.test"), SavedList.Section.NONE);

        // B.test matches B in the other list, so only C is new. The count is 1, and C joins the
        // first list.
        assertEquals(1, library.importMissing(List.of(new Library.Entry("B", "B.test"), new Library.Entry("C", "c.test"))));
        assertEquals(List.of("A", "C"), names(library.lists.get(0).servers));
        // The mirror walks the lists in order and keeps the first server for each address, so "A
        // elsewhere" is left out.
        assertEquals(List.of(new Library.Entry("A", "a.test"), new Library.Entry("C", "c.test"), new Library.Entry("B", "b.test")),
                library.mirror());
    }

    @Test
    void serversAreFiledBySectionMovedNextToOthersAndNudgedWithinTheirSection() {
        SavedList list = new SavedList("L");
        Category work = list.addCategory("Work");
        SavedServer a = server(list, "A", SavedList.Section.NONE);
        SavedServer b = server(list, "B", SavedList.Section.of(work.id));
        SavedServer c = server(list, "C", SavedList.Section.NONE);
        SavedServer d = server(list, "D", SavedList.Section.of(work.id));
        server(list, "E", SavedList.Section.of("no such category"));
        // Uncategorized servers come before the Work block. E names an unknown category, so it is
        // filed as uncategorized.
        assertEquals(List.of("A", "C", "E", "B", "D"), names(list.servers));
        assertNull(list.servers.get(2).category);

        list.add(a, SavedList.Section.of(work.id));
        // Filing A into Work again moves it to the end of that block.
        assertEquals(List.of("C", "E", "B", "D", "A"), names(list.servers));
        assertTrue(list.nudge(a, -1));
        assertEquals(List.of("C", "E", "B", "A", "D"), names(list.servers));
        // C is first in its section, so it cannot move up.
        assertFalse(list.nudge(c, -1));

        list.add(c, SavedList.Section.PINNED);
        // B is placed after C and takes C's pinned state but keeps its Work category. The pin
        // decides its section.
        list.moveNextTo(b, c, true);
        assertTrue(b.pinned);
        assertEquals(work.id, b.category);
        assertEquals(SavedList.Section.PINNED, list.sectionOf(b));

        list.removeCategory(work.id);
        assertNull(d.category);
        assertTrue(b.pinned);
        // Removing Work clears the category of A and D, so they join the uncategorized block. B
        // stays pinned after C.
        assertEquals(List.of("E", "A", "D", "C", "B"), names(list.servers));
    }

    @Test
    void rowsLayOutSectionsFilterIgnoringFoldsAndSortWithNameAsTieBreak() {
        SavedList list = new SavedList("L");
        Rows.Status none = status(Map.of());
        server(list, "Gamma", SavedList.Section.NONE);
        server(list, "Alpha", SavedList.Section.NONE);
        assertEquals(List.of("Gamma", "Alpha"), layout(Rows.build(list, "", Sort.MANUAL, false, none)));

        Category work = list.addCategory("Work");
        list.addCategory("Empty");
        SavedServer beta = server(list, "Beta", SavedList.Section.of(work.id));
        server(list, "Delta", SavedList.Section.PINNED);
        work.collapsed = true;
        // A folded category still counts its server, and an empty category still gets a header.
        assertEquals(List.of("Pinned(1)", "Delta", "Work(1,closed)", "Empty(0)", "Uncategorized(2)", "Gamma", "Alpha"),
                layout(Rows.build(list, null, Sort.MANUAL, false, none)));
        // The filter is trimmed and case-blind and matches Beta's MOTD. It ignores folding and
        // drops any section with no match.
        assertEquals(List.of("Work(1)", "Beta"), layout(Rows.build(list, " COSY ", Sort.MANUAL, false, none)));
        // A match on the category title keeps that category's servers.
        assertEquals(List.of("Work(1)", "Beta"), layout(Rows.build(list, "wor", Sort.MANUAL, false, none)));

        work.collapsed = false;
        list.add(beta, SavedList.Section.NONE);
        Rows.Status live = status(Map.of("Gamma", new long[] {5, 300, 0}, "Alpha", new long[] {5, 40, 0},
                "Beta", new long[] {9, -1, 0}, "Delta", new long[] {-1, -1, 1}));
        Map<Sort, List<String>> orders = Map.of(Sort.NAME, List.of("Alpha", "Beta", "Gamma"), Sort.PLAYERS, List.of("Beta", "Alpha", "Gamma"),
                Sort.PING, List.of("Alpha", "Gamma", "Beta"), Sort.RECENT, List.of("Gamma", "Alpha", "Beta"));
        list.servers.stream().filter(s -> s.name.equals("Gamma")).findFirst().orElseThrow().lastJoined = 1000;
        // Rows 5 to 7 are the uncategorized servers, after Pinned, Delta, Work(0), Empty(0) and
        // their header. Under PLAYERS, Beta (9) comes first, and Alpha and Gamma tie at 5 and go
        // by name. Under PING, the unknown -1 goes last. Under RECENT, Gamma (1000) leads.
        orders.forEach((sort, order) -> assertEquals(order,
                layout(Rows.build(list, "", sort, false, live)).subList(5, 8), sort.label));
        // With the fourth argument true, the first row is the Uncategorized header holding all
        // three servers.
        assertEquals(List.of("Uncategorized(3)"), layout(Rows.build(list, "", Sort.NAME, true, live)).subList(0, 1));
    }

    @Test
    void serverTextExportsOneLineEachAndParsesOnlyValidAddresses() {
        SavedList list = new SavedList("L");
        list.add(new SavedServer("My\tBig\nServer", " big.test:25566 "), SavedList.Section.NONE);
        // The tab and newline in the name become spaces, and the address is trimmed.
        assertEquals("My Big Server\tbig.test:25566\n", ServerText.export(list));

        String text = "# comment\r\n\r\nMy Big Server\tbig.test:25566\nname with spaces 10.0.0.1\n[::1]:25565\n"
                + "Bad .lead\nBad -lead\nBad port host:123456\nBad chars ho$t\n" + "x".repeat(256);
        // Comments, blank lines and CR are skipped. A tab or the last space splits the name from
        // the address, and a lone address also serves as the name. Every Bad line and the
        // 256-character line are dropped.
        assertEquals(List.of(new Library.Entry("My Big Server", "big.test:25566"),
                new Library.Entry("name with spaces", "10.0.0.1"), new Library.Entry("[::1]:25565", "[::1]:25565")),
                ServerText.parse(text));
        assertTrue(ServerText.isAddress("host:99999"));
        assertFalse(ServerText.isAddress("x".repeat(256)));
    }
}
