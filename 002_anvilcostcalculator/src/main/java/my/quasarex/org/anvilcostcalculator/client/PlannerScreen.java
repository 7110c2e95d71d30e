/*
 * Runs a two-page client screen that plans the cheapest anvil order for putting enchantments on
 * one item. The picker page shows a searchable grid of items that can take an enchantment. The
 * editor page lists the chosen item's enchantments with two level steppers each, one for what the
 * item already has and one for what books add, plus an anvil-use stepper. Choices live in the
 * PlannerState.CURRENT object, not in the screen. Click handlers change that state and set a dirty
 * flag. The next frame then rebuilds the plan through AnvilMath.plan, caches it and draws its
 * steps, total and result beside the list.
 */
package my.quasarex.org.anvilcostcalculator.client;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;
import my.quasarex.org.anvilcostcalculator.AnvilMath;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * One instance per opening from an anvil. Every mode switch goes through showPage, which rebuilds
 * the widgets through init, so the page flag must be set before init runs. Row, grid and step
 * scroll offsets are clamped during rendering, because a resize can shrink the space they index
 * into.
 */
public final class PlannerScreen extends Screen {

    /**
     * Colours are packed ARGB. The top byte is alpha, so 0xD8 on this shade lets the game show
     * faintly through it, and 0x08 on the zebra stripe only slightly lightens alternate rows.
     */
    static final int COLOR_SHADE = 0xD8171717;
    static final int COLOR_BG = 0xFF171717;
    static final int COLOR_SURFACE = 0xFF262626;
    static final int COLOR_BORDER = 0xFF383838;
    static final int COLOR_SHADOW = 0x66000000;
    static final int COLOR_HEADER_EDGE = 0x40000000;
    static final int COLOR_ACCENT = 0xFFEF5350;
    static final int COLOR_ACCENT_DARK = 0xFFB71C1C;
    static final int COLOR_NOTE = 0xFF2B1A1A;
    static final int COLOR_HEADING = 0xFFFFFFFF;
    static final int COLOR_TEXT = 0xFFE6E6E6;
    static final int COLOR_DIM = 0xFFA3A3A3;
    static final int COLOR_OFF = 0xFF5F5F5F;
    static final int COLOR_GOOD = 0xFF7EE787;
    static final int COLOR_WARN = 0xFFFFA657;
    static final int COLOR_BAD = 0xFFEF5350;
    static final int COLOR_ZEBRA = 0x08FFFFFF;
    // extras specific to this screen
    static final int COLOR_ROW_HOVER = 0xFF262626;
    /**
     * Fill behind a step's cost chip when that step reaches the too-expensive threshold.
     */
    static final int COLOR_CHIP_BAD = 0xFF2B1A1A;

    // step costs at or below this level get a green chip
    static final int CHEAP_LEVELS = 15;
    // height of the title bar
    static final int TITLE_BAR = 18;
    /**
     * Inset from the screen edges for both editor panels and their footer buttons.
     */
    static final int MARGIN = 8;
    // the picker grid is sized from the free width, capped at 20 columns
    static final int CELL = 18;
    /**
     * With CELL 18, a 400-wide screen fits (400 - 24) / 18 = 20 columns, so the cap only applies
     * on wider screens.
     */
    static final int MAX_COLUMNS = 20;
    /**
     * Height of one enchantment row and one plan step row. Click hit-testing divides by the same
     * value, so the two stay in line.
     */
    static final int ROW_H = 12;
    // a -/+ pair: a box for each sign and the value strip between them
    static final int STEP_BOX = 9;
    static final int STEP_VALUE = 18;
    /**
     * Works out to 9 + 9 + 18 = 36 pixels for one full -/+ pair.
     */
    static final int STEP_W = STEP_BOX * 2 + STEP_VALUE;
    // highest anvil-use count the stepper allows
    static final int MAX_USES = 6;
    // row 2: the target line (left panel) and the plan heading (right panel)
    static final int HEADER_Y = TITLE_BAR + 6;
    // top of the picker grid
    static final int GRID_TOP = HEADER_Y + 20;
    // row 3: the list headers, then the list itself
    static final int LIST_HEAD_Y = GRID_TOP + 2;
    /**
     * These chain to HEADER_Y 24, GRID_TOP 44, LIST_HEAD_Y 46 and LIST_TOP 59. The list header row
     * lands just below where the grid begins, and the two never show together because they belong
     * to different pages.
     */
    static final int LIST_TOP = LIST_HEAD_Y + 13;
    // footer holds the page buttons; the list is bounded by it, not by a fixed grid height
    static final int FOOTER = 32;

    /**
     * Its menu is read for the left slot when prefilling, and compared with the player's open
     * container when closing.
     */
    private final AnvilScreen parent;   // the anvil to return to and to prefill from
    /**
     * Holds the picked item, search text, anvil uses and both level maps keyed by enchantment id.
     * It is reached through a static field, so anything kept in it outlives this screen instance.
     */
    private final PlannerState state = PlannerState.CURRENT;
    // every registered enchantment, in registry order
    private final List<Holder<Enchantment>> allEnchantments;
    /**
     * Built once in the constructor. Each search narrows it into filtered without rebuilding it.
     */
    private final List<ItemStack> allItems;
    /**
     * The grid indexes into this list. Its positions are what itemAt returns and what the click
     * handler picks from.
     */
    private List<ItemStack> filtered = List.of();
    // page flag: true shows the item picker, false shows the planner. The widgets are rebuilt on
    // every switch
    private boolean picking;
    /**
     * Counted in whole grid rows, not pixels.
     */
    private int pickScroll;
    /**
     * Index of the first enchantment row drawn. It is reset to 0 whenever a new item loads.
     */
    private int rowScroll;
    private int stepScroll;   // first visible step in the plan list
    /**
     * Null on the editor page, which lets setInitialFocus tell the pages apart.
     */
    private EditBox search;

    /**
     * A fresh single stack of the picked item. It is used for canEnchant checks, the header icon
     * and the plan's item label.
     */
    private ItemStack target = ItemStack.EMPTY;
    // this target's enchantments, curses last, then by name (recomputed in loadItem, not per frame)
    private List<Holder<Enchantment>> enchantments = List.of();
    /**
     * Made in loadItem from the target and its rows, then handed to AnvilMath.plan. It stays null
     * until an item is loaded.
     */
    private PlannerRules rules;

    /**
     * The last computed plan. plan() returns it as it is while dirty is false.
     */
    private AnvilMath.Plan plan = AnvilMath.Plan.EMPTY;
    private boolean dirty = true;   // recompute the plan on the next frame

    /**
     * Needs a loaded level, because the enchantment registry is read through minecraft.level.
     * Prefill runs before the page choice and loadItem, so an item found in the anvil replaces any
     * earlier pick, and the planner then opens on the editor instead of the picker.
     */
    public PlannerScreen(AnvilScreen parent) {
        super(Component.literal("Anvil Cost Calculator"));
        this.parent = parent;
        Minecraft minecraft = Minecraft.getInstance();
        // Copied into an ArrayList once, so that later sorting and filtering work on a fixed,
        // indexable list.
        allEnchantments = new ArrayList<>(
                minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements().toList());
        allItems = enchantableItems(allEnchantments);
        prefillFromAnvil();
        picking = state.item == null;
        loadItem();
        filter();
        AnvilCostCalculatorMod.debug("Planner opened: {} enchantments, {} enchantable items, item={}, page={}",
                allEnchantments.size(), allItems.size(), state.item, picking ? "picker" : "editor");
    }

    // one representative stack per item that can carry at least one non-curse enchantment; the
    // enchanted book comes first as a single entry
    static List<ItemStack> enchantableItems(List<Holder<Enchantment>> enchantments) {
        // The enchanted book goes in first, so it is always the first cell of an unfiltered grid.
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.ENCHANTED_BOOK));
        for (Item item : BuiltInRegistries.ITEM) {
            // Plain and enchanted books are skipped here, so the book appears only as the single
            // entry added above.
            if (item == Items.BOOK || item == Items.ENCHANTED_BOOK) {
                continue;
            }
            ItemStack stack = new ItemStack(item);
            // Items whose default stack counts as empty cannot be shown or enchanted, so they are
            // dropped before the enchantment test.
            if (stack.isEmpty()) {
                continue;
            }
            // Stops at the first non-curse enchantment that accepts the stack, which adds each
            // item at most once. An item that only curses can go on never matches.
            for (Holder<Enchantment> holder : enchantments) {
                if (!holder.is(EnchantmentTags.CURSE) && holder.value().canEnchant(stack)) {
                    items.add(stack);
                    break;
                }
            }
        }
        return items;
    }

    // Read the item in the anvil's left slot, its enchantments and its anvil uses, so opening the
    // planner from an anvil starts from that item. Empty slots, items that cannot store
    // enchantments and items outside the picker list are left alone.
    private void prefillFromAnvil() {
        // Slot 0 of the anvil menu is the left input slot.
        ItemStack left = parent.getMenu().getSlot(0).getItem();
        if (left.isEmpty() || !EnchantmentHelper.canStoreEnchantments(left)) {
            return;
        }
        // Scans the whole list without an early exit. The item must already be a picker entry, or
        // the planner would load an item the picker cannot show.
        boolean known = false;
        for (ItemStack stack : allItems) {
            known |= stack.getItem() == left.getItem();
        }
        if (!known) {
            return;
        }
        // The anvil's enchantments replace whatever was stored in onItem for the earlier pick. The
        // book map is left as it was, and loadItem prunes it to what the new item accepts.
        state.pick(left.getItem());
        state.onItem.clear();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry
                : EnchantmentHelper.getEnchantmentsForCrafting(left).entrySet()) {
            state.onItem.put(PlannerRules.id(entry.getKey()), entry.getIntValue());
        }
        // The stored repair cost is turned into a use count and capped at the stepper's maximum,
        // so a heavily worked item shows MAX_USES.
        state.anvilUses = Math.min(MAX_USES, AnvilMath.anvilUses(left.getOrDefault(DataComponents.REPAIR_COST, 0)));
        AnvilCostCalculatorMod.debug("Prefilled from anvil: {} with {} and {} anvil uses",
                left.getItem(), state.onItem, state.anvilUses);
    }

    // Build the enchantment rows for the chosen item, dropping any chosen levels the new item can
    // no longer carry.
    private void loadItem() {
        // Nothing has been picked yet, so the editor fields keep their empty defaults and the
        // picker stays open.
        if (state.item == null) {
            return;
        }
        target = new ItemStack(state.item);
        boolean book = target.is(Items.ENCHANTED_BOOK);

        List<Holder<Enchantment>> rows = new ArrayList<>();
        for (Holder<Enchantment> holder : allEnchantments) {
            // An enchanted book lists every enchantment. Any other item lists only those whose
            // canEnchant accepts it.
            if (!book && !holder.value().canEnchant(target)) {
                continue;
            }
            rows.add(holder);
        }
        // Booleans sort with false before true, so non-curses come first and curses last, each
        // group ordered by its translated display name.
        rows.sort(Comparator.<Holder<Enchantment>, Boolean>comparing(h -> h.is(EnchantmentTags.CURSE))
                .thenComparing(h -> h.value().description().getString()));
        enchantments = rows;
        rules = new PlannerRules(target, rows);

        List<String> ids = rows.stream().map(PlannerRules::id).toList();
        // Levels chosen for enchantments that the new item has no row for are dropped from both
        // maps. Switching from a sword to a bow therefore clears Sharpness, for example.
        state.onItem.keySet().retainAll(ids);
        state.books.keySet().retainAll(ids);
        // Both list offsets go back to the top and the plan is marked stale, because the rows and
        // their levels may have changed.
        rowScroll = 0;
        stepScroll = 0;
        dirty = true;
        AnvilCostCalculatorMod.debug("Loaded {}: {} enchantment rows, on item {}, books {}",
                state.item, rows.size(), state.onItem, state.books);
    }

    /**
     * Keeps items whose display name or registry path contains the trimmed, lower-cased query, so
     * "pick" matches both "Diamond Pickaxe" and diamond_pickaxe. An empty query keeps every item.
     * The grid scroll is reset, because the old offset may point past the shorter list.
     */
    private void filter() {
        String query = state.search.trim().toLowerCase(Locale.ROOT);
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : allItems) {
            String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
            String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            if (query.isEmpty() || name.contains(query) || id.contains(query)) {
                out.add(stack);
            }
        }
        filtered = out;
        pickScroll = 0;
    }

    @Override
    protected void init() {
        // Buttons sit 6 pixels into the 32-pixel footer strip, leaving 20 pixels for their height
        // and a few below.
        int buttonY = height - FOOTER + 6;
        if (picking) {
            search = new EditBox(font, width / 2 - 80, HEADER_Y, 160, 14, Component.literal("Search"));
            search.setHint(Component.literal("Search items…"));
            // The saved query is restored before the responder is attached, so refilling the box
            // does not run filter a second time.
            search.setValue(state.search);
            search.setResponder(text -> {
                state.search = text;
                filter();
            });
            addRenderableWidget(search);
            // "Back to planner" is offered only once an item has been picked. Before that the
            // editor would have nothing to show, so one centred "Back to anvil" button is drawn
            // instead.
            if (state.item != null) {
                addRenderableWidget(Button.builder(Component.literal("Back to planner"),
                        button -> showPage(false)).bounds(width / 2 - 104, buttonY, 100, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Back to anvil"),
                        button -> onClose()).bounds(width / 2 + 4, buttonY, 100, 20).build());
            } else {
                addRenderableWidget(Button.builder(Component.literal("Back to anvil"),
                        button -> onClose()).bounds(width / 2 - 50, buttonY, 100, 20).build());
            }
        } else {
            search = null;
            addRenderableWidget(Button.builder(Component.literal("Change item"),
                    button -> showPage(true)).bounds(MARGIN, buttonY, 80, 20).build());
            // Clears every book level in one click and marks the plan stale. Levels already on the
            // item are kept.
            addRenderableWidget(Button.builder(Component.literal("Clear books"), button -> {
                state.books.clear();
                dirty = true;
            }).bounds(MARGIN + 84, buttonY, 80, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Back to anvil"),
                    button -> onClose()).bounds(width - MARGIN - 100, buttonY, 100, 20).build());
        }
    }

    @Override
    protected void setInitialFocus() {
        // The search box takes keyboard focus when the picker opens, so typing filters straight
        // away.
        if (search != null) {
            setInitialFocus(search);
        } else {
            super.setInitialFocus();
        }
    }

    private void showPage(boolean pick) {
        AnvilCostCalculatorMod.debug("Page -> {}", pick ? "picker" : "editor");
        picking = pick;
        // Calls init again, which swaps the button set and creates or drops the search box for the
        // new page.
        rebuildWidgets();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        LocalPlayer player = minecraft.player;
        // Returns to the anvil only while the player's open container is still that anvil's menu.
        // If the anvil was closed meanwhile, it goes back to the game.
        boolean anvilOpen = player != null && player.containerMenu == parent.getMenu();
        AnvilCostCalculatorMod.debug("Planner closed, returning to {}", anvilOpen ? "anvil" : "game");
        if (anvilOpen) {
            minecraft.gui.setScreen(parent);
        } else {
            // the anvil menu is no longer open, so go back to the game
            minecraft.gui.setScreen(null);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: full-screen shade, title bar, a darker strip along its bottom edge,
        // then the title.
        gfx.fill(0, 0, width, height, COLOR_SHADE);
        gfx.fill(0, 0, width, TITLE_BAR, COLOR_ACCENT_DARK);
        gfx.fill(0, TITLE_BAR - 2, width, TITLE_BAR, COLOR_HEADER_EDGE);
        gfx.centeredText(font, title, width / 2, 4, COLOR_HEADING);
        if (picking) {
            // The grid panel runs 8 pixels past the last column on the right, which leaves room
            // for the scrollbar drawn at 3 pixels past the grid.
            panel(gfx, gridLeft() - 5, GRID_TOP - 5, gridLeft() + columns() * CELL + 8,
                    GRID_TOP + gridRows() * CELL + 5);
        } else {
            // The editor is split at the screen's middle. The left panel holds the enchantment
            // list and the right one holds the plan, both ending 2 pixels into the footer.
            panel(gfx, MARGIN - 4, TITLE_BAR + 2, width / 2 - 1, height - FOOTER + 2);
            panel(gfx, width / 2 + 1, TITLE_BAR + 2, width - MARGIN + 4, height - FOOTER + 2);
        }
        // super renders the widgets (buttons, search box)
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
        // Page content is drawn after super, so item icons, text and steppers sit above the
        // widgets.
        if (picking) {
            renderPicker(gfx, mouseX, mouseY);
        } else {
            renderEditor(gfx, mouseX, mouseY);
        }
    }

    /**
     * Thin wrapper, so the drawing code can call panel without naming the theme class each time.
     */
    private static void panel(GuiGraphicsExtractor gfx, int x0, int y0, int x1, int y1) {
        MycelTheme.panel(gfx, x0, y0, x1, y1);
    }

    private int columns() {
        // Takes off three margins rather than two, leaving room beside the grid for its scrollbar.
        // The result is kept between 1 and MAX_COLUMNS.
        int fit = (width - MARGIN * 2 - MARGIN) / CELL;
        return Math.max(1, Math.min(MAX_COLUMNS, fit));
    }

    private int gridLeft() {
        // Centres the grid. For example, a 200-wide screen gets (200 - 24) / 18 = 9 columns and a
        // left edge of (200 - 162) / 2 = 19.
        return (width - columns() * CELL) / 2;
    }

    private int gridRows() {
        // Rows that fit between the grid top and the footer, at least 1. A 240-high screen gets
        // (240 - 32 - 44 - 6) / 18 = 8.
        return Math.max(1, (height - FOOTER - GRID_TOP - 6) / CELL);
    }

    private int maxPickScroll() {
        // Ceiling division of the item count by the column count. With 50 items in 9 columns that
        // is 6 rows. Six rows fit inside 8 visible rows, so the maximum scroll is 0.
        int totalRows = (filtered.size() + columns() - 1) / columns();
        return Math.max(0, totalRows - gridRows());
    }

    private void renderPicker(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        if (filtered.isEmpty()) {
            gfx.centeredText(font, "No enchantable item matches", width / 2, GRID_TOP + 8, COLOR_DIM);
            return;
        }
        // Clamped on every frame, because a resize can raise the column count and lower the row
        // count below the stored offset.
        pickScroll = Math.min(pickScroll, maxPickScroll());
        int hovered = itemAt(mouseX, mouseY);
        for (int row = 0; row < gridRows(); row++) {
            for (int col = 0; col < columns(); col++) {
                // Walks the list row by row from the scrolled row. The break ends only the current
                // row, and later rows skip at once because their indexes are larger too.
                int index = (row + pickScroll) * columns() + col;
                if (index >= filtered.size()) {
                    break;
                }
                ItemStack stack = filtered.get(index);
                int x = gridLeft() + col * CELL;
                int y = GRID_TOP + row * CELL;
                // The cell of the current pick is highlighted, and the enchanted book gets the
                // tinted fill, so it stands out even when it is not picked.
                slot(gfx, x, y, stack.getItem() == state.item, index == hovered, stack.is(Items.ENCHANTED_BOOK));
                gfx.item(stack, x + 1, y + 1);
            }
        }
        // a plain-text tooltip; the book gets a note that it only combines books
        if (hovered >= 0) {
            ItemStack stack = filtered.get(hovered);
            Component name = stack.is(Items.ENCHANTED_BOOK)
                    ? colored("Enchanted Book", COLOR_TEXT).append(colored("  combine books only", COLOR_DIM))
                    : colored(stack.getHoverName().getString(), COLOR_TEXT);
            // The tooltip is queued after all cells are drawn, so it appears above them.
            gfx.setTooltipForNextFrame(font, name, mouseX, mouseY);
        }
        // Sits in the 8-pixel gap left by the grid panel's wider right edge.
        drawScrollbar(gfx, gridLeft() + columns() * CELL + 3, GRID_TOP,
                gridRows() * CELL, pickScroll, maxPickScroll());
    }

    private static void slot(GuiGraphicsExtractor gfx, int x, int y, boolean picked, boolean hovered, boolean special) {
        // The border is 17 by 17 inside an 18-pixel cell, leaving a 1-pixel gap between
        // neighbours. The inner fill leaves a 1-pixel border ring, and the item icon is drawn at
        // plus one on top of it.
        int x1 = x + CELL - 1;
        int y1 = y + CELL - 1;
        gfx.fill(x, y, x1, y1, picked || hovered ? COLOR_ACCENT : COLOR_BORDER);
        gfx.fill(x + 1, y + 1, x1 - 1, y1 - 1, picked || special ? COLOR_NOTE : COLOR_SURFACE);
    }

    /**
     * Works out the cell under the cursor, or -1. Floor instead of an int cast keeps positions
     * just left of or above the grid from rounding to column or row 0. The result is a list index
     * that already includes the scroll offset, and it is -1 for empty cells after the last item.
     */
    private int itemAt(double mouseX, double mouseY) {
        int col = (int) Math.floor((mouseX - gridLeft()) / CELL);
        int row = (int) Math.floor((mouseY - GRID_TOP) / CELL);
        if (mouseX < gridLeft() || mouseY < GRID_TOP || col >= columns() || row >= gridRows()) {
            return -1;
        }
        int index = (row + pickScroll) * columns() + col;
        return index < filtered.size() ? index : -1;
    }

    private int leftEnd() {
        // Right end of the enchantment list. The 8-pixel gap to the middle holds the list's
        // scrollbar.
        return width / 2 - MARGIN;
    }

    // the "On item" stepper sits two stepper widths plus a gap left of the list's right end
    private int onItemX() {
        // On a 320-wide screen leftEnd is 152, so this stepper starts at 152 - 72 - 6 = 74, and
        // the book stepper starts at bookX, 152 - 36 = 116.
        return leftEnd() - STEP_W * 2 - 6;
    }

    private int bookX() {
        return leftEnd() - STEP_W;
    }

    /**
     * One pixel below the header row, so the 10-pixel stepper sits inside the 20-pixel header
     * strip.
     */
    private int usesY() {
        return HEADER_Y + 1;
    }

    private int visibleRows() {
        // Full rows between the list top and the footer, at least 1. A 240-high screen gets (240 -
        // 32 - 59 - 2) / 12 = 12.
        return Math.max(1, (height - FOOTER - LIST_TOP - 2) / ROW_H);
    }

    private int maxRowScroll() {
        // Counted in whole rows. With 15 enchantments and 12 visible rows the list scrolls by up
        // to 3.
        return Math.max(0, enchantments.size() - visibleRows());
    }

    private void renderEditor(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int x0 = MARGIN;
        int x1 = leftEnd();

        // target item line and its anvil-use count
        gfx.fill(x0 - 2, HEADER_Y - 2, width / 2 - 3, HEADER_Y + 18, COLOR_SURFACE);
        gfx.item(target, x0, HEADER_Y - 2);
        // the name is drawn as plain white text; books show a fixed name
        String usesLabel = "Anvil uses";
        // The label is placed right to left, from the stepper's left edge less a 4-pixel gap less
        // its own width. The item name is then cut to whatever room is left of it.
        int usesLabelX = x1 - STEP_W - 4 - font.width(usesLabel);
        String name = target.is(Items.ENCHANTED_BOOK) ? "Enchanted Book" : target.getHoverName().getString();
        gfx.text(font, fit(name, usesLabelX - x0 - 24), x0 + 20, HEADER_Y + 2, COLOR_HEADING);
        gfx.text(font, usesLabel, usesLabelX, HEADER_Y + 2, COLOR_DIM);
        drawStepper(gfx, x1 - STEP_W, usesY(), String.valueOf(state.anvilUses),
                state.anvilUses > 0 ? COLOR_WARN : COLOR_OFF, state.anvilUses > 0,
                state.anvilUses < MAX_USES, mouseX, mouseY);
        // The hover area covers the label and the stepper in a 10-pixel band.
        if (mouseY >= usesY() && mouseY < usesY() + 10 && mouseX >= usesLabelX && mouseX < x1) {
            // The prior-work penalty doubles with each use, minus one: 0 uses give 0, 3 uses give
            // 7, 6 uses give 63. plan() passes the same value as the item's repair cost.
            int penalty = (1 << state.anvilUses) - 1;
            gfx.setTooltipForNextFrame(font, colored("Times this item went through an anvil before: ", COLOR_TEXT)
                    .append(colored("+" + penalty + " levels", COLOR_WARN))
                    .append(colored(" prior work on its next step", COLOR_TEXT)), mouseX, mouseY);
        }

        // list headers, the stepper headers centred over their columns
        gfx.text(font, "Enchantment", x0, LIST_HEAD_Y, COLOR_DIM);
        gfx.centeredText(font, "On item", onItemX() + STEP_W / 2, LIST_HEAD_Y, COLOR_DIM);
        gfx.centeredText(font, "Book", bookX() + STEP_W / 2, LIST_HEAD_Y, COLOR_TEXT);
        gfx.fill(x0, LIST_TOP - 3, x1, LIST_TOP - 1, COLOR_BORDER);

        if (enchantments.isEmpty()) {
            gfx.text(font, "Nothing can enchant this", x0, LIST_TOP + 2, COLOR_DIM);
        }
        // Clamped on every frame, because the list can shrink or the window can get shorter after
        // the offset was set.
        rowScroll = Math.min(rowScroll, maxRowScroll());
        for (int i = 0; i < visibleRows(); i++) {
            int index = i + rowScroll;
            if (index >= enchantments.size()) {
                break;
            }
            Holder<Enchantment> holder = enchantments.get(index);
            String id = PlannerRules.id(holder);
            int max = holder.value().getMaxLevel();
            int have = state.onItem.getOrDefault(id, 0);
            int add = state.books.getOrDefault(id, 0);
            // The first chosen enchantment that is incompatible with this row, if any. It decides
            // both the greyed label and whether the + boxes are enabled.
            Holder<Enchantment> conflict = conflictFor(holder);
            int y = LIST_TOP + i * ROW_H;
            boolean rowHovered = mouseY >= y && mouseY < y + ROW_H && mouseX >= x0 && mouseX < x1;

            // Striping follows the list index, not the screen row, so stripes move with the
            // content when scrolled.
            if (index % 2 == 1) {
                gfx.fill(x0 - 2, y - 1, x1 + 2, y + ROW_H - 1, COLOR_ZEBRA);
            }
            if (rowHovered) {
                gfx.fill(x0 - 2, y - 1, x1 + 2, y + ROW_H - 1, COLOR_ROW_HOVER);
            }
            // accent bar on rows with selections
            if (have > 0 || add > 0) {
                // The bar is accent coloured when a book level is set, and grey when only on-item
                // levels are set.
                gfx.fill(x0 - 3, y - 1, x0 - 1, y + ROW_H - 1, add > 0 ? COLOR_ACCENT : COLOR_OFF);
            }

            // A row is greyed only when a conflict exists and it has no level of its own. A row
            // already holding a level stays readable, so it can be lowered.
            boolean blocked = conflict != null && have == 0 && add == 0;
            int color = blocked ? COLOR_OFF : holder.is(EnchantmentTags.CURSE) ? COLOR_ACCENT : COLOR_TEXT;
            String label = holder.value().description().getString();
            gfx.text(font, fit(label, onItemX() - x0 - 4), x0 + 1, y + 2, color);

            // The + box stays enabled in a conflicting row only when that row already has a level,
            // so a conflicting enchantment cannot be started from 0. adjust applies the same rule
            // to clicks.
            drawStepper(gfx, onItemX(), y + 1, roman(have), levelColor(have, max, COLOR_TEXT), have > 0,
                    have < max && (conflict == null || have > 0), mouseX, mouseY);
            drawStepper(gfx, bookX(), y + 1, roman(add), levelColor(add, max, COLOR_ACCENT), add > 0,
                    add < max && (conflict == null || add > 0), mouseX, mouseY);

            // The conflict or max-level tooltip shows only over the name part of the row, so it
            // does not cover the steppers.
            if (rowHovered && mouseX < onItemX()) {
                Component tip = conflict != null
                        ? colored("Conflicts with ", COLOR_TEXT)
                                .append(colored(conflict.value().description().getString(), COLOR_ACCENT))
                        : colored("Max level ", COLOR_TEXT)
                                .append(colored(AnvilMath.roman(max), COLOR_GOOD));
                gfx.setTooltipForNextFrame(font, tip, mouseX, mouseY);
            }
        }
        // Drawn in the gap between leftEnd and the middle of the screen.
        drawScrollbar(gfx, x1 + 4, LIST_TOP, visibleRows() * ROW_H, rowScroll, maxRowScroll());
        // The plan panel is drawn last, and plan() rebuilds the plan first if any click marked it
        // stale.
        renderPlan(gfx);
    }

    /**
     * Level 0 draws grey, the maximum draws green, and anything between uses the column's own
     * colour.
     */
    private static int levelColor(int level, int max, int normal) {
        if (level <= 0) {
            return COLOR_OFF;
        }
        return level >= max ? COLOR_GOOD : normal;
    }

    private void renderPlan(GuiGraphicsExtractor gfx) {
        // Right panel's inner edges. The step list and footer notes are laid out between x0 and x1
        // and above bottom.
        int x0 = width / 2 + MARGIN - 1;
        int x1 = width - MARGIN - 2;
        int bottom = height - FOOTER - 2;

        // Every frame goes through the cached-plan path, so a rebuild happens here and not inside
        // the click handlers.
        AnvilMath.Plan current = plan();
        gfx.fill(width / 2 + 3, HEADER_Y - 2, width - MARGIN + 2, HEADER_Y + 18, COLOR_SURFACE);
        gfx.text(font, "Cheapest order", x0, HEADER_Y + 2, COLOR_HEADING);

        // An empty step list draws a centred hint and skips the count, the total and the result.
        if (current.steps().isEmpty()) {
            int mid = (x0 + x1) / 2;
            int y = (LIST_TOP + bottom) / 2 - 12;
            gfx.centeredText(font, "Nothing to combine yet", mid, y, COLOR_TEXT);
            gfx.centeredText(font, fit("Set a level under \"Book\" to add it", x1 - x0), mid, y + 12, COLOR_DIM);
            return;
        }
        String count = current.steps().size() + (current.steps().size() == 1 ? " step" : " steps");
        gfx.text(font, count, x1 - font.width(count), HEADER_Y + 2, COLOR_DIM);
        gfx.text(font, fit("Left slot + right slot, top to bottom", x1 - x0), x0, LIST_HEAD_Y, COLOR_DIM);
        gfx.fill(x0, LIST_TOP - 3, x1, LIST_TOP - 1, COLOR_BORDER);

        // the footer notes and the wrapped result are measured first because they share the
        // bottom strip with the step list and shrink how many steps fit at once
        LocalPlayer player = minecraft.player;
        // Creative-style players with infinite materials get no level count and no affordability
        // colour.
        boolean survival = player != null && !player.hasInfiniteMaterials();
        List<Footer> notes = new ArrayList<>();
        if (survival) {
            String have = "You have " + player.experienceLevel + " levels";
            // The XP-point figure is added only when the config flag reads true, or when reading
            // it throws.
            if (readFlag(() -> AnvilCostCalculatorMod.showXpPoints.get())) {
                // the XP points to spend, beside the level count
                have += String.format(Locale.ROOT, " \u00b7 \u2248 %,d XP",
                        AnvilMath.pointsToSpend(player.experienceLevel, current.totalLevels()));
            }
            notes.add(new Footer(have, COLOR_DIM));
        }
        if (current.tooExpensive()) {
            notes.add(new Footer("Too Expensive! No order stays under 40", COLOR_BAD));
        }
        // Notes when the book count passes AnvilMath's limit for its exact search.
        if (state.books.size() > AnvilMath.EXACT_SEARCH_LIMIT) {
            notes.add(new Footer("Quick plan (over 8 books)", COLOR_DIM));
        }
        // The result wraps to the panel width. Its line count goes into the footer height, so a
        // long result takes rows away from the step list.
        List<FormattedCharSequence> result = font.split(
                colored("Result: ", COLOR_DIM).append(colored(resultText(current), COLOR_TEXT)), x1 - x0);
        // Height of the footer strip: 20 for the total strip and its gap, plus 12 per note or
        // result line. One note and two result lines give 56. On a 240-high screen that leaves
        // (206 - 59 - 56) / 12 = 7 step rows.
        int footerHeight = 20 + (notes.size() + result.size()) * 12;
        int stepRows = Math.max(1, (bottom - LIST_TOP - footerHeight) / ROW_H);
        int maxScroll = Math.max(0, current.steps().size() - stepRows);
        // The only upper clamp on stepScroll, since mouseScrolled raises it with no limit on this
        // side.
        stepScroll = Math.min(stepScroll, maxScroll);

        int y = LIST_TOP;
        for (int i = 0; i < stepRows && i + stepScroll < current.steps().size(); i++) {
            AnvilMath.Step step = current.steps().get(i + stepScroll);
            if ((i + stepScroll) % 2 == 1) {
                gfx.fill(x0 - 2, y - 1, x1 + 2, y + ROW_H - 1, COLOR_ZEBRA);
            }
            // numbered badge
            String number = String.valueOf(step.index());
            // The badge is at least 10 pixels wide and grows with the digit count, so step 12 fits
            // inside it.
            int badge = Math.max(10, font.width(number) + 4);
            gfx.fill(x0, y, x0 + badge, y + 10, COLOR_ACCENT_DARK);
            gfx.centeredText(font, number, x0 + badge / 2 + 1, y + 1, COLOR_HEADING);
            // cost chip pinned right
            int chipWidth = chip(gfx, x1, y, step.levels() + " lv", step.levels(), step.tooExpensive());
            int textX = x0 + badge + 4;
            gfx.text(font, stepLine(step, x1 - chipWidth - 6 - textX), textX, y + 1, COLOR_TEXT);
            y += ROW_H;
        }
        drawScrollbar(gfx, x1 + 4, LIST_TOP, stepRows * ROW_H, stepScroll, maxScroll);

        // total strip, then the notes and the wrapped result below it
        y = LIST_TOP + stepRows * ROW_H + 4;
        gfx.fill(x0 - 2, y, x1 + 2, y + 14, COLOR_SURFACE);
        gfx.fill(x0 - 2, y, x0 + 1, y + 14, COLOR_ACCENT);
        gfx.text(font, "Total", x0 + 5, y + 3, COLOR_HEADING);
        String total = current.totalLevels() + " levels";
        // Green when the player has enough levels or is not in survival, orange when short, red
        // when the plan is too expensive.
        boolean affordable = !survival || current.totalLevels() <= player.experienceLevel;
        gfx.text(font, total, x1 - font.width(total) - 2, y + 3,
                current.tooExpensive() ? COLOR_BAD : affordable ? COLOR_GOOD : COLOR_WARN);

        y += 18;
        for (Footer note : notes) {
            gfx.text(font, fit(note.text(), x1 - x0), x0, y, note.color());
            y += 12;
        }
        for (FormattedCharSequence line : result) {
            // Result lines that would run past the panel bottom are dropped instead of drawn over
            // the footer buttons.
            if (y + font.lineHeight > bottom) {
                break;
            }
            gfx.text(font, line, x0, y, COLOR_TEXT);
            y += 12;
        }
    }

    /**
     * One line of the plan footer with its own colour.
     */
    private record Footer(String text, int color) {}

    private static MutableComponent colored(String text, int argb) {
        return MycelTheme.colored(text, argb);
    }

    private Component stepLine(AnvilMath.Step step, int room) {
        // a line too wide for the room is cut as plain text; otherwise each side is coloured,
        // pieces starting with '#' in the accent colour
        String plain = step.left() + " + " + step.right();
        // When both sides fit, each is coloured on its own. Otherwise the whole line is cut with
        // an ellipsis and shown in a single colour.
        if (font.width(plain) > room) {
            return colored(fit(plain, room), COLOR_TEXT);
        }
        return colored(step.left(), step.left().startsWith("#") ? COLOR_ACCENT : COLOR_TEXT)
                .append(colored(" + ", COLOR_DIM))
                .append(colored(step.right(), step.right().startsWith("#") ? COLOR_ACCENT : COLOR_TEXT));
    }

    private int chip(GuiGraphicsExtractor gfx, int x1, int y, String text, int levels, boolean tooExpensive) {
        int textColor;
        int fill;
        // A step is red either when the plan marks it too expensive or when its levels reach the
        // threshold. Below that, up to CHEAP_LEVELS is green and anything above is orange.
        if (tooExpensive || levels >= AnvilMath.TOO_EXPENSIVE) {
            textColor = COLOR_BAD;
            fill = COLOR_CHIP_BAD;
        } else {
            textColor = levels <= CHEAP_LEVELS ? COLOR_GOOD : COLOR_WARN;
            fill = COLOR_SURFACE;
        }
        // The chip is right-aligned to x1 with 3 pixels of padding on each side of the text. The
        // width is returned so the caller can keep the step text clear of it.
        int width = font.width(text) + 6;
        gfx.fill(x1 - width, y, x1, y + 10, fill);
        gfx.text(font, text, x1 - width + 3, y + 1, textColor);
        return width;
    }

    private String resultText(AnvilMath.Plan current) {
        // Names are listed in row order (curses last, then by name), not in the result map's own
        // order. A result enchantment with no row here is left out.
        List<String> parts = new ArrayList<>();
        for (Holder<Enchantment> holder : enchantments) {
            Integer level = current.result().enchants().get(PlannerRules.id(holder));
            if (level != null) {
                parts.add(holder.value().description().getString() + " " + AnvilMath.roman(level));
            }
        }
        return String.join(", ", parts);
    }

    // a stepper: a '-' box, a flat strip for the value, a '+' box. A disabled box draws its sign
    // greyed out
    private void drawStepper(GuiGraphicsExtractor gfx, int x, int y, String value, int valueColor,
            boolean canDown, boolean canUp, int mouseX, int mouseY) {
        // Boxes and strip sit side by side. For x = 100 the minus box is 100 to 108, the value
        // strip 109 to 126 and the plus box 127 to 135. stepperHit uses the same bounds.
        drawBox(gfx, x, y, "-", canDown, mouseX, mouseY);
        gfx.fill(x + STEP_BOX, y, x + STEP_BOX + STEP_VALUE, y + 10, COLOR_BG);
        gfx.centeredText(font, value, x + STEP_BOX + STEP_VALUE / 2, y + 1, valueColor);
        drawBox(gfx, x + STEP_BOX + STEP_VALUE, y, "+", canUp, mouseX, mouseY);
    }

    private void drawBox(GuiGraphicsExtractor gfx, int x, int y, String sign, boolean enabled, int mouseX, int mouseY) {
        // A disabled box never shows hover, so it gives no cue that a click would do anything.
        boolean hovered = enabled && mouseX >= x && mouseX < x + STEP_BOX
                && mouseY >= y && mouseY < y + 10;
        gfx.fill(x, y, x + STEP_BOX, y + 10, hovered ? COLOR_ACCENT_DARK : COLOR_BORDER);
        gfx.fill(x + 1, y + 1, x + STEP_BOX - 1, y + 9, hovered ? COLOR_ACCENT_DARK : COLOR_SURFACE);
        gfx.centeredText(font, sign, x + STEP_BOX / 2 + 1, y + 1,
                !enabled ? COLOR_OFF : hovered ? COLOR_HEADING : COLOR_DIM);
    }

    private void drawScrollbar(GuiGraphicsExtractor gfx, int x, int top, int height, int scroll, int maxScroll) {
        if (maxScroll <= 0) {
            return;
        }
        // The thumb gets an equal share of the track per scroll position, but never less than 8
        // pixels. A 96-pixel track with maxScroll 3 gives a 24-pixel thumb, and scroll 1 puts it
        // at top + 72 * 1 / 3 = top + 24.
        int thumb = Math.max(8, height / (maxScroll + 1));
        int y = top + (height - thumb) * scroll / maxScroll;
        gfx.fill(x, top, x + 2, top + height, COLOR_SURFACE);
        gfx.fill(x, y, x + 2, y + thumb, COLOR_OFF);
    }

    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // Room for the ellipsis is taken off first, so the cut text plus "…" still fits inside
        // maxWidth. The room never drops below zero.
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("…"))) + "…";
    }

    private static String roman(int level) {
        // A centred dot shows level 0, so an unset stepper is not blank.
        return level <= 0 ? "·" : AnvilMath.roman(level);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        AnvilCostCalculatorMod.debug("Click button={} at ({}, {}) shift={} page={} screen={}x{}",
                event.button(), String.format(Locale.ROOT, "%.1f", event.x()),
                String.format(Locale.ROOT, "%.1f", event.y()), event.hasShiftDown(),
                picking ? "picker" : "editor", width, height);
        // Widgets get the click first, so buttons and the search box take precedence over grid and
        // stepper hits.
        if (super.mouseClicked(event, doubleClick)) {
            AnvilCostCalculatorMod.debug("  -> handled by widget {}", getFocused());
            return true;
        }
        if (event.button() != 1) {
            AnvilCostCalculatorMod.debug("  -> ignored: not the left button ({})", event.button());
            return false;
        }
        double mx = event.x();
        double my = event.y();
        if (picking) {
            int index = itemAt(mx, my);
            if (index < 0) {
                AnvilCostCalculatorMod.debug(
                        "  -> no item cell (grid left {}, top {}, {} cols x {} rows, scroll {}, {} items)",
                        gridLeft(), GRID_TOP, columns(), gridRows(), pickScroll, filtered.size());
                return false;
            }
            // Picking an item stores it, rebuilds the enchantment rows and moves to the editor in
            // one click.
            AnvilCostCalculatorMod.debug("  -> picked cell {}: {}", index, filtered.get(index).getItem());
            state.pick(filtered.get(index).getItem());
            loadItem();
            showPage(false);
            return true;
        }
        // shift-click jumps straight to 0 or to the maximum
        boolean jump = event.hasShiftDown();
        // The anvil-use stepper is checked before the list, because it sits in the header row
        // above LIST_TOP.
        int usesStep = stepperHit(leftEnd() - STEP_W, usesY(), mx, my);
        if (usesStep != 0) {
            // A shift-click jumps to the end the box points at. A plain click moves by one. Either
            // result is clamped to 0 through MAX_USES.
            int next = jump ? (usesStep > 0 ? MAX_USES : 0) : state.anvilUses + usesStep;
            state.anvilUses = Math.max(0, Math.min(MAX_USES, next));
            AnvilCostCalculatorMod.debug("  -> anvil uses now {}", state.anvilUses);
            dirty = true;
            return true;
        }
        if (my < LIST_TOP || mx < MARGIN || mx >= leftEnd()) {
            AnvilCostCalculatorMod.debug("  -> outside the enchantment list");
            return false;
        }
        // Screen row plus scroll gives the list index. The second check rejects clicks below the
        // last visible row, which could otherwise reach rows scrolled out of view.
        int index = (int) ((my - LIST_TOP) / ROW_H) + rowScroll;
        if (index >= enchantments.size() || (my - LIST_TOP) / ROW_H >= visibleRows()) {
            AnvilCostCalculatorMod.debug("  -> below the last row (row {}, {} rows)",
                    index, enchantments.size());
            return false;
        }
        Holder<Enchantment> holder = enchantments.get(index);
        // Matches the y used when the row's steppers were drawn, so the hit boxes line up with
        // what is on screen.
        int y = LIST_TOP + (index - rowScroll) * ROW_H + 1;
        int onItem = stepperHit(onItemX(), y, mx, my);
        if (onItem != 0) {
            // Both steppers go through the same adjust call and differ only in which level map
            // they change.
            return adjust(state.onItem, holder, onItem, jump);
        }
        int book = stepperHit(bookX(), y, mx, my);
        if (book != 0) {
            return adjust(state.books, holder, book, jump);
        }
        AnvilCostCalculatorMod.debug("  -> row {} ({}) but not on a +/- box (on item x {}, book x {})",
                index, PlannerRules.id(holder), onItemX(), bookX());
        return false;
    }

    // Which half of a -/+ pair the click hit: -1, +1, or 0 for neither. Boxes, not a threshold, so
    // a tap in the value strip between them does nothing instead of moving the level.
    static int stepperHit(int x, int y, double mx, double my) {
        // Only the 10-pixel band of the boxes counts. A click above or below the stepper returns 0
        // even when it is inside the row.
        if (my < y || my >= y + 10) {
            return 0;
        }
        if (mx >= x && mx < x + STEP_BOX) {
            return -1;
        }
        int plusX = x + STEP_BOX + STEP_VALUE;
        return mx >= plusX && mx < plusX + STEP_BOX ? 1 : 0;
    }

    private boolean adjust(Map<String, Integer> levels, Holder<Enchantment> holder, int delta, boolean jump) {
        String id = PlannerRules.id(holder);
        int current = levels.getOrDefault(id, 0);
        // A level cannot be started from 0 on an enchantment that conflicts with a chosen one. The
        // click still returns true, so it is consumed and not passed on.
        if (delta > 0 && current == 0 && conflictFor(holder) != null) {
            AnvilCostCalculatorMod.debug("  -> {} locked: conflicts with {}", id,
                    PlannerRules.id(conflictFor(holder)));
            return true;
        }
        int max = holder.value().getMaxLevel();
        // Shift jumps to the enchantment's maximum or to 0. Otherwise the level moves by one, and
        // the clamp keeps it between 0 and the maximum.
        int next = jump ? (delta > 0 ? max : 0) : current + delta;
        PlannerState.setLevel(levels, id, Math.max(0, Math.min(max, next)));
        AnvilCostCalculatorMod.debug("  -> {} {} {} -> {} (on item {}, books {})",
                levels == state.books ? "book" : "on item", id, current, levels.getOrDefault(id, 0),
                state.onItem, state.books);
        dirty = true;
        return true;
    }

    /**
     * Returns the first other row, in list order, that has an entry in either level map and is
     * incompatible with the given enchantment. Returns null when there is none.
     */
    private Holder<Enchantment> conflictFor(Holder<Enchantment> holder) {
        String id = PlannerRules.id(holder);
        for (Holder<Enchantment> other : enchantments) {
            String otherId = PlannerRules.id(other);
            if (otherId.equals(id)) {
                continue;
            }
            // Checks containsKey, so an enchantment counts as chosen as soon as either map has an
            // entry for it.
            boolean chosen = state.onItem.containsKey(otherId) || state.books.containsKey(otherId);
            if (chosen && !Enchantment.areCompatible(holder, other)) {
                return other;
            }
        }
        return null;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (super.mouseScrolled(x, y, scrollX, scrollY)) {
            return true;
        }
        // Each scroll notch moves one row or step: scrolling up gives -1 and scrolling down gives
        // +1.
        int delta = scrollY > 0 ? -1 : scrollY < 0 ? 1 : 0;
        if (picking) {
            pickScroll = Math.max(0, Math.min(maxPickScroll(), pickScroll + delta));
        } else if (x < width / 2.0) {
            rowScroll = Math.max(0, Math.min(maxRowScroll(), rowScroll + delta));
        } else {
            stepScroll = Math.max(0, stepScroll + delta);
        }
        return true;
    }

    private AnvilMath.Plan plan() {
        if (!dirty) {
            return plan;
        }
        boolean book = target.is(Items.ENCHANTED_BOOK);
        String label = book ? "Book" : target.getHoverName().getString();
        // The item goes in with its current levels and a prior-work cost of 2^uses - 1. The book
        // flag is passed through, so a book target is planned as a book.
        AnvilMath.Piece item = new AnvilMath.Piece(label, state.onItem, (1 << state.anvilUses) - 1, book);
        List<AnvilMath.Piece> books = new ArrayList<>();
        // Each chosen book level becomes its own single-enchantment piece with no prior work,
        // ordered like the rows.
        for (Holder<Enchantment> holder : enchantments) {
            Integer level = state.books.get(PlannerRules.id(holder));
            if (level != null) {
                books.add(new AnvilMath.Piece(Enchantment.getFullname(holder, level).getString(),
                        Map.of(PlannerRules.id(holder), level), 0, true));
            }
        }
        // players with infinite materials are planned without survival limits
        LocalPlayer player = minecraft.player;
        // A missing player counts as survival here, so the planner keeps its limits when no player
        // is present.
        boolean survival = player == null || !player.hasInfiniteMaterials();
        long start = System.nanoTime();
        plan = AnvilMath.plan(item, books, rules, survival);
        // The flag is cleared only after the plan is stored, so the next frame reuses it until a
        // click sets dirty again.
        dirty = false;
        AnvilCostCalculatorMod.debug("Plan for {} (+{} books, prior work {}, survival {}): {} steps, {} levels{}, {} ms",
                label, books.size(), item.repairCost(), survival, plan.steps().size(),
                plan.totalLevels(), plan.tooExpensive() ? ", TOO EXPENSIVE" : "",
                String.format(Locale.ROOT, "%.1f", (System.nanoTime() - start) / 1_000_000.0));
        for (AnvilMath.Step step : plan.steps()) {
            AnvilCostCalculatorMod.debug("  {}. {} + {} = {} lv",
                    step.index(), step.left(), step.right(), step.levels());
        }
        return plan;
    }

    // a config read that fails counts as enabled
    private static boolean readFlag(BooleanSupplier reader) {
        // Any RuntimeException from the reader is swallowed and the flag counts as set, so the
        // screen keeps drawing even when the config cannot be read.
        try {
            return reader.getAsBoolean();
        } catch (RuntimeException ignored) {
            return true;
        }
    }
}
