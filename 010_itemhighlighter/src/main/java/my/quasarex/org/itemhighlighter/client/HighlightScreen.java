/*
 * Shows a client screen where the player browses items in a scrollable grid, picks one, and edits
 * that item's saved highlight color and effect. The grid lists either the saved highlights or
 * every registered item, filtered by the search text. The constructor chooses a starting
 * selection, init() centres the panel and builds the widgets, and refresh() rebuilds the visible
 * list whenever the tab, the query or the store changes. Layout rectangles are recomputed from
 * px/py/pw/ph on every draw and input call, so drawing and hit-testing always agree. The edited
 * Highlight and its hue/saturation/value copy are shared by the palette, the colour square, the
 * hue bar and the hex box, and each change is written to HighlightStore at once, except square and
 * hue drags, which save on release.
 */
package my.quasarex.org.itemhighlighter.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.quasarex.org.client.MycelScreens;
import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightColor;
import my.quasarex.org.itemhighlighter.HighlightEffect;
import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;
import my.quasarex.org.itemhighlighter.SlotStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3x2fStack;

/**
 * The item highlighter screen: a grid of items on the left; the right side
 * edits the selected item's highlight: preview, preset palette,
 * saturation/value square, hue bar and hex code.
 */
public final class HighlightScreen extends Screen {
    /**
     * Upper bounds for the panel; init() shrinks the panel to the window size minus 8 when the
     * window is smaller.
     */
    private static final int MAX_W = 342;
    private static final int MAX_H = 204;
    private static final int PAD = 8;
    private static final int GAP = 4;
    private static final int BUTTON_H = 20;
    private static final int FIELD_H = 16;
    /**
     * Pixel size of one grid cell; the 16-pixel item sits 1 pixel inside it.
     */
    private static final int CELL = 18;
    /**
     * Grid columns used only when the panel is at full width; narrower panels get 6.
     */
    private static final int COLUMNS = 7;
    /**
     * Preview box size: an 18-pixel slot drawn at 2x scale in drawSelected.
     */
    private static final int PREVIEW = 36;
    private static final int SWATCH = 12;
    /**
     * The palette box is 8 by 3 swatches; paletteAt rejects box positions past the last preset.
     */
    private static final int PALETTE_COLS = 8;
    private static final int PALETTE_ROWS = 3;
    private static final int HUE_H = 8;
    private static final int HEX_W = 54;
    /**
     * Shifts every effect button 4 pixels right of its 22-pixel step.
     */
    private static final int EFFECT_GAP = 4;

    /** Where to come back to; may be null. */
    private final AbstractContainerScreen<?> parent;

    /**
     * Entries currently visible for the active tab and query; cellAt and drawGrid index into it,
     * and only refresh() rebuilds it.
     */
    private final List<Entry> shown = new ArrayList<>();
    /**
     * Built from the item registry on first use and then reused; null until then.
     */
    private List<Entry> allItems;
    private boolean showAll;
    private String query = "";
    /**
     * First visible grid row, kept between 0 and maxScroll() by refresh() and the input handlers.
     */
    private int scroll;

    /**
     * Null until init() runs, which is why show() checks it.
     */
    private EditBox hex;
    private Button mineTab;
    private Button allTab;
    private Button removeButton;
    private final List<EffectButton> effectButtons = new ArrayList<>();

    /**
     * An empty selectedStack means nothing is selected; selected() looks only at the stack, not
     * the key.
     */
    private String selectedKey = "";
    private ItemStack selectedStack = ItemStack.EMPTY;
    /**
     * The highlight being edited; the pickers and effect buttons replace it, and save() stores it
     * under selectedKey.
     */
    private Highlight current;
    /**
     * Each lies in 0..1. Drags set them directly, and only select() and pick() re-derive them from
     * current, so dragging the square keeps the chosen hue even at zero saturation.
     */
    private float hue;
    private float saturation;
    private float value;
    /**
     * Which control the held mouse button is moving; set in mouseClicked and cleared in
     * mouseReleased.
     */
    private Drag dragging = Drag.NONE;
    /**
     * True while code writes the hex box or applies a typed value, so onHexTyped and show() do not
     * call each other in a loop.
     */
    private boolean updatingHex;

    // Layout, recomputed in init()
    private int px;
    private int py;
    private int pw;
    private int ph;
    private int cols = COLUMNS;

    /**
     * An explicit context stack becomes the selection; otherwise the first saved key that still
     * resolves to an item is used. At this point hex is null and updateWidgets() returns early, so
     * select() only sets fields.
     */
    HighlightScreen(AbstractContainerScreen<?> parent, ItemStack context) {
        super(Component.literal("Item Highlighter"));
        this.parent = parent;
        // Set before any selection so current is never null when init() fills the hex box, even if
        // nothing gets selected.
        this.current = HighlightStore.lastUsed();
        if (context == null || context.isEmpty()) {
            for (String key : HighlightStore.entries().keySet()) {
                ItemStack stack = stackForKey(key);
                if (!stack.isEmpty()) {
                    select(key, stack);
                    break;
                }
            }
        } else {
            select(HighlightKeys.keyFor(context), context);
        }
        // Nothing selected and nothing saved: start on the all-items tab.
        showAll = !selected() && HighlightStore.entries().isEmpty();
    }

    /** A representative stack for a saved key, or empty. */
    private static ItemStack stackForKey(String key) {
        // A display id that does not parse, or that names air, yields an empty stack, so such
        // saved keys are skipped by the constructor and by mine().
        Identifier id = Identifier.tryParse(HighlightKeys.displayId(key));
        if (id == null) {
            return ItemStack.EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    private void select(String key, ItemStack stack) {
        selectedKey = key;
        // Stores a one-count copy, so the preview and grid never show the caller's stack count.
        selectedStack = stack.copyWithCount(1);
        // An item already saved opens with its current look; a new one
        // starts from whatever was used last.
        Highlight stored = HighlightStore.get(key);
        // show() does not save, so merely selecting an item writes nothing to the store until a
        // colour or effect is picked.
        show(stored != null ? stored : HighlightStore.lastUsed());
        syncHsv();
        updateWidgets();
    }

    private boolean selected() {
        return !selectedStack.isEmpty();
    }

    /**
     * True only when the selected key has a stored entry; this drives the remove button and the
     * status line.
     */
    private boolean highlighted() {
        return selected() && HighlightStore.get(selectedKey) != null;
    }

    /**
     * Replaces current and mirrors its colour into the hex box, but leaves hue/saturation/value
     * untouched; callers that need those call syncHsv().
     */
    private void show(Highlight highlight) {
        current = highlight;
        if (hex != null && !updatingHex) {
            // Setting text fires the responder; flag it so that does not write
            // back through pick() and undo the value.
            updatingHex = true;
            hex.setValue(HighlightColor.toHex(current.rgb()));
            updatingHex = false;
        }
    }

    private void syncHsv() {
        // toHsv returns hue, saturation and value in that order.
        float[] hsv = HighlightColor.toHsv(current.rgb());
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
    }

    /**
     * Used by the palette and the hex box: recolour, re-derive HSV, then store it straight away.
     */
    private void pick(int rgb) {
        show(current.recolored(rgb));
        syncHsv();
        save();
    }

    /**
     * Without a selection nothing is stored. refresh() runs because saving a new key moves it from
     * the unsaved top slot of the "mine" list into the store's order.
     */
    private void save() {
        if (selected()) {
            HighlightStore.set(selectedKey, current);
            updateWidgets();
            refresh();
        }
    }

    // === Layout ===

    private int leftX() {
        return px + PAD;
    }

    private int leftW() {
        // Grid width plus a 2-pixel gap and the 14-pixel scrollbar; with 7 columns this is 126 +
        // 16 = 142.
        return cols * CELL + 2 + 12 + 2;
    }

    private int tabY() {
        // Leaves room above the tabs for the title drawn at py + 7.
        return py + 18;
    }

    private int searchY() {
        return tabY() + BUTTON_H + GAP;
    }

    private Rect grid() {
        int top = searchY() + FIELD_H + GAP;
        // Fills the height down to the bottom padding, with at least one row. With ph = 204 the
        // grid top is py + 62, leaving 134 pixels, so 7 rows of 126 pixels.
        int rows = Math.max(1, (py + ph - PAD - top) / CELL);
        return new Rect(leftX(), top, cols * CELL, rows * CELL);
    }

    private Rect scrollbar() {
        Rect g = grid();
        return new Rect(g.right() + 2, g.y(), 14, g.h());
    }

    private int rightX() {
        // The right column starts one PAD past the scrollbar; at full width rightX is px + 158 and
        // rightEnd is px + 334.
        return leftX() + leftW() + PAD;
    }

    private int rightEnd() {
        return px + pw - PAD;
    }

    private int rightW() {
        return rightEnd() - rightX();
    }

    private Rect preview() {
        return new Rect(rightX(), tabY(), PREVIEW, PREVIEW);
    }

    private Rect palette() {
        // 96 by 36 pixels, inset 1 pixel so its border drawn in drawPalette lines up with rightX.
        return new Rect(rightX() + 1, preview().bottom() + 7, PALETTE_COLS * SWATCH, PALETTE_ROWS * SWATCH);
    }

    private Rect square() {
        Rect p = palette();
        int x = p.right() + 7;
        // Takes the width right of the palette, at least 12 pixels, and the palette height minus
        // the hue bar and gap: 36 - 8 - 4 = 24. At full width it starts at px + 262 and is 71
        // pixels wide.
        return new Rect(x, p.y(), Math.max(12, rightEnd() - 1 - x), p.h() - HUE_H - GAP);
    }

    private Rect hueBar() {
        Rect s = square();
        // Sits below the square so its bottom lines up with the palette's bottom.
        return new Rect(s.x(), s.bottom() + GAP, s.w(), HUE_H);
    }

    private int hexY() {
        return palette().bottom() + 7;
    }

    // === Widgets ===

    @Override
    protected void init() {
        // Centres the panel with a 4-pixel margin at most on each side. Any narrower panel drops
        // to 6 columns to leave room for the right column.
        pw = Math.min(MAX_W, width - 8);
        ph = Math.min(MAX_H, height - 8);
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        cols = pw >= MAX_W ? COLUMNS : 6;

        // Two tabs with a 2-pixel gap, one flush left and one flush right.
        int tabW = (leftW() - 2) / 2;
        mineTab = addRenderableWidget(Button.builder(Component.literal(tr("screen.tab.mine")), b -> showTab(false))
                .bounds(leftX(), tabY(), tabW, BUTTON_H)
                .build());
        allTab = addRenderableWidget(Button.builder(Component.literal(tr("screen.tab.all")), b -> showTab(true))
                .bounds(leftX() + leftW() - tabW, tabY(), tabW, BUTTON_H)
                .build());

        // Restoring query keeps the filter across re-init. The responder is attached after
        // setValue, so restoring it does not fire a refresh.
        EditBox search = new EditBox(font, leftX() + 1, searchY(), leftW() - 2, FIELD_H, Component.translatable("itemhighlighter.screen.search"));
        search.setMaxLength(64);
        search.setValue(query);
        search.setHint(Component.literal(VanillaUi.fit(font, tr("screen.search_hint"), leftW() - 12)));
        search.setResponder(text -> {
            query = text;
            scroll = 0;
            refresh();
        });
        addRenderableWidget(search);

        // Seven characters fit "#RRGGBB". The responder is attached after the first setValue, so
        // filling the box does not run onHexTyped.
        hex = new EditBox(font, rightX() + 1, hexY() + 1, HEX_W, FIELD_H, Component.translatable("itemhighlighter.screen.hex_color"));
        hex.setMaxLength(7);
        hex.setValue(HighlightColor.toHex(current.rgb()));
        hex.setTooltip(Tooltip.create(Component.translatable("itemhighlighter.screen.hex_color")));
        hex.setResponder(this::onHexTyped);
        addRenderableWidget(hex);

        // init() can run again, for example on resize, so old button references are dropped before
        // new ones are added.
        effectButtons.clear();
        HighlightEffect[] effects = HighlightEffect.values();
        for (int i = 0; i < effects.length; i++) {
            HighlightEffect effect = effects[i];
            // Buttons step 22 pixels apart, with the last one starting 18 pixels before rightEnd.
            int x = rightEnd() - (effects.length - i) * 22 + EFFECT_GAP;
            // The suppliers read current lazily. Clicking keeps the colour, swaps only the effect,
            // and saves at once.
            effectButtons.add(addRenderableWidget(new EffectButton(
                    x, hexY(), effect, () -> current, () -> {
                        current = new Highlight(current.rgb(), effect);
                        save();
                    })));
        }

        // Slot look and world glow settings, above the remove and back buttons.
        int bottom = py + ph - PAD - BUTTON_H;
        // Two equal columns with GAP between; the second is pushed flush against the right edge.
        int half = (rightW() - GAP) / 2;
        int secondX = rightEnd() - half;
        // One cycle button covers both the on/off setting and the style, using the mapping in
        // slotLook() and setSlotLook().
        addRenderableWidget(CycleButton.builder(HighlightScreen::lookName, slotLook())
                .withValues(SlotLook.values())
                .create(rightX(), bottom - BUTTON_H - GAP, half, BUTTON_H,
                        Component.translatable("itemhighlighter.screen.slots"),
                        (button, look) -> setSlotLook(look)))
                .setTooltip(Tooltip.create(Component.translatable("itemhighlighter.config.hotbarHighlight.desc")));
        // Toggling writes the config straight away; there is no separate apply step.
        addRenderableWidget(CycleButton.onOffBuilder(ItemHighlighterMod.worldGlow.get())
                .create(secondX, bottom - BUTTON_H - GAP, half, BUTTON_H,
                        Component.translatable("itemhighlighter.screen.world"),
                        (button, on) -> {
                            ItemHighlighterMod.worldGlow.set(on);
                            ItemHighlighterMod.config.save();
                        }))
                .setTooltip(Tooltip.create(Component.translatable("itemhighlighter.config.worldGlow.desc")));
        removeButton = addRenderableWidget(Button.builder(Component.literal(tr("screen.remove")), b -> removeSelected())
                .bounds(rightX(), bottom, half, BUTTON_H)
                .build());
        // The label depends only on whether a parent exists; onClose() decides where to go.
        addRenderableWidget(Button.builder(Component.translatable(parent != null ? "gui.back" : "gui.done"), b -> onClose())
                .bounds(secondX, bottom, half, BUTTON_H)
                .build());

        // Widgets now exist, so tab, remove and visibility states can be set, and refresh() fills
        // the grid for the first draw.
        updateWidgets();
        refresh();
    }

    /** The slot-look cycle: "off" plus every visual style. */
    private enum SlotLook {
        /**
         * Each constant other than OFF must share its name with a SlotStyle constant, because
         * lookName, slotLook and setSlotLook convert by name with valueOf, which throws
         * IllegalArgumentException on a mismatch.
         */
        GLOW,
        FRAME,
        FILL,
        OFF
    }

    private static Component lookName(SlotLook look) {
        return look == SlotLook.OFF
                ? CommonComponents.OPTION_OFF
                : Component.translatable("itemhighlighter.style." + SlotStyle.valueOf(look.name()).id());
    }

    private static SlotLook slotLook() {
        // Reports OFF whenever the hotbar highlight is disabled, whatever style is stored.
        return ItemHighlighterMod.hotbarHighlight.get()
                ? SlotLook.valueOf(ItemHighlighterMod.slotStyle.get().name())
                : SlotLook.OFF;
    }

    private static void setSlotLook(SlotLook look) {
        // Choosing OFF leaves the stored slotStyle unchanged, and the grid and preview keep
        // drawing with it.
        ItemHighlighterMod.hotbarHighlight.set(look != SlotLook.OFF);
        if (look != SlotLook.OFF) {
            ItemHighlighterMod.slotStyle.set(SlotStyle.valueOf(look.name()));
        }
        ItemHighlighterMod.config.save();
    }

    private void showTab(boolean all) {
        showAll = all;
        scroll = 0;
        updateWidgets();
        refresh();
    }

    private void updateWidgets() {
        // Called from select() before init() has built the widgets; in that case there is nothing
        // to update.
        if (removeButton == null) {
            return;
        }
        removeButton.active = highlighted();
        // The tab being shown is disabled; the other switches to it.
        mineTab.active = showAll;
        allTab.active = !showAll;
        // With no selection the hex box and effect buttons hide, matching the placeholder box
        // drawn in their place.
        hex.visible = selected();
        effectButtons.forEach(b -> b.visible = selected());
    }

    private void onHexTyped(String text) {
        if (updatingHex) {
            return;
        }
        // Accepts the colour with or without a leading "#", so "ff8800" is read as "#ff8800". Text
        // that does not parse is ignored, leaving the last valid colour in place while the user
        // types.
        String raw = text.trim();
        Integer parsed = HighlightColor.parse(raw.startsWith("#") ? raw : "#" + raw);
        if (parsed != null) {
            // Raising the flag stops show() from rewriting the box mid-typing, which would
            // reformat what the user entered.
            updatingHex = true;
            pick(parsed);
            updatingHex = false;
        }
    }

    private void removeSelected() {
        // Widgets and the list update only when the store reports a removal. The item stays
        // selected and reappears at the top of the "mine" list as unsaved.
        if (selected() && HighlightStore.remove(selectedKey)) {
            updateWidgets();
            refresh();
        }
    }

    // === Data ===

    private void refresh() {
        shown.clear();
        // The query is lowercased and matched against the key as stored and against the lowercased
        // hover name, so an entry matches if either contains it. An empty query keeps every entry.
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        for (Entry entry : showAll ? allItems() : mine()) {
            if (!wanted.isEmpty()
                    && !entry.key().contains(wanted)
                    && !entry.stack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(wanted)) {
                continue;
            }
            shown.add(entry);
        }
        // The list may have shrunk, so the scroll position is clamped back into range.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /**
     * An unsaved selection is listed first so it stays visible and clickable. Saved keys follow in
     * the store's iteration order, and the selected key reuses selectedStack instead of a fresh
     * registry stack.
     */
    private List<Entry> mine() {
        List<Entry> out = new ArrayList<>();
        if (selected() && !highlighted()) {
            out.add(new Entry(selectedKey, selectedStack));
        }
        for (String key : HighlightStore.entries().keySet()) {
            ItemStack stack = key.equals(selectedKey) ? selectedStack : stackForKey(key);
            if (!stack.isEmpty()) {
                out.add(new Entry(key, stack));
            }
        }
        return out;
    }

    private List<Entry> allItems() {
        // Filled once and kept for the screen's lifetime. Air is skipped, and each key comes from
        // HighlightKeys.typeId.
        if (allItems == null) {
            allItems = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item != Items.AIR) {
                    ItemStack stack = new ItemStack(item);
                    allItems.add(new Entry(HighlightKeys.typeId(stack), stack));
                }
            }
        }
        return allItems;
    }

    private int maxScroll() {
        // Rows rounded up, less the visible rows. For example, 15 entries in 7 columns give 3
        // rows, and a 7-row grid leaves a maxScroll of 0.
        int rows = (shown.size() + cols - 1) / cols;
        return Math.max(0, rows - grid().h() / CELL);
    }

    // === Rendering ===

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(gfx, mouseX, mouseY, partialTick);
        // Panel and title go in the background pass. The saved-highlight count is fitted to the
        // right column and right-aligned.
        VanillaUi.panel(gfx, px, py, pw, ph);

        VanillaUi.label(gfx, font, title.getString(), leftX(), py + 7, VanillaUi.LABEL, leftW());
        String count = VanillaUi.fit(font, tr("screen.count", HighlightStore.entries().size()), rightW());
        gfx.text(font, count, rightEnd() - font.width(count), py + 7, VanillaUi.DIM, false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
        drawGrid(gfx, mouseX, mouseY);
        if (selected()) {
            drawSelected(gfx);
            drawPalette(gfx, mouseX, mouseY);
            drawPicker(gfx);
            // The effect label sits one field row plus 6 pixels below the hex row.
            String effect = I18n.get("itemhighlighter.effect." + current.effect().id());
            VanillaUi.label(gfx, font, tr("screen.effect", effect), rightX(), hexY() + 18 + 6, VanillaUi.LABEL, rightW());
        } else {
            // With nothing selected, one box from the tab row down past the hex row replaces the
            // editor, with a hint naming the open key.
            Rect box = new Rect(rightX(), tabY(), rightW(), hexY() + BUTTON_H + 14 - tabY());
            VanillaUi.inset(gfx, box.x(), box.y(), box.w(), box.h(), VanillaUi.BODY);
            wrapped(gfx, tr("screen.nothing_selected", keyName()), box.x() + 6, box.y() + 6, box.w() - 12, VanillaUi.LABEL);
        }
    }

    private void drawGrid(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        Rect g = grid();
        // Every cell gets a slot frame, including cells beyond the last entry.
        for (int y = g.y(); y < g.bottom(); y += CELL) {
            for (int x = g.x(); x < g.right(); x += CELL) {
                VanillaUi.slot(gfx, x, y);
            }
        }
        Rect bar = scrollbar();
        VanillaUi.scrollbar(gfx, bar.x(), bar.y(), bar.h(), scroll, maxScroll());
        if (shown.isEmpty()) {
            // A blank query means the list itself is empty; otherwise the query filtered
            // everything out.
            String text = tr(query.isBlank() ? "screen.empty" : "screen.no_match", keyName());
            VanillaUi.inset(gfx, g.x(), g.y(), g.w(), g.h(), VanillaUi.BODY);
            wrapped(gfx, text, g.x() + 5, g.y() + 6, g.w() - 10, VanillaUi.LABEL);
            return;
        }
        int hovered = cellAt(mouseX, mouseY);
        SlotStyle style = ItemHighlighterMod.slotStyle.get();
        // Only entries in visible rows are drawn. With scroll 2, 7 columns and 7 rows, indices 14
        // up to min(size, 63) are drawn.
        int first = scroll * cols;
        int last = Math.min(shown.size(), first + (g.w() / CELL) * (g.h() / CELL));
        for (int i = first; i < last; i++) {
            Entry entry = shown.get(i);
            int x = g.x() + (i - first) % cols * CELL + 1;
            int y = g.y() + (i - first) / cols * CELL + 1;
            boolean isSelected = entry.key().equals(selectedKey);
            Highlight highlight = HighlightStore.get(entry.key());
            if (highlight != null) {
                // The selected cell shows current rather than the stored value, so an unsaved drag
                // previews live. Entries with no stored highlight get no overlay.
                SlotHighlight.draw(gfx, isSelected ? current : highlight, style, x, y);
            }
            gfx.item(entry.stack(), x, y);
            if (isSelected) {
                // -1 is opaque white in ARGB.
                gfx.outline(x - 1, y - 1, 18, 18, -1);
            }
            // Both values are absolute list indices, because cellAt adds the scroll offset.
            if (i == hovered) {
                gfx.fill(x, y, x + 16, y + 16, VanillaUi.HOVER);
                gfx.setTooltipForNextFrame(font, entry.stack(), mouseX, mouseY);
            }
        }
    }

    /** The grid cell under a point, or -1. */
    private int cellAt(double mouseX, double mouseY) {
        Rect g = grid();
        if (!g.contains(mouseX, mouseY)) {
            return -1;
        }
        // Adds the scroll to the row under the cursor to get an absolute index. With scroll 1, 7
        // columns and the cursor 40 pixels down and 20 across, that is (1 + 2) * 7 + 1 = 22. Cells
        // past the end of the list return -1.
        int index = (scroll + (int) (mouseY - g.y()) / CELL) * cols + (int) (mouseX - g.x()) / CELL;
        return index < shown.size() ? index : -1;
    }

    private void drawSelected(GuiGraphicsExtractor gfx) {
        Rect p = preview();
        Matrix3x2fStack pose = gfx.pose();
        // Drawing at 2x turns the 18-pixel slot into the 36-pixel preview; offsets inside are in
        // scaled units.
        pose.pushMatrix();
        pose.translate(p.x(), p.y());
        pose.scale(2.0F, 2.0F);
        VanillaUi.slot(gfx, 0, 0);
        SlotHighlight.draw(gfx, current, ItemHighlighterMod.slotStyle.get(), 1, 1);
        gfx.item(selectedStack, 1, 1);
        pose.popMatrix();

        int x = p.right() + 6;
        int room = rightEnd() - x;
        VanillaUi.label(gfx, font, selectedStack.getHoverName().getString(), x, p.y() + 3, VanillaUi.LABEL, room);
        // The display id, with a marker when the key is an exact one.
        String id = HighlightKeys.displayId(selectedKey)
                + (HighlightKeys.isExactKey(selectedKey) ? " (" + tr("exact") + ")" : "");
        VanillaUi.label(gfx, font, id, x, p.y() + 14, VanillaUi.DIM, room);
        VanillaUi.label(gfx, font, tr(highlighted() ? "screen.highlighted" : "screen.pick_color"), x, p.y() + 25,
                highlighted() ? VanillaUi.GOOD : VanillaUi.DIM, room);
    }

    private void drawPalette(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        Rect r = palette();
        // A 1-pixel frame around the palette.
        VanillaUi.inset(gfx, r.x() - 1, r.y() - 1, r.w() + 2, r.h() + 2, VanillaUi.SLOT_FILL);
        int hovered = paletteAt(mouseX, mouseY);
        int picked = -1;
        // Finds the swatch equal to the current colour, only when the effect uses a colour; if
        // several presets match, the last one wins.
        for (int i = 0; i < HighlightColor.PRESETS.length; i++) {
            int x = r.x() + i % PALETTE_COLS * SWATCH;
            int y = r.y() + i / PALETTE_COLS * SWATCH;
            int rgb = HighlightColor.PRESETS[i].rgb();
            gfx.fill(x, y, x + SWATCH, y + SWATCH, 0xFF000000 | rgb);
            if (rgb == current.rgb() && current.effect().usesColor()) {
                picked = i;
            }
        }
        // The hover ring is drawn first, so the white ring of the picked swatch stays on top when
        // both are the same swatch.
        if (hovered >= 0) {
            ring(gfx, r, hovered, 0xA0FFFFFF);
            HighlightColor.Preset preset = HighlightColor.PRESETS[hovered];
            // Builds the name key from the preset name, lowercased with spaces turned to
            // underscores; a preset named "Light Blue" would look up
            // "itemhighlighter.color.light_blue".
            String key = "itemhighlighter.color." + preset.name().toLowerCase(Locale.ROOT).replace(' ', '_');
            gfx.setTooltipForNextFrame(font,
                    Component.translatable(key).append("  " + HighlightColor.toHex(preset.rgb())),
                    mouseX,
                    mouseY);
        }
        if (picked >= 0) {
            ring(gfx, r, picked, -1);
        }
    }

    /**
     * A ring in the given colour with a dark inner ring, so it reads on both light and dark
     * swatches.
     */
    private static void ring(GuiGraphicsExtractor gfx, Rect palette, int index, int argb) {
        int x = palette.x() + index % PALETTE_COLS * SWATCH;
        int y = palette.y() + index / PALETTE_COLS * SWATCH;
        gfx.outline(x, y, SWATCH, SWATCH, argb);
        gfx.outline(x + 1, y + 1, SWATCH - 2, SWATCH - 2, 0xA0000000);
    }

    private int paletteAt(double mouseX, double mouseY) {
        Rect r = palette();
        if (!r.contains(mouseX, mouseY)) {
            return -1;
        }
        // Row times 8 plus column; a point 14 pixels down and 30 across gives 1 * 8 + 2 = 10.
        int index = (int) ((mouseY - r.y()) / SWATCH) * PALETTE_COLS + (int) ((mouseX - r.x()) / SWATCH);
        return index < HighlightColor.PRESETS.length ? index : -1;
    }

    private void drawPicker(GuiGraphicsExtractor gfx) {
        Rect sq = square();
        VanillaUi.inset(gfx, sq.x() - 1, sq.y() - 1, sq.w() + 2, sq.h() + 2, VanillaUi.SLOT_FILL);
        // Each column is a vertical gradient from full value at that column's saturation down to
        // black. Dividing by w - 1 puts saturation 0 in the first column and 1 in the last; the
        // 12-pixel minimum width keeps the divisor positive.
        for (int x = 0; x < sq.w(); x++) {
            int top = HighlightColor.hsv(hue, x / (float) (sq.w() - 1), 1.0F);
            gfx.fillGradient(sq.x() + x, sq.y(), sq.x() + x + 1, sq.bottom(), 0xFF000000 | top, 0xFF000000);
        }
        // The inverse of the pickFromSquare mapping, so the marker lands where the click was.
        int markX = sq.x() + Math.round(saturation * (sq.w() - 1));
        int markY = sq.y() + Math.round((1.0F - value) * (sq.h() - 1));
        gfx.outline(markX - 3, markY - 3, 7, 7, 0xFF000000);
        gfx.outline(markX - 2, markY - 2, 5, 5, -1);

        Rect hb = hueBar();
        VanillaUi.inset(gfx, hb.x() - 1, hb.y() - 1, hb.w() + 2, hb.h() + 2, VanillaUi.SLOT_FILL);
        for (int x = 0; x < hb.w(); x++) {
            // Hue is x / w here, the same scale pickFromHue reads back, so the last column stays
            // below 1.
            gfx.fill(hb.x() + x, hb.y(), hb.x() + x + 1, hb.bottom(), 0xFF000000 | HighlightColor.hsv(x / (float) hb.w(), 1.0F, 1.0F));
        }
        int markHue = hb.x() + Math.round(hue * (hb.w() - 1));
        // A black bar 5 pixels wide behind a white one 3 pixels wide, each overhanging the bar by
        // 2 and 1 pixels.
        gfx.fill(markHue - 2, hb.y() - 2, markHue + 3, hb.bottom() + 2, 0xFF000000);
        gfx.fill(markHue - 1, hb.y() - 1, markHue + 2, hb.bottom() + 1, -1);
    }

    // === Input ===

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as buttons and edit boxes get the click first.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() != 1) {
            return false;
        }
        double mouseX = event.x();
        double mouseY = event.y();
        // Clears edit-box focus so a later key press can close the screen through keyPressed.
        setFocused(null);

        // Checks run in order: grid, scrollbar, then the controls that need a selection.
        int cell = cellAt(mouseX, mouseY);
        if (cell >= 0) {
            Entry entry = shown.get(cell);
            select(entry.key(), entry.stack());
            // A new selection changes the "mine" list: the previous unsaved item drops out and the
            // new one is added at the top.
            refresh();
            return true;
        }
        // The scrollbar only starts a drag when there is something to scroll.
        if (scrollbar().contains(mouseX, mouseY) && maxScroll() > 0) {
            dragging = Drag.SCROLLER;
            dragScroller(mouseY);
            return true;
        }
        if (!selected()) {
            return false;
        }
        int preset = paletteAt(mouseX, mouseY);
        if (preset >= 0) {
            pick(HighlightColor.PRESETS[preset].rgb());
            return true;
        }
        // The 2-pixel margin lets a click just outside the square pick, clamped to its edge.
        if (square().grow(2).contains(mouseX, mouseY)) {
            dragging = Drag.SQUARE;
            pickFromSquare(mouseX, mouseY);
            return true;
        }
        if (hueBar().grow(2).contains(mouseX, mouseY)) {
            dragging = Drag.HUE;
            pickFromHue(mouseX);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Routes movement to the control grabbed on click; with no drag active, the parent handles
        // it, for example for text selection in the edit boxes.
        switch (dragging) {
            case SQUARE -> pickFromSquare(event.x(), event.y());
            case HUE -> pickFromHue(event.x());
            case SCROLLER -> dragScroller(event.y());
            default -> {
                return super.mouseDragged(event, dragX, dragY);
            }
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Square and hue drags are stored once, on release, not on every move; scrollbar drags
        // store nothing.
        Drag was = dragging;
        dragging = Drag.NONE;
        if (was == Drag.SQUARE || was == Drag.HUE) {
            save();
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Covers the grid and scrollbar column within the grid's height. Each wheel event moves
        // exactly one row, whatever its magnitude.
        if (mouseX >= leftX() && mouseX < leftX() + leftW() && mouseY >= grid().y() && mouseY < grid().bottom()) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll + (vertical > 0 ? -1 : vertical < 0 ? 1 : 0)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The parent handles the key first, so a focused edit box consumes typing.
        if (super.keyPressed(event)) {
            return true;
        }
        // Pressing the open-key (or the inventory key) outside a text field
        // backs out, so it toggles.
        if (!(getFocused() instanceof EditBox)
                && (HighlightClient.OPEN_KEY.matches(event)
                        || Minecraft.getInstance().options.keyInventory.matches(event))) {
            onClose();
            return true;
        }
        return false;
    }

    private void dragScroller(double mouseY) {
        Rect bar = scrollbar();
        // The 2 and SCROLLER_H treat the thumb as 15 pixels tall inside a 1-pixel border. With the
        // default 126-pixel grid, travel is 109. A cursor at bar.y + 8.5 gives 0, and at bar.y + 117.5
        // gives 1.
        double travel = bar.h() - 2 - VanillaUi.SCROLLER_H;
        double at = (mouseY - bar.y() - 1.0 - 7.5) / travel;
        // The clamped fraction is scaled to maxScroll and rounded; with maxScroll 4 and a fraction
        // of 0.6, 2.4 rounds to row 2.
        scroll = (int) Math.round(Math.max(0.0, Math.min(1.0, at)) * maxScroll());
    }

    private void pickFromSquare(double mouseX, double mouseY) {
        Rect r = square();
        // Clamped to 0..1, so dragging past the square pins the colour at an edge. It updates
        // current without saving.
        saturation = (float) Math.max(0.0, Math.min(1.0, (mouseX - r.x()) / (r.w() - 1.0)));
        value = (float) Math.max(0.0, Math.min(1.0, 1.0 - (mouseY - r.y()) / (r.h() - 1.0)));
        show(current.recolored(HighlightColor.hsv(hue, saturation, value)));
    }

    private void pickFromHue(double mouseX) {
        Rect r = hueBar();
        // The hue is capped at 0.999, so the far right never reaches 1.0, and it is kept on the
        // same x / w scale as the drawn bar.
        hue = (float) Math.max(0.0, Math.min(0.999, (mouseX - r.x()) / (double) r.w()));
        show(current.recolored(HighlightColor.hsv(hue, saturation, value)));
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    @Override
    public void onClose() {
        Minecraft minecraft = Minecraft.getInstance();
        // Back to the inventory only while the player is still in it.
        boolean stillOpen = parent != null
                && minecraft.player != null
                && (minecraft.player.containerMenu == parent.getMenu() || parent instanceof CreativeModeInventoryScreen);
        MycelScreens.open(stillOpen ? parent : null);
    }

    // === Helpers ===

    private static String tr(String path, Object... args) {
        // Every key is under the "itemhighlighter." prefix, with optional format arguments.
        return I18n.get("itemhighlighter." + path, args);
    }

    /** The display name of the key bound to the open key. */
    private static String keyName() {
        return HighlightClient.OPEN_KEY.getTranslatedKeyMessage().getString();
    }

    private void wrapped(GuiGraphicsExtractor gfx, String text, int x, int y, int width, int color) {
        // Splits the text to the width and steps down 11 pixels per line.
        for (FormattedCharSequence line : font.split(Component.literal(text), width)) {
            gfx.text(font, line, x, y, color, false);
            y += 11;
        }
    }

    private enum Drag {
        NONE,
        SQUARE,
        HUE,
        SCROLLER
    }

    /** A grid cell's content: the highlight key and a stack showing it. */
    private record Entry(String key, ItemStack stack) {}

    /**
     * contains() includes the left and top edges but not the right and bottom, and grow() widens
     * every side by the amount given.
     */
    private record Rect(int x, int y, int w, int h) {
        boolean contains(double px, double py) {
            return px >= x && py >= y && px < x + w && py < y + h;
        }

        Rect grow(int by) {
            return new Rect(x - by, y - by, w + by * 2, h + by * 2);
        }

        int right() {
            return x + w;
        }

        int bottom() {
            return y + h;
        }
    }
}
