/*
 * Shows a panel split in two. On the left are a search field and a scrollable list of stored
 * librarians; on the right are the selected librarian's details, books and the Find, Forget and
 * Done buttons. refresh rebuilds the rows from VillagerDataStore through LibrarianSearch whenever
 * the query changes or an entry is forgotten, and keeps selectedId pointing at a listed row or
 * null. Every position comes from the layout helpers, recomputed from the screen size on each use,
 * so drawing, hit testing and widget placement agree.
 */
package my.quasarex.org.betterlibrarians.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.betterlibrarians.LibrarianSearch;
import my.quasarex.org.betterlibrarians.LibrarianStats;
import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.client.MycelScreens;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The browse screen: a searchable list of known librarians on the left and the selected
 * librarian's books on the right.
 */
public final class LibrarianScreen extends Screen {
    private static final int TITLE_BAR = 20;
    private static final int PAD = 8;
    private static final int LIST_W = 150;
    private static final int ROW_H = 24;
    private static final int BOOK_H = 18;
    private static final ItemStack BOOK = new ItemStack(Items.ENCHANTED_BOOK);
    private static final ItemStack EMERALD = new ItemStack(Items.EMERALD);

    /**
     * Current rows in display order; refresh rebuilds the list wholesale.
     */
    private final List<LibrarianSearch.Hit> rows = new ArrayList<>();
    private EditBox search;
    private FlatButton findButton;
    private FlatButton forgetButton;
    /**
     * The selection is held by id string, not by index, so it survives re-sorting and filtering.
     */
    private String selectedId;
    /**
     * Index of the first visible row, kept within 0..maxScroll().
     */
    private int scroll;
    /**
     * Warning text shown under the book list. An empty string means no notice, and it also frees
     * space for more books.
     */
    private String notice = "";

    LibrarianScreen(UUID looked) {
        super(Component.literal("Better Librarians"));
        this.selectedId = looked == null ? null : looked.toString();
    }

    /**
     * The panel is at most 346x224, otherwise keeping a 6-pixel margin on each side; px and py
     * centre it.
     */
    private int panelW() {
        return Math.min(width - 12, 346);
    }

    private int panelH() {
        return Math.min(height - 12, 224);
    }

    private int px() {
        return (width - panelW()) / 2;
    }

    private int py() {
        return (height - panelH()) / 2;
    }

    private int listX() {
        return px() + PAD;
    }

    /**
     * The list starts below the title bar, the padding and the 18-pixel search row, at py + 46.
     */
    private int listY() {
        return py() + TITLE_BAR + PAD + 18;
    }

    /**
     * At full height this is 224 - 54 = 170 pixels, so visibleRows gives 170 / 24 = 7.
     */
    private int listH() {
        return py() + panelH() - PAD - listY();
    }

    private int rightX() {
        return listX() + LIST_W + PAD;
    }

    /**
     * At full width the right column is 346 - 174 = 172 pixels wide.
     */
    private int rightW() {
        return px() + panelW() - PAD - rightX();
    }

    private int visibleRows() {
        return listH() / ROW_H;
    }

    /**
     * For example, 10 rows with 7 visible allow scroll values 0..3; a list that fits entirely
     * gives 0.
     */
    private int maxScroll() {
        return Math.max(0, rows.size() - visibleRows());
    }

    @Override
    protected void init() {
        // Widgets are rebuilt from the current layout each time init runs. The box is borderless
        // because extractRenderState paints its frame.
        search = new EditBox(font, listX() + 4, py() + TITLE_BAR + PAD + 3, LIST_W - 8, 9,
                Component.literal(tr("search")));
        search.setBordered(false);
        search.setMaxLength(48);
        search.setHint(MycelTheme.colored(MycelTheme.fit(font, tr("search.hint"), LIST_W - 10), MycelTheme.FAINT));
        // Every edit jumps back to the top of the list and filters again.
        search.setResponder(text -> {
            scroll = 0;
            refresh();
        });
        addRenderableWidget(search);

        int bottom = py() + panelH() - PAD - FlatButton.HEIGHT;
        // Three equal buttons with 4-pixel gaps: at a width of 172 each is (172 - 8) / 3 = 54,
        // placed at offsets 0, 58 and 116.
        int buttonW = (rightW() - PAD) / 3;
        findButton = new FlatButton(rightX(), bottom, buttonW, Component.literal(tr("button.find")), true, this::findSelected);
        forgetButton = new FlatButton(rightX() + buttonW + 4, bottom, buttonW, Component.literal(tr("button.forget")), false, this::forgetSelected);
        addRenderableWidget(findButton);
        addRenderableWidget(forgetButton);
        addRenderableWidget(new FlatButton(rightX() + (buttonW + 4) * 2, bottom, buttonW,
                Component.translatable("gui.done"), false, this::onClose));
        refresh();
    }

    private void refresh() {
        Minecraft minecraft = Minecraft.getInstance();
        rows.clear();
        // A missing search field counts as an empty query.
        String query = search == null ? "" : search.getValue();
        rows.addAll(LibrarianSearch.search(VillagerDataStore.entries(), LibrarianPlaces.currentWorld(minecraft), query));
        if (query.isBlank() && minecraft.player != null) {
            // No query → nearest first; a typed query keeps the search order.
            rows.sort(Comparator.comparingDouble(
                    (LibrarianSearch.Hit hit) -> LibrarianPlaces.distance(minecraft.player, hit.villager())));
        }
        // A preselected villager that is not in the rows, or one just forgotten, falls back to the
        // first row, or to null when the list is empty.
        if (selected() == null) {
            selectedId = rows.isEmpty() ? null : rows.get(0).id();
        }
        // Clamped after the row count changes, so a shorter list never leaves the view past its
        // end.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        updateButtons();
    }

    private LibrarianSearch.Hit selected() {
        for (LibrarianSearch.Hit hit : rows) {
            if (hit.id().equals(selectedId)) {
                return hit;
            }
        }
        return null;
    }

    private void updateButtons() {
        boolean any = selected() != null;
        // The buttons exist only after init, so a refresh before then skips this.
        if (findButton != null) {
            findButton.active = any;
            forgetButton.active = any;
        }
    }

    private void findSelected() {
        LibrarianSearch.Hit hit = selected();
        if (hit == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // On success the glow is running and the screen closes. Otherwise the villager is not a
        // rendered entity, and the notice shows its stored coordinates, or a generic text when no
        // dimension was stored.
        if (LibrarianClient.find(minecraft, UUID.fromString(hit.id()))) {
            LibrarianStats.count("find");
            onClose();
        } else {
            VillagerDataStore.StoredVillager villager = hit.villager();
            notice = villager.dimension == null
                    ? tr("notice.far_unknown")
                    : tr("notice.far", villager.x + " " + villager.y + " " + villager.z);
        }
    }

    private void forgetSelected() {
        LibrarianSearch.Hit hit = selected();
        if (hit != null) {
            // Removes the villager from both the store and the catalog; clearing selectedId lets
            // refresh select the new first row.
            VillagerDataStore.forgetBooks(UUID.fromString(hit.id()));
            VillagerCatalog.forget(UUID.fromString(hit.id()));
            LibrarianStats.count("forget");
            selectedId = null;
            notice = "";
            refresh();
        }
    }

    private String displayName(VillagerDataStore.StoredVillager villager) {
        // A blank name falls back to the translated librarian title. Otherwise the colour-coded
        // name is parsed and only its plain text is kept.
        return villager.name == null || villager.name.isBlank()
                ? Component.translatable("entity.minecraft.villager.librarian").getString()
                : ColorCodes.parse(villager.name).getString();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partial) {
        int x0 = px();
        int y0 = py();
        int x1 = x0 + panelW();
        int y1 = y0 + panelH();
        MycelTheme.panel(gfx, x0, y0, x1, y1);
        gfx.fill(x0 + 2, y0 + 2, x1 - 2, y0 + TITLE_BAR, MycelTheme.ACCENT_DARK);
        gfx.fill(x0 + 2, y0 + TITLE_BAR, x1 - 2, y0 + TITLE_BAR + 1, MycelTheme.HEADER_EDGE);
        gfx.text(font, "Better Librarians", x0 + PAD, y0 + 7, MycelTheme.HEADING);
        // The singular key is used only for exactly one row.
        String count = tr(rows.size() == 1 ? "count.one" : "count", rows.size());
        gfx.text(font, count, x1 - PAD - font.width(count), y0 + 7, MycelTheme.HEADING);

        // Search field frame (the EditBox itself is drawn without a border).
        int fieldY = y0 + TITLE_BAR + PAD;
        // The frame turns the accent colour while the search box has focus.
        gfx.fill(listX(), fieldY, listX() + LIST_W, fieldY + 14,
                search.isFocused() ? MycelTheme.ACCENT : MycelTheme.BORDER);
        gfx.fill(listX() + 1, fieldY + 1, listX() + LIST_W - 1, fieldY + 13, MycelTheme.SURFACE);

        drawList(gfx, mouseX, mouseY);
        drawSelected(gfx);
        // Called last, so the buttons and the search box paint over the custom frame and list.
        super.extractRenderState(gfx, mouseX, mouseY, partial);
    }

    private void drawList(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int x = listX();
        int y0 = listY();
        int h = listH();
        gfx.fill(x, y0, x + LIST_W, y0 + h, MycelTheme.BORDER);
        gfx.fill(x + 1, y0 + 1, x + LIST_W - 1, y0 + h - 1, MycelTheme.SURFACE);
        // The empty-state text tells apart an empty store (blank query) from a query that matched
        // nothing.
        if (rows.isEmpty()) {
            int ly = y0 + 6;
            for (FormattedCharSequence line : font.split(
                    Component.literal(tr(search.getValue().isBlank() ? "list.empty" : "list.no_match")), LIST_W - 12)) {
                gfx.text(font, line, x + 6, ly, MycelTheme.DIM);
                ly += 11;
            }
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Only rows scroll..end are drawn, each ROW_H tall, starting at the top of the list.
        int end = Math.min(rows.size(), scroll + visibleRows());
        for (int i = scroll; i < end; i++) {
            LibrarianSearch.Hit hit = rows.get(i);
            int y = y0 + (i - scroll) * ROW_H;
            boolean isSelected = hit.id().equals(selectedId);
            boolean hover = mouseX >= x && mouseX < x + LIST_W && mouseY >= y && mouseY < y + ROW_H;
            if (isSelected || hover) {
                gfx.fill(x + 1, y + 1, x + LIST_W - 1, y + ROW_H - 1,
                        isSelected ? MycelTheme.BORDER : MycelTheme.NOTE);
            }
            if (isSelected) {
                gfx.fill(x + 1, y + 1, x + 3, y + ROW_H - 1, MycelTheme.ACCENT);
            }
            // Top line: name on the left, place right-aligned; match info below.
            String place = minecraft.player == null ? "" : LibrarianPlaces.describe(minecraft.player, hit.villager());
            int placeW = font.width(place);
            // The name gets the row width minus the right-aligned place text and a 4-pixel gap.
            gfx.text(font, MycelTheme.fit(font, displayName(hit.villager()), LIST_W - 14 - placeW - 4),
                    x + 6, y + 3, MycelTheme.TEXT);
            gfx.text(font, place, x + LIST_W - 6 - placeW, y + 3, MycelTheme.FAINT);
            String detail;
            int detailColor;
            // A hit with a matched book shows that book, in the warning colour when it is at max
            // level; otherwise the row shows the villager's book count.
            if (hit.book() != null) {
                detail = hit.book().text;
                detailColor = hit.book().maxLevel ? MycelTheme.WARN : MycelTheme.TEXT;
            } else {
                int books = hit.villager().books.size();
                detail = books + (books == 1 ? " book" : " books");
                detailColor = MycelTheme.DIM;
            }
            // Space for the price is reserved only when the matched book has a positive cost.
            int costRoom = hit.book() != null && hit.book().cost > 0 ? font.width(Integer.toString(hit.book().cost)) + 4 : 0;
            gfx.text(font, MycelTheme.fit(font, detail, LIST_W - 14 - costRoom), x + 6, y + 13, detailColor);
            if (costRoom > 0) {
                String cost = Integer.toString(hit.book().cost);
                gfx.text(font, cost, x + LIST_W - 6 - font.width(cost), y + 13, MycelTheme.GOOD);
            }
        }

        if (maxScroll() > 0) {
            int trackH = h - 2;
            // The thumb height is proportional to the visible share, with a minimum of 10. For a
            // 168-pixel track showing 7 of 14 rows it is 84, and scroll 7 of maxScroll 7 places it
            // at y0 + 85, ending at the track's end.
            int thumb = Math.max(10, trackH * visibleRows() / rows.size());
            int y = y0 + 1 + (trackH - thumb) * scroll / maxScroll();
            gfx.fill(x + LIST_W - 3, y, x + LIST_W - 1, y + thumb, MycelTheme.DIM);
        }
    }

    private void drawSelected(GuiGraphicsExtractor gfx) {
        int x = rightX();
        int y = py() + TITLE_BAR + PAD;
        LibrarianSearch.Hit hit = selected();
        if (hit == null) {
            int ly = y + 3;
            for (FormattedCharSequence line : font.split(Component.literal(tr("detail.empty")), rightW())) {
                gfx.text(font, line, x, ly, MycelTheme.TEXT);
                ly += 11;
            }
            return;
        }
        VillagerDataStore.StoredVillager villager = hit.villager();
        gfx.text(font, MycelTheme.fit(font, displayName(villager), rightW()), x, y + 1, MycelTheme.HEADING);
        Minecraft minecraft = Minecraft.getInstance();
        String place = minecraft.player == null ? "" : LibrarianPlaces.describe(minecraft.player, villager);
        gfx.text(font, MycelTheme.fit(font, place.isEmpty() ? tr("detail.no_place") : place, rightW()),
                x, y + 12, MycelTheme.FAINT);
        // The book list starts 26 pixels below the header and moves down one 11-pixel line when a
        // stock line is shown.
        int top = y + 26;
        RestockText.Line stock = stockLine(minecraft, hit);
        if (stock != null) {
            gfx.text(font, MycelTheme.fit(font, stock.text(), rightW()), x, y + 23, stock.color());
            top += 11;
        }
        // Keeps a gap above the buttons: 4 pixels normally, 28 when a notice is shown. At full
        // height with no stock line, top is py + 54 and bottom is py + 194, so (194 - 54) / 18 = 7
        // books fit; a notice cuts this to 6.
        int bottom = py() + panelH() - PAD - FlatButton.HEIGHT - (notice.isEmpty() ? 4 : 28);
        String query = search.getValue().trim().toLowerCase(Locale.ROOT);
        int shown = Math.max(0, (bottom - top) / BOOK_H);
        List<VillagerDataStore.StoredBook> books = villager.books;
        for (int i = 0; i < Math.min(shown, books.size()); i++) {
            VillagerDataStore.StoredBook book = books.get(i);
            int rowY = top + i * BOOK_H;
            // Books whose text contains the trimmed, lower-cased query are highlighted.
            boolean match = !query.isEmpty() && book.text.toLowerCase(Locale.ROOT).contains(query);
            gfx.fill(x, rowY, x + rightW(), rowY + BOOK_H - 2,
                    match ? MycelTheme.NOTE : MycelTheme.SURFACE);
            gfx.item(BOOK, x + 1, rowY);
            // The reserved space covers both the price and the emerald icon drawn to its right; a
            // free book still keeps 4 pixels.
            int costRoom = book.cost > 0 ? font.width(Integer.toString(book.cost)) + 22 : 4;
            gfx.text(font, MycelTheme.fit(font, book.text, rightW() - 20 - costRoom), x + 19, rowY + 4,
                    book.maxLevel ? MycelTheme.WARN : MycelTheme.TEXT);
            if (book.cost > 0) {
                String cost = Integer.toString(book.cost);
                gfx.text(font, cost, x + rightW() - 19 - font.width(cost), rowY + 4, MycelTheme.GOOD);
                gfx.item(EMERALD, x + rightW() - 17, rowY);
            }
        }
        // The overflow line appears only when at least one book fit.
        if (books.size() > shown && shown > 0) {
            gfx.text(font, "…and " + (books.size() - shown) + " more", x, top + shown * BOOK_H, MycelTheme.DIM);
        }
        if (!notice.isEmpty()) {
            int noticeY = py() + panelH() - PAD - FlatButton.HEIGHT - 24;
            List<FormattedCharSequence> lines = font.split(Component.literal(notice), rightW());
            // At most two wrapped lines are drawn in the space kept above the buttons.
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                gfx.text(font, lines.get(i), x, noticeY + i * 10, MycelTheme.WARN);
            }
        }
    }

    /** Ready/stock line from the live snapshot and this world's last-seen snapshot, or null. */
    private static RestockText.Line stockLine(Minecraft minecraft, LibrarianSearch.Hit hit) {
        // There is no line without a level, when the restockTimer setting is off, or when the
        // stored id does not parse as a UUID.
        if (minecraft.level == null || !BetterLibrariansMod.restockTimer.get()) {
            return null;
        }
        UUID id;
        try {
            id = UUID.fromString(hit.id());
        } catch (RuntimeException ignored) {
            return null;
        }
        VillagerDataStore.StoredVillager seen = VillagerDataStore.stock(id, LibrarianPlaces.currentWorld(minecraft));
        // Combines the live snapshot from RestockClient with the stored one for the current world
        // key, using the level's overworld clock time and game time.
        List<RestockText.Line> lines = RestockText.lines(
                RestockClient.live(id),
                seen == null ? null : new RestockText.Seen(seen.trades, seen.soldOut, seen.used, seen.stockSeenAt),
                minecraft.level.getOverworldClockTime(), minecraft.level.getGameTime(), "librarian");
        if (lines.isEmpty()) {
            return null;
        }
        // A single line, or a first line in MycelTheme.DIM, is shown alone; otherwise the first
        // two lines are joined in the first line's colour.
        if (lines.size() == 1 || lines.get(0).color() == MycelTheme.DIM) {
            return lines.get(0);
        }
        return new RestockText.Line(lines.get(0).text() + " · " + lines.get(1).text(), lines.get(0).color());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first; the list is hit-tested only when none of them takes it.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        // Only events whose button() is 1 go on to list selection.
        if (event.button() != 1) {
            return false;
        }
        // Clears widget focus, so the search field stops receiving typed keys after a list click.
        setFocused(null);
        double mouseX = event.x();
        double mouseY = event.y();
        if (mouseX >= listX() && mouseX < listX() + LIST_W && mouseY >= listY() && mouseY < listY() + listH()) {
            // Finds the row under the cursor: 60 pixels below the list top with scroll 2 gives 2 +
            // 60 / 24 = row 4. Clicks in empty space below the last row are still consumed.
            int index = scroll + (int) ((mouseY - listY()) / ROW_H);
            if (index >= 0 && index < rows.size()) {
                selectedId = rows.get(index).id();
                notice = "";
                updateButtons();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (x >= listX() && x < listX() + LIST_W) {
            // Moves one row per wheel event whatever its size, and clamps the result to
            // 0..maxScroll(). Only the horizontal position is tested.
            scroll = Math.max(0, Math.min(maxScroll(), scroll + (scrollY > 0 ? -1 : scrollY < 0 ? 1 : 0)));
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer game running while the screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Counts a "search" stat once per close when a query is still typed.
        if (search != null && !search.getValue().isBlank()) {
            LibrarianStats.count("search");
        }
        MycelScreens.open(null);
    }

    /**
     * Prefixes every key with "betterlibrarians." and passes args into the translated format.
     */
    static String tr(String path, Object... args) {
        return I18n.get("betterlibrarians." + path, args);
    }
}
