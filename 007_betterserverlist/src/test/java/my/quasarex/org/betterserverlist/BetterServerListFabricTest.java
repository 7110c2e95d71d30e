/*
 * Drives Better Server List on a Fabric client through the title screen, clicks, drags and key
 * presses, then checks the on-screen texts, the saved library and the vanilla servers.dat. Each
 * test opens the screen with name and address pairs and acts as a player would. It then reads back
 * library() for the mod's own lists and vanilla() for the mirrored vanilla list. Settings flags
 * are shared static state, so tests that switch one off restore it in a finally block. The helpers
 * and the game come from the static import of Player.
 */
package my.quasarex.org.betterserverlist;

import static my.quasarex.org.betterserverlist.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.betterserverlist.client.ServerListScreen;
import my.quasarex.org.betterserverlist.data.Library;
import my.quasarex.org.betterserverlist.data.SavedList;
import my.quasarex.org.betterserverlist.data.SavedServer;

import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.server.LanServerDetection;

/** Better Server List under Fabric, opened from the title screen and used with the mouse and keys. */
class BetterServerListFabricTest {
    /**
     * Key codes for the key helper, with CTRL as the modifier passed along with a key or a drag;
     * the tests below show F2 editing, F5 refreshing and DELETE deleting.
     */
    static final int ENTER = 40, ESC = 41, DELETE = 76, F2 = 59, F5 = 62, CTRL = 2;

    @TempDir
    static Path tmp;

    @BeforeAll
    static void start() throws Exception {
        boot("fabric", tmp);
    }

    /**
     * Scans every list in a freshly read library and returns the first server with that name, or
     * null.
     */
    private static SavedServer saved(String name) throws Exception {
        for (SavedList list : library().lists) {
            for (SavedServer server : list.servers) if (server.name.equals(name)) return server;
        }
        return null;
    }

    /**
     * Counts the sprites in the current frame drawn under that server_list sprite name, such as
     * "unreachable" or "ping_5".
     */
    private static long sprites(String name) {
        return frame().drawn().stream().filter(d -> ("minecraft:server_list/" + name).equals(d.text())).count();
    }

    private static List<String> names(SavedList list) {
        return list.servers.stream().map(s -> s.name).toList();
    }

    @Test
    void theMultiplayerScreenIsReplacedUnlessVanillaWasChosenOrTheSettingIsOff() throws Exception {
        // Opening the vanilla multiplayer screen over the title screen is expected to land on the
        // mod's screen instead, and Back returns the same title screen instance.
        Screen title = new TitleScreen();
        game.minecraft.gui.setScreen(title);
        game.minecraft.gui.setScreen(new JoinMultiplayerScreen(title));
        assertInstanceOf(ServerListScreen.class, screen());
        System.out.println("First frame under Fabric: " + frame().texts());
        click("Back");
        assertSame(title, screen());

        multiplayer();
        click("Vanilla");
        assertInstanceOf(JoinMultiplayerScreen.class, screen());
        // After Vanilla was chosen, a new vanilla screen stays vanilla as long as the title screen
        // is not passed through; "Better list" switches back and Esc goes to the title screen.
        game.minecraft.gui.setScreen(new JoinMultiplayerScreen(title));
        assertInstanceOf(JoinMultiplayerScreen.class, screen(), "stays vanilla until the title screen");
        click("Better list");
        assertInstanceOf(ServerListScreen.class, screen());
        key(ESC);
        assertInstanceOf(TitleScreen.class, screen());

        // With replacement off, the vanilla screen opens and still offers a "Better list" button.
        BetterServerListMod.replaceScreen.set(false);
        try {
            assertInstanceOf(JoinMultiplayerScreen.class, multiplayer());
            assertTrue(shows("Better list"));
        } finally {
            BetterServerListMod.replaceScreen.set(true);
        }
    }

    @Test
    void theListsAreBuiltFromServersDatImportNewAddressesAndAreMirroredBack() throws Exception {
        // The first open builds one list named "Servers" from servers.dat, in its order.
        open("Alpha", "alpha.test", "Beta", "beta.test");
        Library first = library();
        assertEquals("Servers", first.active().name);
        assertEquals(List.of("Alpha", "Beta"), names(first.active()));

        // Adding Gamma straight to servers.dat through vanilla's ServerList and reopening imports
        // just that address, appended, and keeps the list's id, so the list is extended rather
        // than rebuilt.
        ServerList list = new ServerList(game.minecraft);
        list.load();
        list.add(new ServerData("Gamma", "gamma.test", ServerData.Type.OTHER), false);
        list.save();
        multiplayer();
        assertTrue(shows("Added 1 new server from servers.dat"));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), names(library().active()));
        assertEquals(first.active().id, library().active().id);

        // With the library file corrupted, reopening reports it and rebuilds the same three
        // servers, which are still mirrored to servers.dat.
        Files.writeString(dir.resolve("config/betterserverlist-servers.json"), "{ not json");
        multiplayer();
        assertTrue(frame().texts().stream().anyMatch(t -> t.startsWith("Saved lists were unreadable")));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), names(library().active()));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), vanilla());
    }

    @Test
    void statusShowsPingOnlineAndBothFailuresAndRefreshPingsAgain() throws Exception {
        AtomicInteger accepted = new AtomicInteger();
        // up listens on a loopback port and counts each connection. closed took a free port and
        // released it, so connecting to it fails. nowhere.invalid sits under a top-level domain
        // that DNS never resolves. That gives one reachable server and one of each failure.
        try (ServerSocket up = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            closed.close();
            // The accept loop ends when the try block closes up and accept throws.
            Thread.ofVirtual().start(() -> {
                while (true) {
                    try (var socket = up.accept()) {
                        accepted.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            open("Up", "127.0.0.1:" + up.getLocalPort(), "Down", "127.0.0.1:" + closed.getLocalPort(),
                    "Nowhere", "nowhere.invalid");
            // Waits until Up was contacted once and the frame shows two unreachable icons and one
            // ping icon.
            tickUntil(() -> accepted.get() == 1 && sprites("unreachable") == 2 && sprites("ping_5") == 1);
            assertTrue(shows("3 servers \u00b7 1 online") && shows("Can't connect to server") && shows("Can't resolve hostname"));
            Drawn ping = frame().drawn().stream().filter(d -> "minecraft:server_list/ping_5".equals(d.text())).findFirst().orElseThrow();
            // Hovering one pixel inside the ping icon shows a tooltip ending in " ms".
            assertTrue(game.render(ping.x() + 1, ping.y() + 1).tooltip().getString().endsWith(" ms"));

            // Refresh and F5 each ping again, which shows in the accept count rising to 2 and then
            // to 3.
            click("Refresh");
            assertTrue(shows("Refreshing 3 servers"));
            tickUntil(() -> accepted.get() == 2);
            key(F5);
            tickUntil(() -> accepted.get() == 3);
        }
    }

    @Test
    void joiningByButtonEnterDoubleClickAndIconCountsJoinsAndDirectConnectRemembersTheAddress() throws Exception {
        open("Alpha", "alpha.test");
        // Alpha is joined four ways, each opening a ConnectScreen that Esc closes: the Join
        // button, Enter on the selected row, a click on the name with the flag true, and a click
        // at x 110 on the row. The default port 25565 is added to the bare address. Every join
        // counts, so joins reaches 4 and lastJoined is set.
        click("Alpha");
        click("Join");
        ConnectScreen connect = assertInstanceOf(ConnectScreen.class, screen());
        assertEquals("alpha.test:25565", connect.address().toString());
        key(ESC);
        key(ENTER);
        assertInstanceOf(ConnectScreen.class, screen());
        key(ESC);
        Drawn name = find("Alpha");
        screen().mouseClicked(mouse(name.x() + 1, name.y() + 1, 1, 0), true);
        assertInstanceOf(ConnectScreen.class, screen());
        key(ESC);
        game.click(110, name.y() + 2, 1, 0);
        assertInstanceOf(ConnectScreen.class, screen());
        key(ESC);
        assertEquals(4, saved("Alpha").joins);
        assertTrue(saved("Alpha").lastJoined > 0);

        // A direct-connect address is stored in servers.dat and found there by its address, while
        // vanilla() still shows only Alpha.
        click("Direct");
        assertInstanceOf(DirectJoinServerScreen.class, screen());
        game.typeText("direct.test:25570");
        key(ENTER);
        assertEquals("direct.test:25570", ((ConnectScreen) screen()).address().toString());
        ServerList list = new ServerList(game.minecraft);
        list.load();
        assertEquals(List.of("Alpha"), vanilla(), "remembered as a hidden entry");
        assertEquals("direct.test:25570", list.get("direct.test:25570").ip);
    }

    @Test
    void addEditAndDeleteWithAndWithoutTheConfirm() throws Exception {
        open("Alpha", "alpha.test");
        // The name goes into the first box of the vanilla add screen and the address into box 1;
        // Done then adds Beta and mirrors it to servers.dat.
        click("Add");
        assertInstanceOf(ManageServerScreen.class, screen());
        game.typeText("Beta");
        typeInBox(1, "beta.test");
        click("Done");
        assertTrue(shows("Added Beta"));
        assertEquals(List.of("Alpha", "Beta"), vanilla());

        // F2 edits the selected server, Beta, and the typed text is appended to its name while the
        // address stays the same.
        key(F2);
        game.typeText(" Two");
        click("Done");
        assertEquals("beta.test", saved("Beta Two").address);
        assertEquals(List.of("Alpha", "Beta Two"), vanilla());

        // Delete asks for confirmation first, and the server goes only after the confirm screen's
        // Delete.
        key(DELETE);
        assertInstanceOf(ConfirmScreen.class, screen());
        assertTrue(shows("Delete Beta Two?"));
        click("Delete");
        assertEquals(List.of("Alpha"), vanilla());

        // With confirmDelete off, the selected server goes at once and the empty list shows its
        // hint.
        BetterServerListMod.confirmDelete.set(false);
        try {
            click("Alpha");
            key(DELETE);
            assertInstanceOf(ServerListScreen.class, screen());
            assertTrue(library().active().servers.isEmpty());
            assertTrue(shows("No servers in this list yet"));
        } finally {
            BetterServerListMod.confirmDelete.set(true);
        }
    }

    @Test
    void pinsAndCategories() throws Exception {
        open("Alpha", "alpha.test", "Beta", "beta.test");
        // A click 20 below Beta's name at x 408 is expected to pin it, and a Pinned section
        // appears.
        game.click(408, find("Beta").y() + 20, 1, 0);
        assertTrue(saved("Beta").pinned);
        assertTrue(shows("Pinned"));

        click("+ Category");
        game.typeText("Friends");
        key(ENTER);
        // A click with 3 opens a menu for that row or header, and the next clicks pick its
        // entries.
        click("Alpha", 3);
        click("Move to category");
        click("Friends");
        // Servers refer to their category by id, not by name.
        String friends = library().active().categories.get(0).id;
        assertEquals(friends, saved("Alpha").category);

        click("Friends", 3);
        click("Rename\u2026");
        game.typeText(" & co");
        key(ENTER);
        click("Friends & co", 3);
        click("Color");
        click("\u25a0 Green");
        // The chosen colour is stored as a plain RGB int.
        assertEquals(0x7EE787, library().active().categories.get(0).color);

        click("+ Category");
        game.typeText("Work");
        key(ENTER);
        click("Work", 3);
        // Move up puts Work ahead of the older Friends & co in the category order.
        click("Move up");
        assertEquals(List.of("Work", "Friends & co"), library().active().categories.stream().map(c -> c.name).toList());

        // Clicking the header collapses the category and hides Alpha; deleting the category clears
        // Alpha's category and shows it again.
        click("Friends & co");
        assertFalse(shows("Alpha"), "collapsed");
        click("Friends & co", 3);
        click("Delete category");
        click("Delete");
        assertEquals(null, saved("Alpha").category);
        assertTrue(shows("Alpha"));

        click("Beta", 3);
        click("Unpin");
        assertFalse(saved("Beta").pinned);
    }

    @Test
    void listsAreMadeSwitchedRenamedMovedAndDeletedAndServersMoveOrCopyBetweenThem() throws Exception {
        open("Alpha", "alpha.test", "Beta", "beta.test");
        // A new list becomes the active one at once and starts empty; clicking "Servers" switches
        // back.
        click("+ New list");
        game.typeText("Second");
        key(ENTER);
        assertEquals("Second", library().active().name);
        assertTrue(shows("No servers in this list yet"));
        click("Servers");
        assertEquals("Servers", library().active().name);

        Drawn second = find("Second");
        // Dragging Alpha onto the Second list with CTRL copies it, so Alpha stays in the first
        // list too, while Move to list takes Beta out of it.
        drag("Alpha", second.x() + 1, second.y() + 1, CTRL);
        click("Beta", 3);
        click("Move to list");
        click("Second");
        Library library = library();
        assertEquals(List.of("Alpha"), names(library.lists.get(0)));
        assertEquals(List.of("Alpha", "Beta"), names(library.lists.get(1)));

        click("Second", 3);
        click("Rename\u2026");
        game.typeText("!");
        key(ENTER);
        // Move up makes Second! the first list.
        click("Second!", 3);
        click("Move up");
        assertEquals(List.of("Second!", "Servers"), library().lists.stream().map(l -> l.name).toList());
        click("Second!", 3);
        click("Delete list");
        // Deleting a list warns how many servers go with it; Second! held two.
        assertTrue(shows("2 servers in it are deleted with it."));
        click("Delete");
        click("Servers", 3);
        // The menu of the only remaining list offers "Delete list (last one)"; afterwards the
        // library still has one list and servers.dat still shows Alpha.
        click("Delete list (last one)");
        assertEquals(1, library().lists.size());
        assertEquals(List.of("Alpha"), vanilla());
    }

    @Test
    void draggingReordersInManualOrderAndOnlyChangesTheSectionInAnother() throws Exception {
        open("Alpha", "alpha.test", "Beta", "beta.test", "Gamma", "gamma.test");
        Drawn alpha = find("Alpha");
        // In Manual order, dropping Gamma on the top edge of Alpha's row puts it before Alpha,
        // both in the list and in servers.dat.
        drag("Gamma", alpha.x() + 1, alpha.y(), 0);
        assertEquals(List.of("Gamma", "Alpha", "Beta"), names(library().active()));
        assertEquals(List.of("Gamma", "Alpha", "Beta"), vanilla());

        click("+ Category");
        game.typeText("Work");
        key(ENTER);
        // One click on the chip moves from Manual to Name; dropping Alpha below Beta is then not
        // taken as a reorder, and the notice says that only the section changed.
        click("Sort: Manual");
        Drawn beta = find("Beta");
        drag("Alpha", beta.x() + 1, beta.y() + 25, 0);
        assertTrue(shows("Sorted by name: moved to the section only"));
        Drawn work = find("Work");
        // Dropping Gamma on the Work header gives it Work's category id.
        drag("Gamma", work.x() + 1, work.y() + 1, 0);
        assertEquals(library().active().categories.get(0).id, saved("Gamma").category);
    }

    @Test
    void searchOnlineOnlyAndTheSortChip() throws Exception {
        open("Gamma", "gamma.test", "Alpha", "alpha.test", "Beta", "beta.test");
        // The test waits until all three servers show as unreachable, so the online filter below
        // leaves nothing to show.
        tickUntil(() -> sprites("unreachable") == 3);
        // Typing starts a search that hides Alpha; Esc clears the search and keeps this screen
        // open rather than leaving it.
        key(5); // b
        assertTrue(shows("Beta"));
        assertFalse(shows("Alpha"));
        key(ESC);
        assertTrue(shows("Alpha"));
        assertInstanceOf(ServerListScreen.class, screen());

        click("Online only");
        assertTrue(shows("No servers match"));
        click("Online only");
        // In Manual order the servers keep the order they were opened in, so Gamma is above Alpha.
        assertTrue(find("Gamma").y() < find("Alpha").y());
        // Each chip click moves to the next Sort in declaration order, wrapping from Recent back
        // to Manual; only the Name step is checked for order.
        for (String next : List.of("Name", "Players", "Ping", "Recent", "Manual")) {
            click(frame().texts().stream().filter(t -> t.startsWith("Sort: ")).findFirst().orElseThrow());
            assertTrue(shows("Sort: " + next));
            if (next.equals("Name")) assertTrue(find("Alpha").y() < find("Beta").y() && find("Beta").y() < find("Gamma").y());
        }
        assertTrue(find("Gamma").y() < find("Alpha").y());
    }

    @Test
    void notesCopyAddressAndCopyPasteServersAsText() throws Exception {
        open("Alpha", "alpha.test", "Beta", "beta.test");
        click("Alpha", 3);
        click("Add note\u2026");
        game.typeText("hi there");
        key(ENTER);
        assertEquals("hi there", saved("Alpha").note);
        Drawn name = find("Alpha");
        assertTrue(game.render(name.x() + 1, name.y() + 1).tooltip().getString().contains("Note: hi there"));

        click("Alpha");
        // The key chord with CTRL must copy the selected address and report it.
        game.key(6, CTRL);
        assertEquals("alpha.test", game.minecraft.keyboardHandler.getClipboard());
        assertTrue(shows("Copied alpha.test"));

        // The click at 250,190 with 3 opens the menu that holds the copy and paste entries.
        game.click(250, 190, 3, 0);
        click("Copy servers as text");
        // Copy writes one line per server: name, tab, address.
        assertEquals("Alpha\talpha.test\nBeta\tbeta.test\n", game.minecraft.keyboardHandler.getClipboard());

        // The notice counts Gamma Server as pasted and beta.test as already here, so neither "#
        // mine" nor "not an address!" counts as a server; a clipboard with no address gets its own
        // notice.
        game.minecraft.keyboardHandler.setClipboard("# mine\nGamma Server\tgamma.test:25566\nbeta.test\nnot an address!\n");
        game.click(250, 190, 3, 0);
        click("Paste servers");
        assertTrue(shows("Pasted 1 server, 1 already here"));
        assertEquals("gamma.test:25566", saved("Gamma Server").address);
        game.minecraft.keyboardHandler.setClipboard("nothing here!");
        game.click(250, 190, 3, 0);
        click("Paste servers");
        assertTrue(shows("No server addresses on the clipboard"));
    }

    @Test
    void lanWorldsAreListedAndJoinableUnlessShowLanIsOff() throws Exception {
        open("Alpha", "alpha.test");
        assertTrue(shows("LAN worlds"));
        // A LAN world is announced on loopback and withdrawn in finally, so no other test sees it.
        LanServerDetection.announce("Bob's World", "127.0.0.1:5050");
        try {
            tickUntil(() -> shows("Bob's World"));
            // Clicking its row at x 110 connects to the announced address with the LAN server
            // type.
            game.click(110, find("LAN World").y() + 2, 1, 0);
            ConnectScreen connect = assertInstanceOf(ConnectScreen.class, screen());
            assertEquals(ServerData.Type.LAN, connect.serverData().type());
            assertEquals("127.0.0.1:5050", connect.address().toString());
        } finally {
            LanServerDetection.withdraw("127.0.0.1:5050");
        }

        // With showLan off, the LAN section is gone after reopening and a few ticks.
        BetterServerListMod.showLan.set(false);
        try {
            multiplayer();
            game.tick(3);
            assertFalse(shows("LAN worlds"));
        } finally {
            BetterServerListMod.showLan.set(true);
        }
    }
}
