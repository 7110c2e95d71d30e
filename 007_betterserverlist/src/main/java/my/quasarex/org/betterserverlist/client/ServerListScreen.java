/*
 * Implements a multiplayer server browser whose saved servers live in a Library that LibraryStore
 * persists to a JSON file in the config directory and that VanillaServers mirrors into
 * servers.dat. Pings receives two callbacks, one that marks the rows dirty and one that marks the
 * mirror dirty. Most edits go through save(), which writes the library, marks the rows dirty and
 * rewrites the mirror, while tick and extractRenderState call rebuild whenever rowsDirty is set.
 * rebuild flattens Rows.build output plus LAN worlds into lines with content-space offsets in
 * tops, and hit testing, drawing, scrolling and keyboard stepping all read those two arrays. Mouse
 * input runs press, then drag threshold, then dropAt and applyDrop, and context-menu items call
 * the same helpers as the footer buttons and keys.
 */
package my.quasarex.org.betterserverlist.client;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import my.quasarex.org.Mycel;
import my.quasarex.org.betterserverlist.BetterServerListMod;
import my.quasarex.org.betterserverlist.data.Category;
import my.quasarex.org.betterserverlist.data.Library;
import my.quasarex.org.betterserverlist.data.LibraryStore;
import my.quasarex.org.betterserverlist.data.Rows;
import my.quasarex.org.betterserverlist.data.SavedList;
import my.quasarex.org.betterserverlist.data.SavedServer;
import my.quasarex.org.betterserverlist.data.ServerText;
import my.quasarex.org.betterserverlist.data.Sort;
import my.quasarex.org.betterserverlist.data.TimeText;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.LanServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

/**
 * The full server browser: a sidebar of saved lists on the left, the server
 * list to its right, and a footer with the join and edit actions. On top of
 * what vanilla offers it adds several lists, categories, pins, drag-and-drop
 * ordering, collapsible sections, a search box and LAN worlds.
 */
public final class ServerListScreen extends Screen {

    // ---- Chrome geometry ------------------------------------------------------
    static final int TITLE_BAR = 20;       // top bar with the title text
    /**
     * panelBottom() is the screen height minus this value, and the footer buttons are placed 5 px
     * below that edge.
     */
    static final int FOOTER = 28;          // bottom bar with the action buttons
    /**
     * The search pill, the chips and their click tests all share this band (y 27 to 43). The
     * search EditBox at y 31 sits inside it.
     */
    static final int TOOL_Y = 27, TOOL_H = 16;
    /**
     * Content offset 0 maps to this screen y. lineY() subtracts the scroll from it, and lineAt()
     * adds the scroll back when it turns a click into a row.
     */
    static final int LIST_TOP = 49;        // first row
    static final int HEADER_H = 18;        // section header row
    /**
     * renderServer fills backgrounds only down to y + 36. The drop test splits a row at 19 px into
     * its upper and lower half.
     */
    static final int ROW_H = 38;           // server row pitch (2px gap below)
    /**
     * The "LISTS" label is drawn 13 px above the first row. sideRowAt and renderSidebar both step
     * through rows of 17 px from y 42.
     */
    static final int SIDE_ROWS_Y = 42, SIDE_ROW_H = 17;
    /**
     * The alpha byte 0x30 keeps the sidebar and footer strips mostly see-through over the wash
     * drawn behind them.
     */
    static final int SIDEBAR = 0x30000000; // translucent: the world shows through
    static final int HAIRLINE = 0xFF2C2C2C;
    static final int HOVER = 0x0DFFFFFF;
    /**
     * This is the main list's distance per wheel unit. The sidebar ignores it and moves one row
     * per wheel event.
     */
    static final int SCROLL_STEP = 24;
    /**
     * mouseDragged compares this against the straight-line distance from the press point, not per
     * axis.
     */
    static final int DRAG_START = 4;       // px the cursor must move to start a drag
    /**
     * While it runs, a flash() message replaces the server and online count at the right of the
     * title bar.
     */
    static final long MESSAGE_MS = 3500;
    /** Server icon size. */
    static final int ICON = 32;

    // ---- Vanilla's server-status sprites ----------------------------------------
    private static final Identifier INCOMPATIBLE =
            Identifier.withDefaultNamespace("server_list/incompatible");
    private static final Identifier UNREACHABLE =
            Identifier.withDefaultNamespace("server_list/unreachable");
    private static final Identifier JOIN =
            Identifier.withDefaultNamespace("server_list/join");
    private static final Identifier JOIN_HIGHLIGHTED =
            Identifier.withDefaultNamespace("server_list/join_highlighted");
    /** Index 4 = under 150 ms, 0 = slowest or not pinged yet. */
    private static final Identifier[] PING = {
        Identifier.withDefaultNamespace("server_list/ping_1"),
        Identifier.withDefaultNamespace("server_list/ping_2"),
        Identifier.withDefaultNamespace("server_list/ping_3"),
        Identifier.withDefaultNamespace("server_list/ping_4"),
        Identifier.withDefaultNamespace("server_list/ping_5") };
    /**
     * These are the animation frames while a ping is in flight. statusSprite runs through them
     * forward and back, offset per row.
     */
    private static final Identifier[] PINGING = {
        Identifier.withDefaultNamespace("server_list/pinging_1"),
        Identifier.withDefaultNamespace("server_list/pinging_2"),
        Identifier.withDefaultNamespace("server_list/pinging_3"),
        Identifier.withDefaultNamespace("server_list/pinging_4"),
        Identifier.withDefaultNamespace("server_list/pinging_5") };

    /** One flattened list row. */
    private sealed interface Line { }
    /**
     * Each HeaderLine wraps a section header from Rows.build and takes HEADER_H of height. A
     * ServerLine takes ROW_H.
     */
    private record HeaderLine(Rows.Header header) implements Line { }
    /**
     * The row carries the SavedServer object itself. Selection matches rows by the server's id.
     */
    private record ServerLine(SavedServer server) implements Line { }
    /** The LAN section's foldable header. */
    private record LanHeaderLine() implements Line { }
    /**
     * A LAN row is matched to selectedLan by object identity, not by address.
     */
    private record LanLine(LanServer server) implements Line { }

    /**
     * Where a dragged row would be dropped. A server target inserts NEXT to it
     * (top or bottom half). A {@code list} target sends it to another list in
     * the sidebar. A {@code header} target appends it to that section.
     */
    private record Drop(SavedServer target, boolean after, Rows.Header header,
            SavedList list, int lineY) { }

    /** A clickable toolbar control. */
    private record Chip(String label, int x, int w, boolean on, String tooltip) { }

    /**
     * onClose() returns to this screen, and the Vanilla button hands it on when it swaps screens.
     */
    private final Screen parent;
    /**
     * The store reads and writes the whole Library as a single file,
     * betterserverlist-servers.json.
     */
    private final LibraryStore store;
    /**
     * This supplies the servers.dat entries used for first-run import and for importMissing, and
     * it receives mirror writes.
     */
    private final VanillaServers vanilla = new VanillaServers();
    /**
     * Pings holds each server's ServerData, icon and ping. Its two callbacks set rowsDirty and
     * mirrorDirty.
     */
    private final Pings pings;

    /**
     * The constructor assigns this exactly once, either to the loaded library or to one built from
     * servers.dat. Every list and setting below hangs off it.
     */
    private final Library library;
    /**
     * The detector thread fills this object, and tick() drains it on the client thread.
     */
    private final LanServerDetection.LanServerList lanList = new LanServerDetection.LanServerList();
    /**
     * This is non-null only while a detector started by added() is running. removed() interrupts
     * it and sets it back to null.
     */
    private LanServerDetection.LanServerDetector lanDetector;
    /**
     * tick() replaces this with an immutable copy, so rebuild and rendering read a stable list.
     */
    private List<LanServer> lanServers = List.of();

    /**
     * These are the flattened rows from the last rebuild. tops[i] holds the content-space y of
     * lines[i], and the two arrays are always replaced together.
     */
    private List<Line> lines = List.of();
    private int[] tops = new int[0];
    /**
     * This is the summed height of all lines. It sets the scroll range and the scrollbar size.
     */
    private int contentHeight;
    /**
     * It starts true so the first tick or frame builds the rows. Setting it defers a rebuild
     * instead of running one inline.
     */
    private boolean rowsDirty = true;
    /**
     * This is set by the Pings callback and cleared only by a successful saveMirror().
     */
    private boolean mirrorDirty;
    /**
     * This is the time of the last successful mirror write. tick() waits more than 2000 ms after
     * it before writing again.
     */
    private long lastMirrorSave;
    /**
     * The search responder keeps this equal to the search box text. rebuild and manualOrder() read
     * it.
     */
    private String query = "";
    private EditBox search;
    /**
     * These stay null until init() runs. updateButtons() checks joinButton before touching any of
     * them.
     */
    private FlatButton joinButton, editButton, deleteButton;

    /**
     * This is a content-space pixel offset, kept between 0 and contentHeight − viewHeight() by
     * clampScroll().
     */
    private double scroll;
    /**
     * This is the index of the first sidebar row shown, where index lists.size() is the "+ New
     * list" row.
     */
    private int sideScroll;
    /**
     * This holds a server id that is looked up in the active list on each use, so an id from
     * another list resolves to no selection.
     */
    private String selectedId;
    /**
     * A selected LAN world. Each click or step that sets it clears selectedId, and the reverse is
     * also true.
     */
    private LanServer selectedLan;
    /**
     * This is the open popup, or null. The render pass sets it to null once the menu reports it is
     * closed.
     */
    private ContextMenu menu;

    // Drag state: the row under the press, then a threshold, then a live drop target.
    private SavedServer pressed;
    /**
     * This is the press position that the drag threshold in mouseDragged measures from.
     */
    private double pressX, pressY;
    /**
     * This is true only after the cursor has moved past DRAG_START with a row pressed. While it is
     * true, hover is off and keys are swallowed.
     */
    private boolean dragging;

    // The title bar status message and when it stops showing.
    private String message;
    /**
     * flash() sets this ARGB colour together with the message text.
     */
    private int messageColor;
    /**
     * This is the absolute Util.getMillis() time at which the message stops showing.
     */
    private long messageUntil;

    /**
     * The order is needed here: servers.dat is loaded first, because both the fallback and
     * importMissing read its entries.
     */
    public ServerListScreen(Screen parent) {
        super(Component.literal("Better Server List"));
        this.parent = parent;
        // The file sits in the shared config directory, so every screen instance reads and writes
        // the same file.
        this.store = new LibraryStore(
                Mycel.getConfigDir().resolve("betterserverlist-servers.json"));
        // The callbacks only set flags. The actual rebuild and mirror write happen later in tick
        // or render.
        this.pings = new Pings(vanilla,
                () -> this.rowsDirty = true,
                () -> this.mirrorDirty = true);

        // Both branches below read vanilla.entries(), so the load has to happen before the store
        // is read.
        vanilla.load();
        Library loaded = null;
        // On an IOException the catch leaves loaded null, so the code falls through to the fresh
        // library built from servers.dat.
        try {
            loaded = this.store.load();
        } catch (IOException e) {
            BetterServerListMod.warn("{}", e.getMessage());
            flash("Saved lists were unreadable; started over from servers.dat", 0xFFFFA657);
        }
        // A null result, whether from the catch or returned by load itself, builds a new library
        // from servers.dat. The save() call then writes it through the same store.
        if (loaded == null) {
            this.library = Library.fromVanilla(this.vanilla.entries());
            BetterServerListMod.debug("New library from servers.dat: {} servers",
                    this.library.active().servers.size());
            save();
        } else {
            this.library = loaded;
            // importMissing returns how many servers.dat entries it added, and the file is saved
            // only when that count is above zero.
            int imported = this.library.importMissing(this.vanilla.entries());
            if (imported > 0) {
                // For example, one import reads "Added 1 new server from servers.dat" and three
                // read "Added 3 new servers from servers.dat".
                flash("Added " + imported + " new server" + (imported == 1 ? "" : "s")
                        + " from servers.dat", 0xFF7EE787);
                save();
            }
        }
    }

    /**
     * Every action, count and menu on this screen works on the active list returned here.
     */
    private SavedList list() {
        return this.library.active();
    }

    // ---- Saving ------------------------------------------------------------

    private void save() {
        // The flag is set before writing, so the rows are rebuilt even when the store write fails.
        this.rowsDirty = true;
        try {
            this.store.save(this.library);
        } catch (IOException e) {
            BetterServerListMod.warn("Could not save {}: {}", store.file(), e.toString());
            flash("Could not save your lists (see log)", 0xFFEF5350);
        }
        // The mirror is written after every save, whether or not the store write succeeded.
        saveMirror();
    }

    /**
     * Only RuntimeException is caught. mirrorDirty and the timestamp are updated only on success,
     * so a failed write is retried by tick() after the two-second gap.
     */
    private void saveMirror() {
        try {
            this.vanilla.save(this.library);
            this.mirrorDirty = false;
            this.lastMirrorSave = Util.getMillis();
        } catch (RuntimeException e) {
            // The mirror is a convenience; never let it break editing.
            BetterServerListMod.warn("Could not update servers.dat: {}", e.toString());
        }
    }

    /**
     * Each call replaces the previous message and starts a new 3500 ms window.
     */
    private void flash(String text, int color) {
        this.message = text;
        this.messageColor = color;
        this.messageUntil = Util.getMillis() + MESSAGE_MS;
    }

    /**
     * This returns null when nothing is selected or the id is not in the active list.
     */
    private SavedServer selected() {
        return list().server(this.selectedId);
    }

    /** Every server in every list. */
    private Iterable<SavedServer> everyServer() {
        // This builds a fresh list across all lists, so the callers never iterate the library's
        // own collections.
        List<SavedServer> all = new ArrayList<>();
        for (SavedList each : this.library.lists) all.addAll(each.servers);
        return all;
    }

    // ---- Rows and layout ----------------------------------------------------

    private void rebuild() {
        // The flag is cleared first, so a change requested while rows are being built still
        // triggers the next rebuild.
        this.rowsDirty = false;
        List<Line> out = new ArrayList<>();
        // Rows.build applies the search, sort, online-only filter, sections and folding. This loop
        // only wraps each row.
        for (Rows.Row row : Rows.build(list(), this.query, this.library.sort,
                this.library.hideOffline, this.pings)) {
            // Any row that is not a Rows.Header is cast to Rows.ServerRow, so Rows.build is
            // expected to produce only these two kinds.
            out.add(row instanceof Rows.Header header ? new HeaderLine(header) : new ServerLine(((Rows.ServerRow) row).server()));
        }
        // LAN worlds close the list, folded like any other section. A search
        // filters them by MOTD and address, and hides the header on no match.
        if (BetterServerListMod.showLan.get()) {
            // The needle is trimmed and lower-cased. The MOTD is lower-cased before matching,
            // while the address is compared exactly as reported.
            String needle = this.query.trim().toLowerCase(Locale.ROOT);
            List<LanServer> matching = new ArrayList<>();
            for (LanServer lan : this.lanServers) {
                if (needle.isEmpty() || lan.getMotd().toLowerCase(Locale.ROOT).contains(needle)
                        || lan.getAddress().contains(needle)) {
                    matching.add(lan);
                }
            }
            // With no query the LAN header always shows, even with no worlds found. With a query
            // it shows only if something matched.
            if (needle.isEmpty() || !matching.isEmpty()) {
                out.add(new LanHeaderLine());
                // A search shows the matching worlds even when the section is folded, as
                // renderLanHeader's chevron also reflects.
                if (!this.library.lanCollapsed || !needle.isEmpty()) {
                    for (LanServer lan : matching) out.add(new LanLine(lan));
                }
            }
        }
        this.lines = out;
        // tops holds running sums of the row heights. For example, a header and two servers give
        // tops 0, 18 and 56 and a contentHeight of 94.
        this.tops = new int[out.size()];
        int y = 0;
        for (int i = 0; i < out.size(); i++) {
            this.tops[i] = y;
            y += heightOf(out.get(i));
        }
        this.contentHeight = y;
        // The content may have shrunk after filtering or folding, so the scroll is clamped back
        // into range.
        clampScroll();

        // Every server of the active list is handed to Pings.start here, including servers that
        // the filter or a fold kept out of the rows.
        for (SavedServer server : list().servers) this.pings.start(server);
        // Keep the selection on a row that is actually visible.
        if (this.selectedId != null && out.stream().noneMatch(
                line -> line instanceof ServerLine serverLine && serverLine.server().id.equals(this.selectedId))) {
            this.selectedId = null;
        }
        // LAN selection is matched by object identity against the current rows.
        if (this.selectedLan != null && out.stream().noneMatch(
                line -> line instanceof LanLine lanLine && lanLine.server() == this.selectedLan)) {
            this.selectedLan = null;
        }
        // The buttons are refreshed last, because either selection may have been cleared just
        // above.
        updateButtons();
    }

    /**
     * Both header kinds take HEADER_H (18 px) and every other row takes ROW_H (38 px).
     */
    private static int heightOf(Line line) {
        return line instanceof HeaderLine || line instanceof LanHeaderLine ? HEADER_H : ROW_H;
    }

    /**
     * The sidebar is a fifth of the width, clamped to between 92 and 140 px. For example, a width
     * of 600 gives 120, 400 gives 92 and 854 gives 140.
     */
    private int sideW() {
        return Math.max(92, Math.min(140, this.width / 5));
    }

    /**
     * This is the y of the hairline above the footer, where the sidebar and list area end.
     */
    private int panelBottom() {
        return this.height - FOOTER;
    }

    /**
     * The list starts 10 px to the right of the sidebar. Row backgrounds reach 2 px further left
     * than this.
     */
    private int listX0() {
        return sideW() + 10;
    }

    private int listX1() {
        return this.width - 12;
    }

    /**
     * The list area stops 2 px above the footer line. lineAt, the scissor and autoScroll all use
     * this edge.
     */
    private int listBottom() {
        return panelBottom() - 2;
    }

    /**
     * This is the visible content height, used for the scroll range, revealLine and the scrollbar
     * track.
     */
    private int viewHeight() {
        return listBottom() - LIST_TOP;
    }

    /**
     * The scroll is kept between 0 and contentHeight − viewHeight(). For example, content of 500
     * px in a 300 px view allows 0 to 200, and a shorter list stays pinned at 0.
     */
    private void clampScroll() {
        this.scroll = Math.max(0, Math.min(this.scroll, Math.max(0, this.contentHeight - viewHeight())));
    }

    private int sideVisibleRows() {
        // Reserve the bottom of the sidebar for the hint shown while dragging.
        int area = panelBottom() - 30 - SIDE_ROWS_Y;
        // For example, a screen 240 px high has panelBottom 212 and area 212 − 30 − 42 = 140,
        // which gives 8 rows. The result is never below 1.
        return Math.max(1, area / SIDE_ROW_H);
    }

    private void clampSideScroll() {
        // There are lists.size() + 1 rows, counting "+ New list". For example, 10 lists with 8
        // visible rows allow a sidebar scroll of 0 to 3, and the outer max keeps it at 0 when
        // everything fits.
        this.sideScroll = Math.max(0, Math.min(this.sideScroll, this.library.lists.size() + 1 - sideVisibleRows()));
    }

    // ---- Geometry queries ---------------------------------------------------

    /** Index of the sidebar row under the cursor: a list index, or the "new list" row. */
    private int sideRowAt(double mx, double my) {
        // There is a 4 px dead margin on both sides of the sidebar, and the area above the first
        // row misses.
        if (mx < 4 || mx >= sideW() - 4 || my < SIDE_ROWS_Y) return -1;
        // The row is counted from the top of the visible rows, and the sidebar scroll is added
        // afterwards.
        int row = (int) ((my - SIDE_ROWS_Y) / SIDE_ROW_H);
        // The reserved hint area below the last visible row is never a row.
        if (row >= sideVisibleRows()) return -1;
        int index = row + this.sideScroll;
        // An index equal to lists.size() is the "+ New list" row. Anything past it returns -1.
        return index <= this.library.lists.size() ? index : -1;
    }

    /** Index into {@link #lines} of the row under the cursor, or -1. */
    private int lineAt(double mx, double my) {
        // The 2 px slack on each side matches the row backgrounds drawn from x0 − 2 to x1 + 2.
        if (mx < listX0() - 2 || mx >= listX1() + 2 || my < LIST_TOP || my >= listBottom()) return -1;
        // The screen y is turned into content space so it can be compared with tops.
        double y = my - LIST_TOP + this.scroll;
        // This is a linear scan over half-open bands [tops[i], tops[i] + height).
        for (int i = 0; i < this.lines.size(); i++) {
            if (y >= this.tops[i] && y < this.tops[i] + heightOf(this.lines.get(i))) return i;
        }
        return -1;
    }

    /** Screen-space top of a content row. */
    private int lineY(int index) {
        // The scroll is truncated to whole pixels here, the same way renderLines places the rows.
        return LIST_TOP + this.tops[index] - (int) this.scroll;
    }

    // ---- Toolbar widgets ----------------------------------------------------

    private List<Chip> chips() {
        // The chips are laid out right to left from listX1(), so index 0 ends up at the right edge
        // and the last chip is the leftmost.
        List<Chip> out = new ArrayList<>();
        // The order of these labels is a rule: clickChip dispatches by index, and renderToolbar
        // finds the dot chip by its exact label "Online only".
        String[] labels = { "+ Category", "Online only", "Sort: " + this.library.sort.label };
        String[] tips = {
            "New category in this list",
            "Show only servers that answer, or all of them",
            "Change the order inside each section. Dragging works with Manual." };
        int x = listX1();
        for (int i = 0; i < labels.length; i++) {
            // Each chip is its text width plus 12 px of padding. "Online only" gets 20 px, leaving
            // room for the 5 px dot and its 8 px text shift.
            int w = this.font.width(labels[i]) + (i == 1 ? 20 : 12);
            x -= w;
            // A chip is lit when online-only filtering is active, or when the sort is anything
            // other than Manual.
            out.add(new Chip(labels[i], x, w,
                    (i == 1 && this.library.hideOffline) || (i == 2 && this.library.sort != Sort.MANUAL),
                    tips[i]));
            // A 4 px gap separates neighbouring chips.
            x -= 4;
        }
        return out;
    }

    /**
     * This rebuilds the chip list, which depends on the font and the current sort label, and
     * returns the leftmost chip's x.
     */
    private int chipsLeft() {
        List<Chip> chips = chips();
        return chips.get(chips.size() - 1).x();
    }

    @Override
    protected void init() {
        // The pill spans from listX0 to 6 px before the chips and is at least 40 px wide. The
        // EditBox is inset 6 px on the left and is 12 px narrower.
        int boxW = Math.max(40, chipsLeft() - 6 - listX0());
        this.search = new EditBox(this.font, listX0() + 6, 31, boxW - 12, 9,
                this.search, Component.literal("Search"));
        this.search.setBordered(false);
        this.search.setTextColor(0xFFE6E6E6);
        // The hint has to fit: shorten it rather than let it paint across the chips.
        String hint = "Search name, address, MOTD, note\u2026";
        // The hint is tried at full length, then as "Search…", and otherwise left blank if even
        // that would overflow the 14 px-inset box.
        if (this.font.width(hint) > boxW - 14) {
            hint = this.font.width("Search\u2026") <= boxW - 14 ? "Search\u2026" : "";
        }
        this.search.setHint(Component.literal(hint).withColor(0xFF8B949E));
        this.search.setValue(this.query);
        // Typing only records the query, resets the scroll and flags the rows. tick or the next
        // frame rebuilds them.
        this.search.setResponder(text -> {
            this.query = text;
            this.scroll = 0;
            this.rowsDirty = true;
        });
        addRenderableWidget(this.search);

        // Footer: join and edit actions on the left, Refresh, Vanilla and Back on the right.
        int y = this.height - FOOTER + 5;
        int x = 8;
        // This is the only primary button. updateButtons() enables it for a saved server or a LAN
        // world.
        this.joinButton = footerButton(x, y, Component.literal("Join"), true, this::joinSelected);
        x += this.joinButton.getWidth() + 4;
        // Passing null lets addServer place the new server in the selected server's section.
        x += footerButton(x, y, Component.literal("Add"), false,
                () -> addServer(null)).getWidth() + 4;
        x += footerButton(x, y, Component.literal("Direct"), false, this::directConnect).getWidth() + 4;
        this.editButton = footerButton(x, y, Component.literal("Edit"), false, () -> {
            SavedServer server = selected();
            if (server != null) editServer(server);
        });
        x += this.editButton.getWidth() + 4;
        this.deleteButton = footerButton(x, y, Component.literal("Delete"), false, () -> {
            SavedServer server = selected();
            if (server != null) deleteServer(server);
        });

        // The right group is laid out from the right edge inwards: Back, then Vanilla, then
        // Refresh, each at least 36 px wide with 4 px gaps.
        int right = this.width - 8;
        Component back = CommonComponents.GUI_BACK;
        right -= Math.max(36, FlatButton.widthFor(this.font, back));
        footerButton(right, y, back, false, this::onClose);
        Component vanillaLabel = Component.literal("Vanilla");
        right -= Math.max(36, FlatButton.widthFor(this.font, vanillaLabel)) + 4;
        FlatButton vanillaButton = footerButton(right, y, vanillaLabel, false,
                () -> ScreenSwap.openVanilla(this.parent));
        vanillaButton.setTooltip(Tooltip.create(Component.literal("Open the vanilla server list")));
        Component refresh = Component.literal("Refresh");
        right -= Math.max(36, FlatButton.widthFor(this.font, refresh)) + 4;
        FlatButton ping = footerButton(right, y, refresh, false, this::refresh);
        ping.setTooltip(Tooltip.create(Component.literal("Ping every server again (F5)")));

        // init() runs again on resize, so the rows are flagged and the sidebar scroll is
        // re-clamped to the new number of visible rows.
        this.rowsDirty = true;
        clampSideScroll();
        updateButtons();
    }

    /**
     * Every footer button is registered as a widget and is at least 36 px wide.
     */
    private FlatButton footerButton(int x, int y, Component label, boolean primary, Runnable action) {
        return addRenderableWidget(new FlatButton(x, y, Math.max(36,
                FlatButton.widthFor(this.font, label)), label, primary, action));
    }

    /**
     * This returns early until init() has created the buttons. Edit and Delete need a saved
     * server, while Join also accepts a LAN world.
     */
    private void updateButtons() {
        if (this.joinButton == null) return;
        boolean server = selected() != null;
        // A LAN world is joinable on its own, even with nothing of yours selected.
        this.joinButton.active = server || this.selectedLan != null;
        this.editButton.active = server;
        this.deleteButton.active = server;
    }

    // ---- Screen lifecycle ------------------------------------------------------

    @Override
    public void added() {
        // added() pairs with removed() below. The detector starts only when LAN is enabled and
        // none is already running.
        super.added();
        if (BetterServerListMod.showLan.get() && this.lanDetector == null) {
            try {
                this.lanDetector = new LanServerDetection.LanServerDetector(this.lanList);
                this.lanDetector.start();
            } catch (Exception e) {
                // A failed start is only logged. The LAN header then still shows "scanning" with
                // no worlds.
                BetterServerListMod.warn("Unable to start LAN server detection: {}", e.toString());
            }
        }
        // The rows are flagged so a screen shown again picks up changes made while it was away.
        this.rowsDirty = true;
    }

    @Override
    public void removed() {
        // The detector is interrupted and its reference cleared, so a later added() can start a
        // new one.
        if (this.lanDetector != null) {
            this.lanDetector.interrupt();
            this.lanDetector = null;
        }
        // Pings is stopped for every list, not just the active one, because each list visited
        // while the screen was open had pings started by rebuild.
        this.pings.stop(everyServer());
        // Any mirror change still pending behind the two-second gap is written before leaving.
        if (this.mirrorDirty) saveMirror();
        // Drag and menu state is reset, so returning from a child screen never resumes a
        // half-finished drag.
        this.dragging = false;
        this.pressed = null;
        this.menu = null;
    }

    @Override
    public void tick() {
        super.tick();
        // Pings advances first, so its callbacks can flag rows before the rebuild check at the
        // end.
        this.pings.tick();
        // The detector runs continuously and the list grows as worlds appear;
        // copy it on the client thread and let the next rebuild show it.
        List<LanServer> found = this.lanList.takeDirtyServers();
        // A null result means no change since the last call, and the current copy is kept.
        if (found != null) {
            this.lanServers = List.copyOf(found);
            this.rowsDirty = true;
        }
        // Write the servers.dat mirror lazily, at most every two seconds.
        if (this.mirrorDirty && Util.getMillis() - this.lastMirrorSave > 2000) saveMirror();
        // Rebuilding here as well as in render keeps the rows current even when frames lag behind
        // ticks.
        if (this.rowsDirty) rebuild();
    }

    @Override
    public void onClose() {
        // Closing always goes back to the screen this one was opened from.
        this.minecraft.gui.setScreen(this.parent);
    }

    // ---- Joining -------------------------------------------------------------

    private void joinSelected() {
        // A saved server wins over a LAN world. The two are not normally selected together.
        SavedServer server = selected();
        if (server != null) join(server);
        else if (this.selectedLan != null) joinLan(this.selectedLan);
    }

    private void join(SavedServer server) {
        // The join time and count are saved before connecting, so the statistics survive even if
        // the connection fails.
        server.lastJoined = System.currentTimeMillis();
        server.joins++;
        save();
        // The ServerData held by Pings is passed on, so it carries the stored resource-pack
        // choice.
        connect(this.pings.data(server));
    }

    /** A LAN world is not saved anywhere, so it never counts a join. */
    private void joinLan(LanServer lan) {
        // A new ServerData is built from the world's MOTD and address with type LAN.
        connect(new ServerData(lan.getMotd(), lan.getAddress(), ServerData.Type.LAN));
    }

    private void connect(ServerData data) {
        BetterServerListMod.debug("Joining {}", data.ip);
        // This screen is the parent of the connect screen. The address is trimmed and parsed into
        // host and port.
        ConnectScreen.startConnecting(this, this.minecraft,
                ServerAddress.parseString(data.ip.trim()), data, false, null);
    }

    private void directConnect() {
        // The default name is filled in up front, and DirectJoinServerScreen writes the typed
        // address into this same object.
        ServerData typed = new ServerData(I18n.get("selectServer.defaultName"), "", ServerData.Type.OTHER);
        this.minecraft.gui.setScreen(new DirectJoinServerScreen(this, ok -> {
            if (ok) {
                // VanillaServers.rememberDirect returns the ServerData to connect with. On cancel
                // the code comes back to this screen.
                connect(this.vanilla.rememberDirect(typed));
            } else {
                this.minecraft.gui.setScreen(this);
            }
        }, typed));
    }

    // ---- Add / edit / delete ------------------------------------------------

    /** Add a server, optionally straight into a given section. */
    private void addServer(SavedList.Section section) {
        // The manage screen edits this blank ServerData in place, and the callback reads it back.
        ServerData typed = new ServerData("", "", ServerData.Type.OTHER);
        this.minecraft.gui.setScreen(new ManageServerScreen(this,
                Component.translatable("manageServer.add.title"), ok -> {
                    // A blank address creates nothing. A blank name falls back to the trimmed
                    // address.
                    if (ok && !typed.ip.isBlank()) {
                        SavedServer server = new SavedServer(
                                typed.name.isBlank() ? typed.ip.trim() : typed.name, typed.ip.trim());
                        // Without a section, land in the same section as the selected server.
                        SavedList.Section target = section;
                        // An explicit section is used as given. Otherwise the server goes into the
                        // selected server's category section, or NONE when nothing is selected.
                        if (target == null) {
                            SavedServer near = selected();
                            target = near == null ? SavedList.Section.NONE : SavedList.Section.of(near.category);
                        }
                        list().add(server, target);
                        // The resource-pack choice is stored on the ServerData that Pings holds
                        // for the new server.
                        this.pings.data(server).setResourcePackStatus(typed.getResourcePackStatus());
                        // The new server becomes the selection, and any LAN selection is dropped.
                        this.selectedId = server.id;
                        this.selectedLan = null;
                        save();
                        flash("Added " + server.name, 0xFF7EE787);
                    }
                    // The screen is reopened whether the dialog was confirmed or cancelled.
                    this.minecraft.gui.setScreen(this);
                }, typed));
    }

    private void editServer(SavedServer server) {
        ServerData current = this.pings.data(server);
        // The dialog edits a copy, so cancelling leaves the saved server and its ping data
        // unchanged.
        ServerData editing = new ServerData(server.name, server.address, ServerData.Type.OTHER);
        editing.setResourcePackStatus(current.getResourcePackStatus());
        this.minecraft.gui.setScreen(new ManageServerScreen(this,
                Component.translatable("manageServer.edit.title"), ok -> {
                    if (ok && !editing.ip.isBlank()) {
                        // As when adding, a blank name falls back to the address, and a blank
                        // address discards the whole edit.
                        server.name = editing.name.isBlank() ? editing.ip.trim() : editing.name;
                        server.address = editing.ip.trim();
                        this.pings.data(server).setResourcePackStatus(editing.getResourcePackStatus());
                        save();
                    }
                    this.minecraft.gui.setScreen(this);
                }, editing));
    }

    /** Asks first, unless the setting turns confirmation off. */
    private void deleteServer(SavedServer server) {
        // The removal runs through confirm(), so the setting may skip the question. Only the
        // active list loses the server.
        confirm("Delete " + server.name + "?", "It is removed from \"" + list().name + "\" only.",
                "Delete", () -> {
                    list().remove(server.id);
                    // The selection is cleared only when the deleted server was the selected one.
                    if (server.id.equals(this.selectedId)) this.selectedId = null;
                    save();
                    flash("Deleted " + server.name, 0xFFA3A3A3);
                });
    }

    /**
     * The confirmDelete setting gates every caller of confirm(), which includes category and list
     * deletion as well as servers.
     */
    private void confirm(String title, String detail, String yes, Runnable action) {
        if (!BetterServerListMod.confirmDelete.get()) {
            action.run();
            return;
        }
        // The action runs only on a yes, and the screen is reopened either way.
        this.minecraft.gui.setScreen(new ConfirmScreen(ok -> {
                    if (ok) action.run();
                    this.minecraft.gui.setScreen(this);
                },
                Component.literal(title), Component.literal(detail),
                Component.literal(yes), CommonComponents.GUI_CANCEL));
    }

    /**
     * The prompt screen gets a maximum length and whether an empty answer is allowed, and it
     * passes the text to done.
     */
    private void prompt(String title, String label, String initial, int max,
            boolean allowEmpty, Consumer<String> done) {
        this.minecraft.gui.setScreen(
                new TextPromptScreen(this, title, label, initial, max, allowEmpty, done));
    }

    // ---- Actions shared by menus and buttons ----------------------------------

    /** Re-ping every server in this list. */
    private void refresh() {
        // Only the active list is re-pinged, and the flash message counts just that list.
        this.pings.refresh(list().servers);
        this.rowsDirty = true;
        flash("Refreshing " + list().servers.size() + " servers", 0xFFA3A3A3);
    }

    /** Pin floats to the top of the list; unpinning returns it to its category. */
    private void togglePin(SavedServer server) {
        // Unpinning puts the server back in the section of its remembered category. Pinning adds
        // it to the PINNED section and keeps the category field.
        if (server.pinned) {
            server.pinned = false;
            list().add(server, SavedList.Section.of(server.category));
        } else {
            list().add(server, SavedList.Section.PINNED);
        }
        save();
    }

    /**
     * The new list becomes the active list at once, with the selection and scroll reset.
     */
    private void newList() {
        prompt("New list", "Name", "", 32, false, name -> {
            SavedList created = this.library.addList(name);
            this.library.active = created.id;
            this.selectedId = null;
            this.scroll = 0;
            // Setting the sidebar scroll past the end and then clamping it lands on the last page,
            // which shows the new list and the "+ New list" row.
            this.sideScroll = this.library.lists.size(); // bring the new row into view
            clampSideScroll();
            save();
        });
    }

    /**
     * When a server is given, it is moved into the new category once that category exists, so the
     * context menu can create and file in one step.
     */
    private void newCategory(SavedServer moveIn) {
        prompt("New category", "Name", "", 32, false, name -> {
            Category category = list().addCategory(name);
            if (moveIn != null) moveToCategory(moveIn, category.id);
            save();
        });
    }

    /**
     * A pinned server stays in the pinned section and only its category field changes, which
     * togglePin uses when it unpins. Other servers are re-added to that category's section.
     */
    private void moveToCategory(SavedServer server, String categoryId) {
        if (server.pinned) {
            server.category = categoryId;
        } else {
            list().add(server, SavedList.Section.of(categoryId));
        }
        save();
    }

    /**
     * Choosing the list that is already active does nothing. Any other choice resets the selection
     * and scroll and saves the active id.
     */
    private void switchList(SavedList target) {
        if (target == list()) return;
        this.library.active = target.id;
        this.selectedId = null;
        this.scroll = 0;
        save();
    }

    /**
     * Move a server out or copy it in. A pinned server stays pinned; its
     * category is dropped, since categories belong to a list.
     */
    private void sendToList(SavedServer server, SavedList target, boolean copy) {
        // A copy gets its own object from server.copy(). A move takes the server out of the active
        // list, which is always the source.
        SavedServer moving = server;
        if (copy) {
            moving = server.copy();
        } else {
            list().remove(server.id);
            if (server.id.equals(this.selectedId)) this.selectedId = null;
        }
        boolean pinned = moving.pinned;
        // The category is cleared for both moves and copies, because category ids belong to the
        // source list.
        moving.category = null;
        target.add(moving, pinned ? SavedList.Section.PINNED : SavedList.Section.NONE);
        save();
        flash((copy ? "Copied " : "Moved ") + server.name + " to " + target.name, 0xFF7EE787);
    }

    /** Hand a list out as text for the clipboard. */
    private void copyServers(SavedList source) {
        // ServerText.export turns the list into text for the clipboard, and the flash message
        // counts that list's servers.
        this.minecraft.keyboardHandler.setClipboard(ServerText.export(source));
        flash("Copied " + source.servers.size() + " servers as text", 0xFF7EE787);
    }

    /** Append every address on the clipboard to an existing list. */
    private void pasteServers(SavedList target) {
        // Clipboard entries whose address the target list already contains are skipped. For
        // example, 5 parsed entries with 2 already present read "Pasted 3 servers, 2 already
        // here".
        String text = this.minecraft.keyboardHandler.getClipboard();
        List<Library.Entry> entries = ServerText.parse(text);
        int added = 0;
        for (Library.Entry entry : entries) {
            if (target.containsAddress(entry.address())) continue;
            target.add(new SavedServer(entry.name(), entry.address()), SavedList.Section.NONE);
            added++;
        }
        // When nothing was parsed, no file is written and a warning is flashed instead.
        if (entries.isEmpty()) {
            flash("No server addresses on the clipboard", 0xFFFFA657);
            return;
        }
        save();
        int skipped = entries.size() - added;
        flash("Pasted " + added + " server" + (added == 1 ? "" : "s")
                + (skipped > 0 ? ", " + skipped + " already here" : ""), 0xFF7EE787);
    }

    // ---- Context menus --------------------------------------------------------

    private void openServerMenu(SavedServer server, int x, int y) {
        // The items are built when the menu opens, so the Pin and Unpin label and the note label
        // reflect the current state.
        List<ContextMenu.Item> items = new ArrayList<>();
        items.add(ContextMenu.Item.of("Join", () -> join(server)));
        items.add(ContextMenu.Item.of("Edit\u2026", () -> editServer(server)));
        items.add(ContextMenu.Item.of(server.pinned ? "Unpin" : "Pin to top", () -> togglePin(server)));
        // Submenus are built lazily from suppliers, so category and list names are read when the
        // submenu opens.
        items.add(ContextMenu.Item.sub("Move to category", () -> categoryItems(server)));
        // Moving or copying needs a second list, so these entries are left out when only one list
        // exists.
        if (this.library.lists.size() > 1) {
            items.add(ContextMenu.Item.sub("Move to list", () -> listItems(server, false)));
            items.add(ContextMenu.Item.sub("Copy to list", () -> listItems(server, true)));
        }
        // Notes may be up to 200 characters, and an empty answer is allowed, which clears the
        // note.
        items.add(ContextMenu.Item.of(server.note.isEmpty() ? "Add note\u2026" : "Edit note\u2026",
                () -> prompt("Note for " + server.name, "Shown when you hover the server's name",
                        server.note, 200, true, note -> {
                            server.note = note;
                            save();
                        })));
        items.add(ContextMenu.Item.of("Copy address", () -> {
            this.minecraft.keyboardHandler.setClipboard(server.address);
            flash("Copied " + server.address, 0xFF7EE787);
        }));
        items.add(ContextMenu.Item.danger("Delete", () -> deleteServer(server)));
        this.menu = new ContextMenu(server.name, x, y, items);
    }

    private List<ContextMenu.Item> categoryItems(SavedServer server) {
        List<ContextMenu.Item> items = new ArrayList<>();
        // The server's current section appears as a "current" entry instead of an action. Each
        // category entry is tinted with that category's colour.
        items.add(server.category == null ? ContextMenu.Item.current("Uncategorized")
                : ContextMenu.Item.of("Uncategorized", () -> moveToCategory(server, null)));
        for (Category category : list().categories) {
            items.add(category.id.equals(server.category)
                    ? ContextMenu.Item.current(category.name)
                    : new ContextMenu.Item(category.name, 0xFF000000 | category.color,
                            () -> moveToCategory(server, category.id), null, true));
        }
        // Creating a category from here also files this server into it through
        // newCategory(server).
        items.add(new ContextMenu.Item("+ New category\u2026", 0xFF79B8FF, () -> newCategory(server), null, true));
        return items;
    }

    /**
     * Each other list becomes a target, and the copy flag decides whether sendToList moves or
     * copies the server.
     */
    private List<ContextMenu.Item> listItems(SavedServer server, boolean copy) {
        List<ContextMenu.Item> items = new ArrayList<>();
        for (SavedList each : this.library.lists) {
            if (each == list()) continue; // the current list is not a target
            items.add(ContextMenu.Item.of(each.name, () -> sendToList(server, each, copy)));
        }
        return items;
    }

    /**
     * Collapse and Add are offered on every header kind. Only the pinned and category headers add
     * more entries.
     */
    private void openHeaderMenu(Rows.Header header, int x, int y) {
        List<ContextMenu.Item> items = new ArrayList<>();
        items.add(ContextMenu.Item.of(header.collapsed() ? "Expand" : "Collapse",
                () -> toggleCollapsed(header)));
        items.add(ContextMenu.Item.of("Add server here\u2026", () -> addServer(header.section())));
        switch (header.kind()) {
            // The loop walks a snapshot, because re-adding each unpinned server to its category
            // changes list().servers while iterating.
            case PINNED -> items.add(ContextMenu.Item.of("Unpin all", () -> {
                for (SavedServer server : new ArrayList<>(list().servers)) {
                    if (server.pinned) {
                        server.pinned = false;
                        list().add(server, SavedList.Section.of(server.category));
                    }
                }
                save();
            }));
            case CATEGORY -> {
                Category category = header.category();
                items.add(ContextMenu.Item.of("Rename\u2026", () -> prompt("Rename category", "Name",
                        category.name, 32, false, name -> {
                            category.name = name;
                            save();
                        })));
                items.add(ContextMenu.Item.sub("Color", () -> {
                    List<ContextMenu.Item> colors = new ArrayList<>();
                    // Category.COLORS and COLOR_NAMES are read as parallel arrays by index. The
                    // current colour is marked with a check.
                    for (int i = 0; i < Category.COLORS.length; i++) {
                        int color = Category.COLORS[i];
                        colors.add(new ContextMenu.Item((color == category.color ? "\u2714 " : "\u25a0 ") + Category.COLOR_NAMES[i],
                                0xFF000000 | color, () -> {
                                    category.color = color;
                                    save();
                                }, null, true));
                    }
                    return colors;
                }));
                // The position is taken when the menu is built. Move up is disabled at index 0 and
                // Move down at the last index.
                int index = list().categories.indexOf(category);
                items.add(index > 0 ? ContextMenu.Item.of("Move up", () -> {
                    list().moveCategory(category.id, -1);
                    save();
                }) : ContextMenu.Item.off("Move up"));
                items.add(index < list().categories.size() - 1 ? ContextMenu.Item.of("Move down", () -> {
                    list().moveCategory(category.id, 1);
                    save();
                }) : ContextMenu.Item.off("Move down"));
                // Deleting a category goes through confirm(), and removeCategory keeps the
                // category's servers in the list.
                items.add(ContextMenu.Item.danger("Delete category", () -> confirm(
                        "Delete category " + category.name + "?", "Its servers stay in the list, uncategorized.",
                        "Delete", () -> {
                            list().removeCategory(category.id);
                            save();
                        })));
            }
            default -> { }
        }
        this.menu = new ContextMenu(header.title(), x, y, items);
    }

    /**
     * List items mirror the category ones: rename, reorder by position, copy or paste as text, and
     * delete.
     */
    private void openListMenu(SavedList target, int x, int y) {
        List<ContextMenu.Item> items = new ArrayList<>();
        items.add(ContextMenu.Item.of("Rename\u2026", () -> prompt("Rename list", "Name",
                target.name, 32, false, name -> {
                    target.name = name;
                    save();
                })));
        // The index is taken when the menu opens. The first list cannot move up and the last
        // cannot move down.
        int index = this.library.lists.indexOf(target);
        items.add(index > 0 ? ContextMenu.Item.of("Move up", () -> {
            this.library.moveList(target.id, -1);
            save();
        }) : ContextMenu.Item.off("Move up"));
        items.add(index < this.library.lists.size() - 1 ? ContextMenu.Item.of("Move down", () -> {
            this.library.moveList(target.id, 1);
            save();
        }) : ContextMenu.Item.off("Move down"));
        items.add(ContextMenu.Item.of("Copy servers as text", () -> copyServers(target)));
        items.add(ContextMenu.Item.of("Paste servers", () -> pasteServers(target)));
        // The last remaining list cannot be deleted, so its delete item is shown disabled.
        if (this.library.lists.size() > 1) {
            items.add(ContextMenu.Item.danger("Delete list", () -> confirm(
                    "Delete list " + target.name + "?", target.servers.size() + " servers in it are deleted with it.",
                    "Delete", () -> {
                        // Removing a list may change which list is active, so the selection is
                        // cleared and the sidebar scroll is re-clamped.
                        this.library.removeList(target.id);
                        this.selectedId = null;
                        clampSideScroll();
                        save();
                    })));
        } else {
            items.add(ContextMenu.Item.off("Delete list (last one)"));
        }
        this.menu = new ContextMenu(target.name, x, y, items);
    }

    /**
     * This menu is for clicks on empty list space, and every action targets the active list.
     */
    private void openBlankMenu(int x, int y) {
        List<ContextMenu.Item> items = new ArrayList<>();
        // Here the NONE section is passed explicitly, so the new server ignores the current
        // selection's category.
        items.add(ContextMenu.Item.of("Add server\u2026", () -> addServer(SavedList.Section.NONE)));
        items.add(ContextMenu.Item.of("New category\u2026", () -> newCategory(null)));
        items.add(ContextMenu.Item.of("Paste servers", () -> pasteServers(list())));
        items.add(ContextMenu.Item.of("Copy servers as text", () -> copyServers(list())));
        this.menu = new ContextMenu(list().name, x, y, items);
    }

    /**
     * Each header kind flips the flag it owns. The LAN header does not come through here, because
     * mouseClicked flips lanCollapsed directly.
     */
    private void toggleCollapsed(Rows.Header header) {
        switch (header.kind()) {
            case PINNED -> list().pinnedCollapsed = !list().pinnedCollapsed;
            case CATEGORY -> header.category().collapsed = !header.category().collapsed;
            case UNCATEGORIZED -> list().uncategorizedCollapsed = !list().uncategorizedCollapsed;
            default -> { }
        }
        save();
    }

    // ---- Rendering --------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // The rows are brought up to date before anything reads lines or tops this frame.
        if (this.rowsDirty) rebuild();
        // Auto-scroll is applied once per frame while dragging, using the real cursor y.
        if (this.dragging) autoScroll(mouseY);

        // An open menu or a drag hides hover effects underneath.
        boolean blocked = (this.menu != null && this.menu.isOpen()) || this.dragging;
        // While blocked, a position of −1 makes every hover test fail. The raw coordinates are
        // still passed to the sidebar drop highlight, the drag and the menu.
        int mx = blocked ? -1 : mouseX;
        int my = blocked ? -1 : mouseY;

        // World behind a heavy wash, then the title bar with a shadow line.
        gfx.fill(0, 0, this.width, this.height, 0xE6171717);
        gfx.fill(0, 0, this.width, TITLE_BAR, 0xFFB71C1C);
        gfx.fill(0, TITLE_BAR - 1, this.width, TITLE_BAR, 0x40000000);
        gfx.text(this.font, this.title, 8, 6, 0xFFFFFFFF);
        renderTitleInfo(gfx);

        // Chrome goes down before the toolbar so the search box (a real widget,
        // drawn later) paints inside its pill instead of behind it.
        gfx.fill(0, TITLE_BAR, sideW(), panelBottom(), SIDEBAR);
        gfx.fill(sideW(), TITLE_BAR, sideW() + 1, panelBottom(), HAIRLINE);
        gfx.fill(0, panelBottom(), this.width, panelBottom() + 1, HAIRLINE);
        gfx.fill(0, panelBottom() + 1, this.width, this.height, SIDEBAR);

        renderToolbar(gfx, mx, my);
        // The blocked coordinates are also passed to the widgets, so footer buttons do not light
        // up under a menu or drag.
        super.extractRenderState(gfx, mx, my, partialTick); // search box + footer buttons

        // The sidebar gets both coordinate pairs: the blocked ones for hover, the raw ones for the
        // drop-target highlight.
        renderSidebar(gfx, mx, my, mouseX, mouseY);
        renderLines(gfx, mx, my);

        // The drag preview is drawn after the rows so it sits above them. The menu is drawn last
        // of all.
        if (this.dragging) renderDrag(gfx, mouseX, mouseY);
        if (this.menu != null) {
            // A menu that has closed itself is dropped here, so later input no longer treats it as
            // open.
            if (this.menu.isOpen()) this.menu.render(gfx, this.font, mouseX, mouseY, this.width, this.height);
            else this.menu = null;
        }
    }

    private void renderTitleInfo(GuiGraphicsExtractor gfx) {
        String text;
        int color;
        // A live flash message wins. Otherwise the active list's totals are shown.
        if (this.message != null && Util.getMillis() < this.messageUntil) {
            text = this.message;
            color = this.messageColor;
        } else {
            int total = list().servers.size();
            int online = 0;
            // A server counts as online when Pings reports a ping of 0 or more for it.
            for (SavedServer server : list().servers) if (this.pings.ping(server) >= 0) online++;
            text = total + (total == 1 ? " server" : " servers") + " \u00b7 " + online + " online";
            color = 0xFFFFCDD2;
        }
        // The text is fitted to the width left after the title and a 32 px margin, then
        // right-aligned 8 px from the edge.
        int max = this.width - this.font.width(this.title) - 32;
        text = MycelTheme.fit(this.font, text, max);
        gfx.text(this.font, text, this.width - 8 - this.font.width(text), 6, color);
    }

    // ---- The sidebar --------------------------------------------------------------

    private void renderSidebar(GuiGraphicsExtractor gfx, int mx, int my, int rawX, int rawY) {
        gfx.text(this.font, "LISTS", 10, SIDE_ROWS_Y - 13, 0xFF8B949E);
        int x0 = 4, x1 = sideW() - 4;
        // The drop target uses the raw cursor, because the hover coordinates are −1 during a drag.
        int dropRow = this.dragging ? sideRowAt(rawX, rawY) : -1;
        for (int row = 0; row < sideVisibleRows(); row++) {
            int index = row + this.sideScroll;
            // Rows stop after the "+ New list" row, even when visible slots remain.
            if (index > this.library.lists.size()) break;
            int y = SIDE_ROWS_Y + row * SIDE_ROW_H;
            int h = SIDE_ROW_H - 1;
            boolean hover = sideRowAt(mx, my) == index;
            if (index == this.library.lists.size()) {
                if (hover) gfx.fill(x0, y, x1, y + h, HOVER);
                gfx.text(this.font, "+ New list", x0 + 6, y + 4, hover ? 0xFFFFFFFF : 0xFF79B8FF);
                continue;
            }
            SavedList each = this.library.lists.get(index);
            boolean active = each == list();
            // The active list is never highlighted as a target, which matches dropAt ignoring it.
            boolean target = dropRow == index && !active;
            if (active) {
                gfx.fill(x0, y, x1, y + h, 0xFF262626);
                gfx.fill(x0, y, x0 + 2, y + h, 0xFFEF5350);
            } else if (target || hover) {
                gfx.fill(x0, y, x1, y + h, HOVER);
            }
            if (target) gfx.outline(x0, y, x1 - x0, h, 0xFFEF5350);
            // The count is right-aligned, and the name is fitted into the space left of it minus
            // 16 px of padding.
            String count = String.valueOf(each.servers.size());
            gfx.text(this.font, count, x1 - 5 - this.font.width(count), y + 4,
                    active ? 0xFFA3A3A3 : 0xFF8B949E);
            gfx.text(this.font, MycelTheme.fit(this.font, each.name, x1 - x0 - 16 - this.font.width(count)),
                    x0 + 6, y + 4, active ? 0xFFFFFFFF : 0xFFE6E6E6);
        }
        // The "+ New list" row counts towards the total, so the scrollbar appears once lists + 1
        // exceed the visible rows.
        int total = this.library.lists.size() + 1;
        if (total > sideVisibleRows()) {
            drawScrollbar(gfx, sideW() - 3, SIDE_ROWS_Y, sideVisibleRows() * SIDE_ROW_H,
                    this.sideScroll, total - sideVisibleRows());
        }
        if (this.dragging) {
            // Both hints are fitted to the sidebar width.
            gfx.text(this.font, MycelTheme.fit(this.font, "Drop on a list", x1 - x0 - 4),
                    x0 + 6, panelBottom() - 24, 0xFF8B949E);
            gfx.text(this.font, MycelTheme.fit(this.font, "Ctrl: copy", x1 - x0 - 4),
                    x0 + 6, panelBottom() - 13, 0xFF8B949E);
        }
    }

    // ---- The toolbar ---------------------------------------------------------------

    private void renderToolbar(GuiGraphicsExtractor gfx, int mx, int my) {
        // The pill ends 6 px before the leftmost chip. This matches the width init() gave the
        // search box.
        int x0 = listX0(), x1 = chipsLeft() - 6;
        // The search pill; its border lights up while the box has focus.
        boolean focused = this.search != null && this.search.isFocused();
        // A 1 px inset fill draws the border: the outer fill is the edge colour and the inner fill
        // is the dark body.
        gfx.fill(x0, TOOL_Y, x1, TOOL_Y + TOOL_H, focused ? 0xFFEF5350 : 0xFF383838);
        gfx.fill(x0 + 1, TOOL_Y + 1, x1 - 1, TOOL_Y + TOOL_H - 1, 0xFF1B1B1B);
        for (Chip chip : chips()) {
            // This uses the same hit box that mouseClicked tests, so a highlighted chip is always
            // a clickable one.
            boolean hover = inside(mx, my, chip.x(), TOOL_Y, chip.w(), TOOL_H);
            int edge = chip.on() ? 0xFFEF5350 : (hover ? 0xFF5A5A5A : 0xFF383838);
            int fill = chip.on() ? 0xFFB71C1C : (hover ? 0xFF383838 : 0xFF262626);
            gfx.fill(chip.x(), TOOL_Y, chip.x() + chip.w(), TOOL_Y + TOOL_H, edge);
            gfx.fill(chip.x() + 1, TOOL_Y + 1, chip.x() + chip.w() - 1, TOOL_Y + TOOL_H - 1, fill);
            int tx = chip.x() + 6;
            // The dot is a 5×5 px square, and the label moves 8 px right to make room for it.
            if (chip.label().equals("Online only")) {
                // A dot: lit while on, so the state is not only in the colour of the border.
                gfx.fill(tx, TOOL_Y + 6, tx + 5, TOOL_Y + 11,
                        chip.on() ? 0xFF7EE787 : 0xFF5F5F5F);
                tx += 8;
            }
            gfx.text(this.font, chip.label(), tx, TOOL_Y + 4,
                    chip.on() || hover ? 0xFFFFFFFF : 0xFFA3A3A3);
            // At most one chip is hovered at a time, so at most one tooltip is queued per frame.
            if (hover) gfx.setTooltipForNextFrame(this.font, Component.literal(chip.tooltip()), mx, my);
        }
    }

    // ---- The list ------------------------------------------------------------------

    private void renderLines(GuiGraphicsExtractor gfx, int mx, int my) {
        int x0 = listX0(), x1 = listX1();

        // The empty message checks only server and header rows, so it still shows when the only
        // rows are LAN ones.
        if (this.lines.stream().noneMatch(line -> line instanceof ServerLine || line instanceof HeaderLine)) {
            // With no query and no online-only filter the list is truly empty. Otherwise the
            // filters hid everything.
            String empty = this.query.isBlank() && !this.library.hideOffline
                    ? "No servers in this list yet" : "No servers match";
            // The message sits 20 px below all content, which places it under the LAN section when
            // that is present.
            int y = LIST_TOP + this.contentHeight + 20;
            gfx.centeredText(this.font, empty, (x0 + x1) / 2, y, 0xFFE6E6E6);
            gfx.centeredText(this.font, MycelTheme.fit(this.font,
                    "Add Server, or right-click to paste a list", x1 - x0), (x0 + x1) / 2, y + 12, 0xFFA3A3A3);
        }
        if (this.lines.isEmpty()) return;

        // The clip covers the row backgrounds' 2 px slack. The scrollbar is drawn after the clip
        // is removed.
        gfx.enableScissor(x0 - 2, LIST_TOP, x1 + 6, listBottom());
        int hovered = lineAt(mx, my);
        for (int i = 0; i < this.lines.size(); i++) {
            int y = lineY(i);
            int h = heightOf(this.lines.get(i));
            // Rows entirely above or below the visible band are skipped.
            if (y + h < LIST_TOP || y > listBottom()) continue;
            // The switch covers every Line record, which the sealed interface allows without a
            // default branch.
            switch (this.lines.get(i)) {
                case HeaderLine line -> renderHeader(gfx, line.header(), x0, x1, y, i == hovered);
                case ServerLine line -> renderServer(gfx, line.server(), i, x0, x1, y, i == hovered, mx, my);
                case LanHeaderLine line -> renderLanHeader(gfx, x0, x1, y, i == hovered);
                case LanLine line -> renderLan(gfx, line.server(), x0, x1, y, i == hovered, mx, my);
            }
        }
        gfx.disableScissor();
        // The scrollbar's value and range are the same ones that clampScroll enforces.
        drawScrollbar(gfx, x1 + 4, LIST_TOP, viewHeight(), (int) this.scroll, Math.max(0, this.contentHeight - viewHeight()));
    }

    private void renderHeader(GuiGraphicsExtractor gfx, Rows.Header header, int x0, int x1, int y, boolean hover) {
        // The hover wash is inset 1 px top and bottom, so stacked headers stay visually apart.
        if (hover) gfx.fill(x0 - 2, y + 1, x1 + 2, y + HEADER_H - 1, HOVER);
        int ty = y + 6;
        // The chevron sits 1 px right of and 1 px below the header text line.
        chevron(gfx, x0 + 1, ty + 1, header.collapsed());
        int x = x0 + 10;
        int color = 0xFF000000 | header.color();
        switch (header.kind()) {
            case PINNED -> {
                gfx.text(this.font, "\u2605", x, ty, 0xFFFFA657);
                x += this.font.width("\u2605") + 4;
            }
            case CATEGORY -> {
                gfx.fill(x, ty + 1, x + 6, ty + 7, color);
                x += 10;
            }
            default -> { }
        }
        // The title gets the width left after its prefix, minus 40 px kept free for the count
        // pill, and never less than 20 px.
        String title = MycelTheme.fit(this.font, header.title(), Math.max(20, x1 - x - 40));
        gfx.text(this.font, title, x, ty, header.kind() == Rows.Kind.UNCATEGORIZED ? 0xFFA3A3A3 : 0xFFFFFFFF);
        x += this.font.width(title) + 6;
        x = countPill(gfx, String.valueOf(header.count()), x, ty) + 6;
        // A hairline runs from after the pill to the right edge, but only when space is left.
        if (x < x1) gfx.fill(x, ty + 4, x1, ty + 5, HAIRLINE);
    }

    /**
     * Each pass draws one 1 px stroke. Folded, the columns are 6, 4 and 2 px tall, forming a
     * right-pointing triangle. Open, the rows are 6, 4 and 2 px wide, forming a downward one.
     */
    private static void chevron(GuiGraphicsExtractor gfx, int x, int y, boolean collapsed) {
        // Drawn from fills so it reads at any scale: right when folded, down when open.
        for (int i = 0; i < 3; i++) {
            if (collapsed) gfx.fill(x + 1 + i, y + i, x + 2 + i, y + 6 - i, 0xFFA3A3A3);
            else gfx.fill(x + i, y + 1 + i, x + 6 - i, y + 2 + i, 0xFFA3A3A3);
        }
    }

    /** A small counter pill; returns its right edge. */
    private int countPill(GuiGraphicsExtractor gfx, String count, int x, int ty) {
        // The pill is the text width plus 6 px wide and runs 2 px above to 9 px below the text
        // baseline y.
        int w = this.font.width(count) + 6;
        gfx.fill(x, ty - 2, x + w, ty + 9, 0xFF262626);
        gfx.text(this.font, count, x + 3, ty, 0xFFA3A3A3);
        return x + w;
    }

    private void renderServer(GuiGraphicsExtractor gfx, SavedServer server, int index,
            int x0, int x1, int y, boolean hover, int mx, int my) {
        ServerData data = this.pings.data(server);
        // A row is selected by id, so the highlight follows the server through rebuilds.
        boolean picked = server.id.equals(this.selectedId);
        int bottom = y + ROW_H - 2;

        // Background: a wash on hover, and an accent edge on the selected row.
        if (picked) {
            gfx.fill(x0 - 2, y, x1 + 2, bottom, 0xFF262626);
            gfx.fill(x0 - 2, y, x0, bottom, 0xFFEF5350);
        } else if (hover) {
            gfx.fill(x0 - 2, y, x1 + 2, bottom, HOVER);
        }

        int ix = x0 + 4;
        int tx = ix + ICON + 6;

        // --- Icon ---------------------------------------------------------------
        gfx.blit(RenderPipelines.GUI_TEXTURED, this.pings.icon(server), ix, y + 2, 0, 0, ICON, ICON, ICON, ICON);

        // --- Ping, top right --------------------------------------------------
        int pingX = x1 - 12;
        Identifier status = statusSprite(data, index);
        gfx.blitSprite(RenderPipelines.GUI_TEXTURED, status, pingX, y + 4, 10, 8);

        // --- Player count, left of the ping ------------------------------------
        Component players = data.state() == ServerData.State.INCOMPATIBLE
                ? data.version.copy().withStyle(ChatFormatting.RED) : data.status;
        int playersW = players == null ? 0 : this.font.width(players);
        // The player count is right-aligned 4 px to the left of the ping sprite. Its width is 0
        // when there is no status.
        int playersX = pingX - 4 - playersW;
        if (players != null) gfx.text(this.font, players, playersX, y + 4, 0xFFA3A3A3);

        // --- Name: own line, truncated to its share, plus a note mark -----------
        String note = server.note.isEmpty() ? "" : " \u270e";
        // The name gets the space between the text start and the player count, minus the note mark
        // and 6 px, and never less than 10 px.
        int nameW = Math.max(10, playersX - 6 - tx - this.font.width(note));
        String name = MycelTheme.fit(this.font, server.name, nameW);
        gfx.text(this.font, name, tx, y + 4, 0xFFFFFFFF);
        if (!note.isEmpty()) gfx.text(this.font, note, tx + this.font.width(name), y + 4, 0xFFD2A8FF);

        // --- MOTD: two lines, wrapped -------------------------------------------
        List<FormattedCharSequence> motd = this.font.split(
                data.motd == null ? Component.empty() : data.motd, x1 - tx - 14);
        for (int i = 0; i < Math.min(2, motd.size()); i++) {
            gfx.text(this.font, motd.get(i), tx, y + 15 + i * 9, 0xFFA3A3A3);
        }

        // --- Row actions, revealed on hover while browsing ------------------------
        int starX = x1 - 9;
        int starY = y + ROW_H - 14;
        boolean overStar = inside(mx, my, starX - 2, starY - 2, 12, 12);
        if (hover && !this.dragging) {
            gfx.text(this.font, server.pinned ? "\u2605" : "\u2606", starX, starY,
                    server.pinned ? 0xFFFFA657 : (overStar ? 0xFFE6E6E6 : 0xFF8B949E));
        }

        // The row being dragged is dimmed.
        if (this.dragging && this.pressed == server) gfx.fill(x0 - 2, y, x1 + 2, bottom, 0xA0171717);

        // The join overlay on the icon, exactly where the vanilla one sits.
        if (hover && !this.dragging) {
            // The join overlay greys the icon, and the highlighted sprite shows when the cursor is
            // over the icon itself.
            boolean overIcon = inside(mx, my, ix, y + 2, ICON, ICON);
            gfx.fill(ix, y + 2, ix + ICON, y + 2 + ICON, 0xA0909090);
            gfx.blitSprite(RenderPipelines.GUI_TEXTURED, overIcon ? JOIN_HIGHLIGHTED : JOIN,
                    ix, y + 2, ICON, ICON);
            // The pin-star tooltip leads, then ping, players and the details under the name.
            if (overStar) {
                gfx.setTooltipForNextFrame(this.font, Component.literal(
                        server.pinned ? "Unpin" : "Pin to top"), mx, my);
            } else if (inside(mx, my, pingX, y + 3, 10, 8)) {
                gfx.setTooltipForNextFrame(this.font, pingTooltip(data), mx, my);
            } else if (players != null && inside(mx, my, playersX, y + 2, playersW, 10)
                    && !data.playerList.isEmpty()) {
                gfx.setTooltipForNextFrame(this.font,
                        Lists.transform(data.playerList, Component::getVisualOrderText), mx, my);
            } else if (inside(mx, my, tx, y + 2, this.font.width(name) + this.font.width(note), 10)) {
                gfx.setTooltipForNextFrame(this.font,
                        Lists.transform(details(server, data), Component::getVisualOrderText), mx, my);
            }
        }
    }

    private Identifier statusSprite(ServerData data, int index) {
        return switch (data.state()) {
            case INITIAL -> PING[0];
            case PINGING -> {
                // Staggered by row so the list does not blink in unison.
                int frame = (int) (Util.getMillis() / 100 + index * 2L & 7);
                yield PINGING[frame > 4 ? 8 - frame : frame];
            }
            case INCOMPATIBLE -> INCOMPATIBLE;
            case UNREACHABLE -> UNREACHABLE;
            // For example, a 120 ms ping shows PING[4], 450 ms shows PING[2], and 1500 ms shows
            // PING[0].
            case SUCCESSFUL -> data.ping < 150 ? PING[4]
                    : data.ping < 300 ? PING[3]
                    : data.ping < 600 ? PING[2]
                    : data.ping < 1000 ? PING[1] : PING[0];
        };
    }

    private static Component pingTooltip(ServerData data) {
        return switch (data.state()) {
            // The state is mapped to vanilla's translated status text, and only a successful state
            // adds the ping value.
            case INITIAL, PINGING -> Component.translatable("multiplayer.status.pinging");
            case INCOMPATIBLE -> Component.translatable("multiplayer.status.incompatible");
            case UNREACHABLE -> Component.translatable("multiplayer.status.no_connection");
            case SUCCESSFUL -> Component.translatable("multiplayer.status.ping", data.ping);
        };
    }

    private List<Component> details(SavedServer server, ServerData data) {
        List<Component> out = new ArrayList<>();
        out.add(Component.literal(server.name).withColor(0xFFFFFFFF));
        // The address line follows the game's option to hide server addresses.
        if (!this.minecraft.options.hideServerAddress) {
            out.add(Component.literal(server.address).withColor(0xFF79B8FF));
        }
        // The category is looked up in the active list, so an unknown or null id adds no line.
        Category category = list().category(server.category);
        if (category != null) {
            out.add(Component.literal("Category: ").withColor(0xFFA3A3A3)
                    .append(Component.literal(category.name).withColor(0xFF000000 | category.color)));
        }
        if (!server.note.isEmpty()) {
            out.add(Component.literal("Note: ").withColor(0xFFA3A3A3)
                    .append(Component.literal(server.note).withColor(0xFFD2A8FF)));
        }
        // A lastJoined of 0 or less means the server was never joined. Otherwise the text reads
        // like "Played … · 1 join", or "joins" for any other count.
        String played = server.lastJoined <= 0 ? "Never played"
                : "Played " + TimeText.ago(System.currentTimeMillis(), server.lastJoined)
                + " \u00b7 " + server.joins + (server.joins == 1 ? " join" : " joins");
        out.add(Component.literal(played).withColor(0xFF8B949E));
        // The version is listed only when the server answered, whether it was compatible or not.
        if (data.state() == ServerData.State.SUCCESSFUL || data.state() == ServerData.State.INCOMPATIBLE) {
            out.add(Component.literal("Version: ").withColor(0xFF8B949E).append(data.version));
        }
        return out;
    }

    // ---- LAN worlds --------------------------------------------------------------

    /** The section header: folding, but with no delete and no drop target. */
    private void renderLanHeader(GuiGraphicsExtractor gfx, int x0, int x1, int y, boolean hover) {
        if (hover) gfx.fill(x0 - 2, y + 1, x1 + 2, y + HEADER_H - 1, HOVER);
        int ty = y + 6;
        // The filter shows the worlds, whatever the fold state.
        chevron(gfx, x0 + 1, ty + 1, this.library.lanCollapsed && this.query.isBlank());
        int x = x0 + 10;
        gfx.text(this.font, "LAN worlds", x, ty, 0xFF79B8FF);
        x += this.font.width("LAN worlds") + 6;
        if (this.lanServers.isEmpty()) {
            // One to three dots are added every 400 ms, and the hairline is placed after the full
            // "scanning..." width so it does not move.
            String scanning = "scanning" + ".".repeat((int) (Util.getMillis() / 400 % 4));
            gfx.text(this.font, scanning, x, ty, 0xFF8B949E);
            x += this.font.width("scanning...") + 6;
        } else {
            // With worlds found, a count pill replaces the scanning text.
            x = countPill(gfx, String.valueOf(this.lanServers.size()), x, ty) + 6;
        }
        if (x < x1) gfx.fill(x, ty + 4, x1, ty + 5, HAIRLINE);
    }

    /** A world row: no ping column and no manage actions. */
    private void renderLan(GuiGraphicsExtractor gfx, LanServer lan, int x0, int x1, int y, boolean hover, int mx, int my) {
        // The highlight and hover treatment match renderServer, while selection is matched by
        // object identity.
        boolean picked = lan == this.selectedLan;
        int bottom = y + ROW_H - 2;
        if (picked) {
            gfx.fill(x0 - 2, y, x1 + 2, bottom, 0xFF262626);
            gfx.fill(x0 - 2, y, x0, bottom, 0xFFEF5350);
        } else if (hover) {
            gfx.fill(x0 - 2, y, x1 + 2, bottom, HOVER);
        }
        // LAN worlds have no icon: a flat square stands in.
        int ix = x0 + 4, tx = ix + ICON + 6;
        gfx.fill(ix, y + 2, ix + ICON, y + 2 + ICON, 0xFF262626);
        gfx.centeredText(this.font, "LAN", ix + ICON / 2, y + 14, 0xFF79B8FF);

        gfx.text(this.font, Component.translatable("lanServer.title"), tx, y + 3, 0xFFFFFFFF);
        gfx.text(this.font, MycelTheme.fit(this.font, lan.getMotd(), x1 - tx), tx, y + 14, 0xFFA3A3A3);
        // The address is hidden by the same game option as in details().
        String address = this.minecraft.options.hideServerAddress
                ? I18n.get("selectServer.hiddenAddress") : lan.getAddress();
        gfx.text(this.font, MycelTheme.fit(this.font, address, x1 - tx), tx, y + 23, 0xFF8B949E);

        // As on saved rows, the join overlay appears only when hovering and not dragging.
        if (hover && !this.dragging) {
            boolean overIcon = inside(mx, my, ix, y + 2, ICON, ICON);
            gfx.fill(ix, y + 2, ix + ICON, y + 2 + ICON, 0xA0909090);
            gfx.blitSprite(RenderPipelines.GUI_TEXTURED, overIcon ? JOIN_HIGHLIGHTED : JOIN, ix, y + 2, ICON, ICON);
        }
    }

    private void renderDrag(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        // The drop target is recomputed each frame from the raw cursor, using the same rules that
        // mouseReleased applies.
        Drop drop = dropAt(mouseX, mouseY);
        // The insertion line draws above every row; over another list there is
        // no line, the sidebar row lights instead.
        gfx.nextStratum();
        if (drop != null && drop.list() == null) {
            // A header target is outlined across its full height. A server target gets a 2 px
            // insertion bar instead.
            if (drop.header() != null) {
                gfx.outline(listX0() - 2, drop.lineY(), listX1() - listX0() + 4, HEADER_H, 0xFFEF5350);
            } else {
                // "After" puts the bar at the row's bottom edge, lineY + 36. "Before" puts it 2 px
                // above the row's top.
                int y = drop.after() ? drop.lineY() + ROW_H - 2 : drop.lineY() - 2;
                gfx.fill(listX0() - 2, y, listX1() + 2, y + 2, 0xFFEF5350);
            }
        }
        // "Copy " is shown only when over another list with the modifier held. At release
        // applyDrop reads Ctrl from the event, not from this poll.
        String label = (hasCopyModifier() && drop != null && drop.list() != null ? "Copy " : "") + this.pressed.name;
        // The label chip is capped at 160 px, and the name is fitted inside it.
        int w = Math.min(160, this.font.width(label) + 12);
        int x = mouseX + 8, y = mouseY + 4;
        MycelTheme.panel(gfx, x, y, x + w, y + 16);
        gfx.text(this.font, MycelTheme.fit(this.font, label, w - 10), x + 5, y + 4, 0xFFFFFFFF);
    }

    /** Drag past a list edge to scroll there. */
    private void autoScroll(int mouseY) {
        // Two bands trigger scrolling: from y 29 up to LIST_TOP + 12, and from 12 px above
        // listBottom to 20 px below it. Each frame moves the list 4 px.
        if (mouseY < LIST_TOP + 12 && mouseY > TITLE_BAR + 9) this.scroll -= 4;
        else if (mouseY > listBottom() - 12 && mouseY < listBottom() + 20) this.scroll += 4;
        clampScroll();
    }

    /** A two-pixel scroller: strip, then a thumb. */
    private void drawScrollbar(GuiGraphicsExtractor gfx, int x, int top, int height, int value, int max) {
        // A max of 0 means nothing can scroll, so no bar is drawn.
        if (max <= 0) return;
        // The thumb is height² / (height + max), and at least 8 px. For example, a 300 px track
        // with max 200 gives 180 px, and value 100 puts it 60 px down.
        int thumb = Math.max(8, height * height / (height + max));
        // The multiplication is done in long so the product cannot overflow int.
        int y = top + (int) ((long) (height - thumb) * value / max);
        gfx.fill(x, top, x + 2, top + height, 0xFF262626);
        gfx.fill(x, y, x + 2, y + thumb, 0xFF5F5F5F);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The box is half-open, so adjacent boxes never both claim a pixel on their shared edge.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private boolean hasCopyModifier() {
        // Left or right Ctrl.
        return InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228);
    }

    // ---- Input -----------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Popup, widgets, sidebar, chips and then list rows are tried in that order, and the first
        // one that claims the click consumes it.
        double mx = event.x(), my = event.y();

        // An open popup swallows every click: choose, or click away to close.
        if (this.menu != null && this.menu.isOpen()) {
            // Any click goes to the menu, which either runs an item or closes.
            this.menu.click(mx, my);
            return true;
        }
        // The search box and footer buttons get the click before any custom hit testing.
        if (super.mouseClicked(event, doubleClick)) return true;

        // Only buttons 1 and 3 reach the code below, and any other button returns false.
        boolean left = event.button() == 1, right = event.button() == 3;
        if (!left && !right) return false;
        // A click outside the widgets takes focus away from the search box, so typed keys go back
        // to list navigation.
        if (this.search.isFocused()) {
            this.search.setFocused(false);
            setFocused(null);
        }

        // Sidebar.
        int side = sideRowAt(mx, my);
        if (side >= 0) {
            if (side == this.library.lists.size()) {
                newList();
                return true;
            }
            SavedList target = this.library.lists.get(side);
            // A double-click renames only the active list. The first click of a double-click has
            // already switched to it.
            if (right) openListMenu(target, (int) mx, (int) my);
            else if (doubleClick && target == list()) prompt("Rename list", "Name", target.name, 32, false, name -> {
                target.name = name;
                save();
            });
            else switchList(target);
            return true;
        }

        // Toolbar chips.
        for (Chip chip : chips()) {
            if (left && inside(mx, my, chip.x(), TOOL_Y, chip.w(), TOOL_H)) {
                clickChip(chips().indexOf(chip));
                return true;
            }
        }

        // List.
        int index = lineAt(mx, my);
        if (index < 0) {
            // Empty space inside the list area opens the blank menu or clears both selections. A
            // click outside the area returns false.
            if (inside(mx, my, listX0() - 2, LIST_TOP, listX1() - listX0() + 4, viewHeight())) {
                if (right) openBlankMenu((int) mx, (int) my);
                else {
                    this.selectedId = null;
                    this.selectedLan = null;
                    updateButtons();
                }
                return true;
            }
            return false;
        }
        int y = lineY(index);
        int iconX = listX0() + 4;
        switch (this.lines.get(index)) {
            case ServerLine line -> {
                SavedServer server = line.server();
                // Any click on a server row selects it first, so the menu, pin or join that
                // follows always acts on the selected server.
                this.selectedId = server.id;
                this.selectedLan = null;
                updateButtons();
                if (right) {
                    openServerMenu(server, (int) mx, (int) my);
                } else if (inside(mx, my, listX1() - 11, y + ROW_H - 16, 12, 12)) {
                    togglePin(server);
                } else if (inside(mx, my, iconX, y + 2, ICON, ICON) || doubleClick) {
                    join(server);
                } else {
                    // A press on the row picks it up; a click without movement is a select.
                    this.pressed = server;
                    this.pressX = mx;
                    this.pressY = my;
                }
            }
            case HeaderLine line -> {
                // Only the right button opens the header menu. Any other handled button toggles
                // the fold.
                if (right) openHeaderMenu(line.header(), (int) mx, (int) my);
                else toggleCollapsed(line.header());
            }
            case LanHeaderLine line -> {
                // The LAN fold flag is flipped here directly, because toggleCollapsed has no LAN
                // case.
                if (left) {
                    this.library.lanCollapsed = !this.library.lanCollapsed;
                    save();
                }
            }
            case LanLine line -> {
                // Any click selects the world. Only a click on the icon or a double-click joins
                // it.
                this.selectedLan = line.server();
                this.selectedId = null;
                updateButtons();
                if (left && (inside(mx, my, iconX, y + 2, ICON, ICON) || doubleClick)) joinLan(line.server());
            }
        }
        return true;
    }

    private void clickChip(int index) {
        // The indices follow the label order in chips(): 0 is "+ Category", 1 is "Online only",
        // and 2 is the sort chip.
        switch (index) {
            case 0 -> newCategory(null);
            case 1 -> {
                // Toggling the filter resets the scroll, because the row count can change a lot.
                this.library.hideOffline = !this.library.hideOffline;
                this.scroll = 0;
                save();
            }
            default -> {
                // The sort steps to the next value in a cycle, and the new choice is flashed.
                this.library.sort = this.library.sort.next();
                save();
                flash("Sorted by " + this.library.sort.label.toLowerCase(Locale.ROOT), 0xFFA3A3A3);
            }
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // pressed is only set by a button-1 press, so the same button drives the drag. The event
        // is consumed even below the threshold.
        if (this.pressed != null && event.button() == 1) {
            if (!this.dragging) {
                // Start dragging once the cursor has moved far enough.
                if (Math.hypot(event.x() - this.pressX, event.y() - this.pressY) > DRAG_START) {
                    this.dragging = true;
                }
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.dragging) {
            // The drop is resolved at the release point. With no valid target the server stays
            // where it was.
            Drop drop = dropAt(event.x(), event.y());
            if (drop != null) applyDrop(drop, event.hasControlDown());
            this.dragging = false;
            this.pressed = null;
            return true;
        }
        this.pressed = null; // a press that never became a drag was a select
        return super.mouseReleased(event);
    }

    /** Manual order applies only with the Manual sort and no filter active. */
    private boolean manualOrder() {
        return this.library.sort == Sort.MANUAL && this.query.isBlank() && !this.library.hideOffline;
    }

    private Drop dropAt(double mx, double my) {
        // Without a pressed row there is nothing to drop.
        if (this.pressed == null) return null;
        // A list in the sidebar is a drop zone whatever the current sort is.
        int side = sideRowAt(mx, my);
        // Any sidebar list except the active one is a target. The "+ New list" row is not.
        if (side >= 0 && side < this.library.lists.size()
                && this.library.lists.get(side) != list()) {
            return new Drop(null, false, null, this.library.lists.get(side), 0);
        }

        int index = lineAt(mx, my);
        // Outside the list rows there is no target.
        if (index < 0) return null;
        int y = lineY(index);
        return switch (this.lines.get(index)) {
            case HeaderLine line -> new Drop(null, false, line.header(), null, y);
            // A row cannot be dropped on itself. Below the row's midpoint (19 px) the drop goes
            // after the target, above it before.
            case ServerLine line -> line.server() == this.pressed ? null
                    : new Drop(line.server(), my >= y + ROW_H / 2.0, null, null, y);
            // LAN rows and the LAN header are never drop targets.
            default -> null;
        };
    }

    /**
     * Dropping on another list moves the server there, or copies it with Ctrl;
     * a drop on a header or row moves it within this list.
     */
    private void applyDrop(Drop drop, boolean copy) {
        // A list target moves or copies the server through sendToList and skips the selection
        // update below.
        if (drop.list() != null) {
            sendToList(this.pressed, drop.list(), copy);
            return;
        }
        if (drop.header() != null) {
            // Pinned / a category / Uncategorized: append to that section.
            list().add(this.pressed, drop.header().section());
        } else if (manualOrder()) {
            // With manual order the server is placed right next to the target, in whichever
            // section the target is in.
            list().moveNextTo(this.pressed, drop.target(), drop.after());
        } else {
            // Without manual order only the section changes, and the user is told.
            list().add(this.pressed, list().sectionOf(drop.target()));
            flash("Sorted by " + this.library.sort.label.toLowerCase(Locale.ROOT)
                    + ": moved to the section only", 0xFFA3A3A3);
        }
        // The dragged server becomes the selection, wherever it landed.
        this.selectedId = this.pressed.id;
        save();
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // The wheel does nothing while a menu is open.
        if (this.menu != null && this.menu.isOpen()) return true;
        // The sidebar and the panel scroll separately.
        if (x < sideW()) {
            // The sidebar moves one row per wheel event whatever the delta's size, using only its
            // sign.
            this.sideScroll -= (int) Math.signum(scrollY);
            clampSideScroll();
        } else {
            // The list moves SCROLL_STEP pixels per wheel unit and is then clamped.
            this.scroll -= scrollY * SCROLL_STEP;
            clampScroll();
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Any key closes an open menu and is consumed.
        if (this.menu != null && this.menu.isOpen()) {
            this.menu.close();
            return true;
        }
        // During a drag every key is swallowed, and only Escape cancels the drag.
        if (this.dragging) {
            if (event.isEscape()) {
                this.dragging = false;
                this.pressed = null;
            }
            return true;
        }
        int key = event.key();

        if (event.hasControlDown() && key == 9) { // Ctrl+F
            setFocused(this.search);
            this.search.setFocused(true);
            return true;
        }
        if (key == 62) { // F5
            refresh();
            return true;
        }

        if (this.search.isFocused()) {
            // Escape clears a non-empty query. With an empty query it falls through to the default
            // handling.
            if (event.isEscape() && !this.query.isEmpty()) {
                this.search.setValue("");
                return true;
            }
            // Down leaves the box and moves the selection.
            if (event.isDown()) {
                this.search.setFocused(false);
                setFocused(null);
                step(1);
                return true;
            }
            // Enter joins the selection, or the first match.
            if (event.isConfirmation()) {
                // With nothing selected, Enter first steps to the first selectable row, so it
                // joins the first match.
                if (selected() == null && this.selectedLan == null) step(1);
                joinSelected();
                return true;
            }
            // Other keys go to the widgets, so the search box gets its editing keys.
            return super.keyPressed(event);
        }

        if (event.isUp() || event.isDown()) {
            int delta = event.isUp() ? -1 : 1;
            SavedServer server = selected();
            // Shift+Up/Down moves the server itself, in manual order only.
            if (event.hasShiftDown() && server != null) {
                // nudge reports whether the server moved. The rows are rebuilt immediately, so
                // reveal can find its new position in the same key press.
                if (manualOrder() && list().nudge(server, delta)) {
                    save();
                    rebuild();
                    reveal(server);
                }
                return true;
            }
            // Without Shift, or without a selected server, the arrows only move the selection.
            step(delta);
            return true;
        }
        if (event.isConfirmation()) {
            joinSelected();
            return true;
        }

        int code = event.shortcutKey();
        // Codes 33 to 126 count as printable here. Ctrl and Alt combinations are excluded, and
        // Shift applies Character.toUpperCase to the typed character.
        if (!event.hasControlDown() && !event.hasAltDown() && code > 32 && code < 127) {
            // Any printable key starts a search.
            setFocused(this.search);
            this.search.setFocused(true);
            char typed = (char) code;
            this.search.insertText(String.valueOf(event.hasShiftDown() ? Character.toUpperCase(typed) : typed));
            return true;
        }
        // The remaining shortcuts apply only when a saved server is selected.
        SavedServer server = selected();
        if (server != null && key == 76) { // Delete
            deleteServer(server);
            return true;
        }
        if (server != null && key == 59) { // F2
            editServer(server);
            return true;
        }
        if (server != null && event.hasControlDown() && key == 6) { // Ctrl+C
            this.minecraft.keyboardHandler.setClipboard(server.address);
            flash("Copied " + server.address, 0xFF7EE787);
            return true;
        }
        return super.keyPressed(event);
    }

    /** Move the selection through visible rows and scroll it into view. */
    private void step(int delta) {
        // The selectable rows are the server and LAN rows, in display order. Headers are skipped.
        List<Integer> selectable = new ArrayList<>();
        int current = -1;
        for (int i = 0; i < this.lines.size(); i++) {
            Line line = this.lines.get(i);
            if (line instanceof ServerLine serverLine) {
                if (serverLine.server().id.equals(this.selectedId)) current = selectable.size();
                selectable.add(i);
            } else if (line instanceof LanLine lanLine) {
                if (lanLine.server() == this.selectedLan) current = selectable.size();
                selectable.add(i);
            }
        }
        if (selectable.isEmpty()) return;
        // With nothing selected, down picks the first row and up the last. Otherwise the index is
        // clamped without wrapping, so stepping past the end stays on the last row.
        int next = current < 0 ? (delta > 0 ? 0 : selectable.size() - 1)
                : Math.max(0, Math.min(selectable.size() - 1, current + delta));
        // The step maps back to its row, and exactly one of the two selections is set.
        int index = selectable.get(next);
        if (this.lines.get(index) instanceof ServerLine serverLine) {
            this.selectedId = serverLine.server().id;
            this.selectedLan = null;
        } else if (this.lines.get(index) instanceof LanLine lanLine) {
            this.selectedLan = lanLine.server();
            this.selectedId = null;
        }
        revealLine(index);
        updateButtons();
    }

    /**
     * The server is matched by object identity among the current rows. A server that is hidden or
     * folded is not scrolled to.
     */
    private void reveal(SavedServer server) {
        for (int i = 0; i < this.lines.size(); i++) {
            if (this.lines.get(i) instanceof ServerLine line && line.server() == server) {
                revealLine(i);
                return;
            }
        }
    }

    private void revealLine(int index) {
        // The scroll moves as little as possible. For example, a row from 400 to 438 in a 300 px
        // view at scroll 0 needs a scroll of 138.
        int top = this.tops[index];
        int bottom = top + heightOf(this.lines.get(index));
        if (top < this.scroll) this.scroll = top;
        else if (bottom > this.scroll + viewHeight()) this.scroll = bottom - viewHeight();
        clampScroll();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
