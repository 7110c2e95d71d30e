/*
 * Builds and runs an in-game brewing guide screen, opened from a brewing stand or without one when
 * parent is null. The constructor takes one snapshot of the brewing data and the player's item
 * counts, builds the sorted potion and ingredient lists, and restores or preselects the selection
 * in the shared GuideState. filter() then fills the left grid list and buildRows() fills the right
 * detail rows. Rendering reads only those lists plus geometry helpers derived from width and
 * height, and hit testing reuses the same helpers. Clicks, typing and scrolling change GuideState
 * and re-run filter, buildRows or rebuildWidgets as needed.
 */
package my.quasarex.org.brewingplus.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import my.quasarex.org.brewingplus.BrewGraph;
import my.quasarex.org.brewingplus.BrewingPlusMod;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;

/**
 * The Brewing Guide: every potion you can actually brew, and what every
 * ingredient does.
 */
public final class GuideScreen extends Screen {
    // -- layout ---------------------------------------------------------
    static final int TITLE_BAR = 18;
    static final int MARGIN = 8;
    /**
     * Grid cell size in pixels: a 16px item drawn at x+1 inside a 1px border, with the last pixel
     * left as the gap to the next cell.
     */
    static final int CELL = 18;
    /**
     * Height of a non-header detail row, sized for two text lines drawn at y+2 and y+12 plus an
     * item icon at y+3.
     */
    static final int ROW_H = 22;
    static final int HEADER_H = 14;
    /**
     * Space reserved at the bottom for the buttons, which sit at height - FOOTER + 6 and are 20px
     * tall; the panels and grid stop above it.
     */
    static final int FOOTER = 32;

    static final int TAB_Y = 24;
    static final int TAB_H = 14;
    static final int SEARCH_Y = 42;
    static final int CHIP_Y = 60;
    static final int CHIP_H = 12;
    /**
     * Y of the first detail row; rowAt, rowsFitting and maxRowScroll all measure from here, so
     * changing it moves drawing and hit testing together.
     */
    static final int DETAIL_TOP = 50;
    /**
     * Number of text lines in the pinned summary; summaryTop reserves SUMMARY_LINES * LINE_H
     * pixels for it.
     */
    static final int SUMMARY_LINES = 2;
    static final int LINE_H = 11;

    // -- state ------------------------------------------------------------
    private final BrewingStandScreen parent;
    /** Shared across openings of the guide — tab, search, form chips and the have-all toggle. */
    private final GuideState state = GuideState.CURRENT;
    /**
     * Snapshot taken once in the constructor after BrewingData.invalidate(); it is not refreshed
     * while the screen stays open.
     */
    private final BrewingData data;
    /**
     * Item id to total count, taken once at open from the inventory plus the stand's ingredient
     * slot; canBrew, pickReagents and every "×n" label read it.
     */
    private final Map<String, Integer> counts;
    /**
     * Brewable potion keys in sortedPotions order; the tab label, selection checks and
     * clickable-row checks all use this list.
     */
    private final List<String> allPotions;
    /**
     * Reagents from the graph, followed by the ids of any unknown reagents the data reports.
     */
    private final List<String> allReagents;
    /**
     * What the grid shows for the current tab, rebuilt by filter(); cell indices from cellAt index
     * into it.
     */
    private List<String> filtered = List.of();
    /**
     * Detail rows for the current selection, rebuilt by buildRows(); rowAt returns indices into
     * it.
     */
    private List<Row> rows = List.of();
    /**
     * Grid scroll counted in grid rows, not pixels.
     */
    private int gridScroll;
    /**
     * Index of the first detail row drawn; it is clamped to maxRowScroll on every render.
     */
    private int rowScroll;

    // -- widgets + labels -----------------------------------------------------
    private EditBox search;
    /**
     * Exists only while the Potions tab is showing and is null on the Ingredients tab, so every
     * use checks for null.
     */
    private Button trackButton;
    static final String HAVE_LABEL = "Have all";
    /**
     * ARGB fill for the toggle background while the have-all filter is on.
     */
    static final int HAVE_ON = 0xFF1F4D2B; // green when the filter is on

    public GuideScreen(BrewingStandScreen parent) {
        super(Component.literal("Brewing+"));
        this.parent = parent;
        Minecraft minecraft = Minecraft.getInstance();

        // Rebuild from current data and a fresh inventory count.
        BrewingData.invalidate();
        this.data = BrewingData.get();
        // Without a stand, only the player's inventory is counted.
        this.counts = inventoryCounts(minecraft, parent == null ? null : parent.getMenu());
        this.allPotions = sortedPotions(data);
        this.allReagents = new ArrayList<>(data.graph().reagents());
        // Unknown reagents are appended after the graph's reagents, so they come last in the
        // Ingredients grid.
        for (ItemStack unknown : data.unknownReagents()) {
            allReagents.add(BrewingData.idOf(unknown.getItem()));
        }

        // Keep the remembered selection only if it still exists here.
        if (state.selected != null && !allPotions.contains(state.selected)) {
            state.selected = null;
        }
        if (state.selectedReagent != null && !allReagents.contains(state.selectedReagent)) {
            state.selectedReagent = null;
        }
        // Runs after the stale selections are cleared, so a cleared one can be replaced by the
        // tracked potion or the stand's contents.
        preselectFromStand();

        // filter() and buildRows() both read state, so they run only after the selection is
        // settled.
        filter();
        buildRows();
        BrewingPlusMod.debug("Guide opened: {} potions, {} reagents, source {}, selected {}",
                allPotions.size(), allReagents.size(), data.source(), state.selected);
    }

    /**
     * What the player carries, plus the ingredient already loaded into this stand.
     */
    static Map<String, Integer> inventoryCounts(Minecraft minecraft, BrewingStandMenu menu) {
        // Keys are item ids, and merge sums every stack of the same item, so stacks of 64 and 10
        // of one item give 74. Equipment slots are not counted.
        Map<String, Integer> counts = new HashMap<>();
        LocalPlayer player = minecraft.player;
        if (player != null) {
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                if (!stack.isEmpty()) {
                    counts.merge(BrewingData.idOf(stack.getItem()), stack.getCount(), Integer::sum);
                }
            }
        }
        // menu is null when the guide was opened without a stand.
        if (menu != null) {
            // Slot 3 is the stand's ingredient slot.
            ItemStack ingredient = menu.getSlot(StandHint.INGREDIENT_SLOT).getItem();
            if (!ingredient.isEmpty()) {
                counts.merge(BrewingData.idOf(ingredient.getItem()), ingredient.getCount(), Integer::sum);
            }
        }
        return counts;
    }

    /** Bottles of this potion in the player's inventory and the open stand's bottle slots. */
    private int bottleCount(String key) {
        // Matches by potion key rather than item id, so only bottles of exactly this potion are
        // counted; stand slots 0 to 2 are the bottle slots. The minecraft field is guarded because
        // it can be null before the screen is set up.
        int count = 0;
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player != null) {
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                if (!stack.isEmpty() && BrewingData.keyOf(stack).equals(key)) count += stack.getCount();
            }
        }
        if (parent != null) {
            for (int slot = 0; slot < 3; slot++) {
                ItemStack stack = parent.getMenu().getSlot(slot).getItem();
                if (!stack.isEmpty() && BrewingData.keyOf(stack).equals(key)) count += stack.getCount();
            }
        }
        return count;
    }

    // -- ordering ---------------------------------------------------------------

    /** Potions ordered by bottle form, then by registry order, then by key. */
    static List<String> sortedPotions(BrewingData data) {
        // The registry id breaks ties within a form, and the raw key breaks the rest, so the order
        // is deterministic. For example, two unregistered keys of the same form both get
        // Integer.MAX_VALUE and fall back to alphabetical order.
        List<String> out = new ArrayList<>(data.brewable());
        out.sort(Comparator
            .comparingInt(GuideScreen::formOrder)
            .thenComparingInt(GuideScreen::potionOrder)
            .thenComparing(key -> key));
        return out;
    }

    /**
     * Returns the index of the first form whose item matches the key's item, skipping index 0, so
     * the first form's item never decides the order. A key whose item no form lists gets
     * forms.length: with four forms, a match at forms[2] returns 2 and no match returns 4, which
     * sorts after all others.
     */
    private static int formOrder(String key) {
        String item = BrewGraph.itemOf(key);
        GuideState.Form[] forms = GuideState.Form.values();
        for (int index = 1; index < forms.length; index++) { // skip the first form
            if (forms[index].item.equals(item)) return index;
        }
        return forms.length;
    }

    /**
     * Registry id of the key's potion, or Integer.MAX_VALUE when the potion is unregistered or its
     * id fails to parse, so such keys sort last instead of breaking the sort.
     */
    private static int potionOrder(String key) {
        try {
            Potion potion = BuiltInRegistries.POTION.getValue(Identifier.parse(BrewGraph.potionOf(key)));
            return potion == null ? Integer.MAX_VALUE : BuiltInRegistries.POTION.getId(potion);
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    // -- selection ----------------------------------------------------------------

    /** The potion to show on open: the current selection, else what's tracked, else what's in the stand. */
    private void preselectFromStand() {
        // An existing selection always wins; the tracked potion counts only if it is still
        // brewable here.
        if (state.selected != null) return;
        if (state.tracked != null && allPotions.contains(state.tracked)) {
            state.selected = state.tracked;
            return;
        }
        if (parent == null) return;
        // Takes the first of the three bottle slots that holds a potion the guide lists.
        for (int slot = 0; slot < 3; slot++) {
            ItemStack stack = parent.getMenu().getSlot(slot).getItem();
            if (!stack.isEmpty() && allPotions.contains(BrewingData.keyOf(stack))) {
                state.selected = BrewingData.keyOf(stack);
                return;
            }
        }
    }

    /** Can this potion be brewed from water with what the player carries? */
    private boolean canBrew(String bottle) {
        // Checks the route from water against the counts snapshot, so items picked up while the
        // guide is open are not reflected.
        return BrewGraph.canBrew(data.routeFromWater(bottle), counts);
    }

    // -- filtering -------------------------------------------------------------------

    private void filter() {
        // The query is trimmed and lower-cased with Locale.ROOT, so name matching ignores case.
        // Keys are compared as they are, against the lower-cased query.
        String query = state.search.trim().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        // Potions must pass the form chip, then the have-all toggle, then the query. Ingredients
        // are filtered only by the query.
        if (state.tab == GuideState.Tab.POTIONS) {
            for (String bottle : allPotions) {
                if (!state.form.accepts(bottle)) continue;
                if (state.brewableOnly && !canBrew(bottle)) continue;
                if (query.isEmpty() || potionMatches(bottle, query)) out.add(bottle);
            }
        } else {
            for (String reagent : allReagents) {
                String name = PotionText.name(reagentStack(reagent)).toLowerCase(Locale.ROOT);
                // An ingredient matches on its display name or its id.
                if (query.isEmpty() || name.contains(query) || reagent.contains(query)) out.add(reagent);
            }
        }
        this.filtered = out;
        // The list has changed, so the grid returns to the top; renderGrid also clamps gridScroll
        // each frame.
        gridScroll = 0;
    }

    /** Name (and loosely, key) match on the potion and the ingredients of its route. */
    private boolean potionMatches(String bottle, String query) {
        // Matches the potion's full name or key, then the names of every reagent, alternatives
        // included, on its route from water. Typing an ingredient's name therefore lists the
        // potions that need it, but only along that one route and not other recipes.
        if (PotionText.full(data.bottle(bottle)).toLowerCase(Locale.ROOT).contains(query)
            || bottle.contains(query)) return true;
        BrewGraph.Route route = data.routeFromWater(bottle);
        if (route != null) {
            for (BrewGraph.Edge step : route.steps()) {
                for (String reagent : step.reagents()) {
                    if (PotionText.name(data.reagent(reagent)).toLowerCase(Locale.ROOT).contains(query)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Unknown reagents have no stack in data.reagent, so they fall back to the matching unknown
     * stack by id; the result is empty if neither source has the id.
     */
    private ItemStack reagentStack(String id) {
        ItemStack stack = data.reagent(id);
        if (stack.isEmpty()) {
            for (ItemStack unknown : data.unknownReagents()) {
                if (BrewingData.idOf(unknown.getItem()).equals(id)) return unknown;
            }
        }
        return stack;
    }

    // -- detail model --------------------------------------------------------------------

    private static final class Row {
        /**
         * A header row uses HEADER_H and draws only text, the right note and an underline. Other
         * rows use ROW_H, switch to two lines when text2 is set, and are clickable when bottle or
         * reagent is set.
         */
        boolean header;
        String badge;         // step number, rendered in a tag
        ItemStack icon = ItemStack.EMPTY;
        String text = "";
        int color = Theme.TEXT;
        ItemStack icon2 = ItemStack.EMPTY;
        String text2 = "";
        int color2 = Theme.TEXT;
        String right = "";    // right-aligned annotation
        int rightColor = Theme.DIM;
        /**
         * Left null for wildcard sources, which cannot be selected.
         */
        String bottle;        // fully-qualified potion to select on click
        String reagent;       // reagent to select on click (Ingredients tab)

        static Row header(String text) {
            Row row = new Row();
            row.header = true;
            row.text = text;
            row.color = Theme.DIM;
            return row;
        }

        /**
         * Scrolling, fitting and hit testing all add up row heights through this method.
         */
        int height() {
            return header ? HEADER_H : ROW_H;
        }

        static Row note(String text, int color) {
            Row row = new Row();
            row.text = text;
            row.color = color;
            return row;
        }
    }

    /**
     * Scroll returns to the top for each new selection. The list stays empty when the current tab
     * has nothing selected, and renderDetail shows its placeholder instead.
     */
    private void buildRows() {
        rowScroll = 0;
        List<Row> out = new ArrayList<>();
        if (state.tab == GuideState.Tab.POTIONS && state.selected != null) {
            potionRows(state.selected, out);
        } else if (state.tab == GuideState.Tab.INGREDIENTS && state.selectedReagent != null) {
            reagentRows(state.selectedReagent, out);
        }
        rows = out;
    }

    /**
     * Builds up to three sections: the route from water with one numbered row per step, the
     * bottles this potion brews into, and the other edges that also produce it, leaving out the
     * edge the route already shows.
     */
    private void potionRows(String bottle, List<Row> out) {
        BrewGraph.Route route = data.routeFromWater(bottle);

        Row howTo = Row.header("How to brew");
        howTo.right = "1 ingredient = 3 bottles";
        out.add(howTo);
        if (route == null) {
            out.add(Row.note("No known recipe chain makes this", Theme.BAD));
        } else {
            Row start = new Row();
            start.icon = data.bottle(route.start());
            start.text = "Start: " + PotionText.name(start.icon);
            // Counts bottles of the route's starting potion in the inventory and the stand.
            int bottles = bottleCount(route.start());
            start.right = "have " + bottles;
            start.rightColor = bottles > 0 ? Theme.GOOD : Theme.DIM;
            out.add(start);

            // One entry per step: a reagent the player carries for that step, or null when none of
            // its alternatives is carried.
            List<String> picks = BrewGraph.pickReagents(route, counts);
            for (int i = 0; i < route.steps().size(); i++) {
                BrewGraph.Edge step = route.steps().get(i);
                String pick = picks.get(i);
                // When nothing is carried for a step, the first alternative is shown in the bad
                // colour so the player knows what to fetch.
                String reagent = pick != null ? pick : step.reagents().get(0);
                Row row = new Row();
                row.badge = String.valueOf(i + 1);
                row.icon = data.reagent(reagent);
                // "(or other)" marks steps that accept more than one reagent.
                row.text = PotionText.name(row.icon) + (step.reagents().size() > 1 ? " (or other)" : "");
                row.color = pick != null ? Theme.GOOD : Theme.BAD;
                row.icon2 = data.bottle(step.to());
                row.text2 = "→ " + PotionText.full(row.icon2);
                int have = counts.getOrDefault(reagent, 0);
                row.right = "×" + have;
                row.rightColor = have > 0 ? Theme.GOOD : Theme.BAD;
                // Clicking this row opens the ingredient on the Ingredients tab.
                row.reagent = reagent;
                out.add(row);
            }
        }

        // Each outgoing edge is shown with its first reagent only.
        List<BrewGraph.Edge> next = data.graph().edgesFrom(bottle);
        if (!next.isEmpty()) {
            out.add(Row.header("Brews into"));
            for (BrewGraph.Edge edge : next) {
                out.add(linkRow(data.reagent(edge.reagents().get(0)), edge.to(), edge.reagents().get(0)));
            }
        }

        // The route's last step is the edge that produced this bottle. With no route or no steps,
        // nothing is excluded from "Also made from".
        BrewGraph.Edge used = route == null || route.steps().isEmpty()
            ? null : route.steps().get(route.steps().size() - 1);
        List<Row> other = new ArrayList<>();
        for (BrewGraph.Edge edge : data.graph().edgesInto(bottle)) {
            // Reagent lists are compared as whole lists, so an edge from the same bottle with
            // different alternatives still appears. The route's step from a wildcard recipe names
            // the concrete bottle, so a wildcard edge matches it by its recipe.
            if (used != null && (edge.from().equals(used.from())
                    || BrewGraph.isAny(edge.from()) && edge.recipe().equals(used.recipe()))
                    && edge.reagents().equals(used.reagents())) continue;
            Row row = new Row();
            row.icon = data.bottle(edge.from());
            row.text = PotionText.full(row.icon);
            row.icon2 = data.reagent(edge.reagents().get(0));
            row.text2 = "+ " + PotionText.name(row.icon2);
            // A wildcard source has no single bottle to open, so the row is not clickable through
            // bottle.
            row.bottle = BrewGraph.isAny(edge.from()) ? null : edge.from();
            other.add(row);
        }
        if (!other.isEmpty()) {
            out.add(Row.header("Also made from"));
            out.addAll(other);
        }
    }

    /** "+ Ingredient → Result" — clicking selects the result when it can be shown. */
    private Row linkRow(ItemStack reagent, String to, String reagentId) {
        Row row = new Row();
        row.icon = reagent;
        row.text = "+ " + PotionText.name(reagent);
        row.color = counts.getOrDefault(reagentId, 0) > 0 ? Theme.TEXT : Theme.DIM;
        row.icon2 = data.bottle(to);
        row.text2 = "→ " + PotionText.full(row.icon2);
        row.bottle = to;
        return row;
    }

    /**
     * Lists every edge that uses the reagent, sorted by the source's form, then the source's
     * registry order, then the result's registry order. A reagent with no edges gets an
     * explanatory note instead.
     */
    private void reagentRows(String reagent, List<Row> out) {
        List<BrewGraph.Edge> uses = new ArrayList<>(data.graph().edgesUsing(reagent));
        // Reached for reagents the stand accepts but no known recipe uses.
        if (uses.isEmpty()) {
            out.add(Row.header("Unknown recipes"));
            out.add(Row.note("This server accepts it in the stand,", Theme.TEXT));
            out.add(Row.note("but servers don't share brewing recipes.", Theme.TEXT));
            out.add(Row.note("Try it on an Awkward Potion first.", Theme.DIM));
            return;
        }
        uses.sort(Comparator
            .comparingInt((BrewGraph.Edge edge) -> formOrder(edge.from()))
            .thenComparingInt(edge -> potionOrder(edge.from()))
            .thenComparingInt(edge -> potionOrder(edge.to())));

        out.add(Row.header("Used in " + uses.size() + (uses.size() == 1 ? " recipe" : " recipes")));
        for (BrewGraph.Edge edge : uses) {
            Row row = new Row();
            row.icon = data.bottle(edge.from());
            // Wildcard sources read "Any …" with the plain name rather than the full potion text.
            row.text = BrewGraph.isAny(edge.from()) ? "Any " + PotionText.name(row.icon) : PotionText.full(row.icon);
            row.icon2 = data.bottle(edge.to());
            row.text2 = "→ " + PotionText.full(row.icon2);
            row.bottle = edge.to();
            out.add(row);
        }
    }

    // -- init / navigation ------------------------------------------------------------------------

    @Override
    protected void init() {
        // Runs on open and again from rebuildWidgets, so the widgets always match the current tab.
        // Buttons sit 6px below the top of the footer area.
        int buttonY = height - FOOTER + 6;
        // On the Potions tab the search box leaves room for the Have-all toggle.
        int searchWidth = leftEnd() - MARGIN - (state.tab == GuideState.Tab.POTIONS ? haveWidth() + 4 : 0);
        search = new EditBox(font, MARGIN, SEARCH_Y, searchWidth, 14, Component.literal("Search"));
        search.setHint(Component.literal(state.tab == GuideState.Tab.POTIONS
            ? "Potion or ingredient…" : "Ingredient…"));
        // The value is set before the responder is attached, so restoring the saved text does not
        // run filter() again.
        search.setValue(state.search);
        search.setResponder(text -> {
            state.search = text;
            filter();
        });
        addRenderableWidget(search);

        if (state.tab == GuideState.Tab.POTIONS) {
            // Back occupies the 100px ending at width - MARGIN; this 104px button ends 4px left of
            // it.
            trackButton = Button.builder(trackLabel(), button -> toggleTrack())
                .bounds(width - MARGIN - 100 - 4 - 104, buttonY, 104, 20)
                .build();
            // Stays inactive until a potion is selected; select() turns it on.
            trackButton.active = state.selected != null;
            addRenderableWidget(trackButton);
        } else {
            trackButton = null;
        }
        String back = parent != null ? "Back to stand" : "Done";
        addRenderableWidget(Button.builder(Component.literal(back), button -> onClose())
            .bounds(width - MARGIN - 100, buttonY, 100, 20)
            .build());
    }

    private Component trackLabel() {
        // Reads "Stop tracking" only when the selected potion is the tracked one.
        boolean tracking = state.selected != null && state.selected.equals(state.tracked);
        return Component.literal(tracking ? "Stop tracking" : "Track at stand");
    }

    private void toggleTrack() {
        // Clicking on the tracked potion clears tracking; otherwise the selection replaces
        // whatever was tracked, so at most one potion is tracked.
        state.tracked = state.selected != null && state.selected.equals(state.tracked) ? null : state.selected;
        BrewingPlusMod.debug("Tracking {}", state.tracked);
        if (trackButton != null) trackButton.setMessage(trackLabel());
    }

    @Override
    protected void setInitialFocus() {
        if (search != null) setInitialFocus(search); else super.setInitialFocus();
    }

    /**
     * Does nothing when the tab is already showing. The state is updated before rebuildWidgets
     * because init reads the tab and search text to size and fill the widgets.
     */
    private void showTab(GuideState.Tab tab) {
        if (state.tab == tab) return;
        BrewingPlusMod.debug("Tab -> {}", tab);
        state.tab = tab;
        state.search = "";
        filter();
        buildRows();
        rebuildWidgets();
    }

    /** Selecting a potion always shows it: switch to the Potions tab if needed. */
    private void select(String bottle) {
        BrewingPlusMod.debug("Selected potion {}", bottle);
        state.selected = bottle;
        if (state.tab != GuideState.Tab.POTIONS) {
            state.tab = GuideState.Tab.POTIONS;
            state.search = "";
            filter();
            rebuildWidgets();
        }
        buildRows();
        if (trackButton != null) {
            trackButton.active = true;
            trackButton.setMessage(trackLabel());
        }
        // Runs last so the index refers to the list just filtered; if filters hide the potion,
        // nothing scrolls.
        scrollGridTo(bottle);
    }

    private void selectReagent(String reagent) {
        BrewingPlusMod.debug("Selected reagent {}", reagent);
        state.selectedReagent = reagent;
        if (state.tab != GuideState.Tab.INGREDIENTS) {
            state.tab = GuideState.Tab.INGREDIENTS;
            state.search = "";
            filter();
            rebuildWidgets();
        }
        buildRows();
        scrollGridTo(reagent);
    }

    /** Make sure the selection is visible before the user goes looking for it. */
    private void scrollGridTo(String key) {
        // Scrolls only when the item's grid row is off screen, then centres it. With 5 columns and
        // 8 visible rows, index 47 is row 9; from gridScroll 0 the new scroll is
        // min(maxGridScroll, 9 - 4) = 5, showing rows 5 to 12.
        int index = filtered.indexOf(key);
        if (index < 0) return;
        int row = index / columns();
        if (row < gridScroll || row >= gridScroll + gridRows()) {
            gridScroll = Math.max(0, Math.min(maxGridScroll(), row - gridRows() / 2));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the world keeps running while the guide is open
    }

    @Override
    public void onClose() {
        // Return to the stand only while you're still brewing in it.
        LocalPlayer player = minecraft.player;
        // Returns to the stand only while the player's open container is still that stand's menu;
        // otherwise the guide closes to the game.
        boolean standOpen = parent != null && player != null && player.containerMenu == parent.getMenu();
        BrewingPlusMod.debug("Guide closed, returning to {}", standOpen ? "stand" : "game");
        minecraft.gui.setScreen(standOpen ? parent : null);
    }

    // -- geometry -----------------------------------------------------------------------------------

    /** The divider sits at 45% of the screen width. */
    private int split() {
        // Integer math, so a 400px-wide screen gives 180.
        return width * 9 / 20;
    }

    /** Right edge of the left panel (grid + filters + search). */
    private int leftEnd() {
        return split() - MARGIN;
    }

    /** The grid moves up on the Ingredients tab, where there are no chips. */
    private int gridTop() {
        // 78 places the grid under the chip row (CHIP_Y 60 + CHIP_H 12 + 6); with no chips, it
        // uses 60.
        return state.tab == GuideState.Tab.POTIONS ? 78 : 60;
    }

    private int columns() {
        // 4px is kept for the scrollbar, and there is always at least one column. On a 400px
        // screen, leftEnd is 172, giving (172 - 8 - 4) / 18 = 8 columns.
        return Math.max(1, (leftEnd() - MARGIN - 4) / CELL);
    }

    private int gridLeft() {
        // Centres the columns in the usable width: 160 - 8 * 18 = 16 leftover pixels puts the grid
        // at 8 + 8 = 16.
        return MARGIN + (leftEnd() - MARGIN - 4 - columns() * CELL) / 2;
    }

    private int gridRows() {
        // There is always at least one row. A 240px-high Potions tab gives (240 - 32 - 78 - 4) /
        // 18 = 7 rows.
        return Math.max(1, (height - FOOTER - gridTop() - 4) / CELL);
    }

    private int maxGridScroll() {
        // Total rows is a ceiling division: 45 items in 8 columns is 6 rows, so with 7 visible
        // rows the maximum scroll is 0.
        int total = (filtered.size() + columns() - 1) / columns();
        return Math.max(0, total - gridRows());
    }

    private int detailLeft() {
        return split() + MARGIN - 1;
    }

    private int detailRight() {
        return width - MARGIN - 4;
    }

    /** The brewing summary pins to the bottom; the step list scrolls above it. */
    private int summaryTop() {
        // Reserves the summary lines plus padding above the footer; a 240px-high screen gives 240
        // - 32 - 2 - 22 - 4 = 180.
        return height - FOOTER - 2 - SUMMARY_LINES * LINE_H - 4;
    }

    private int detailBottom() {
        boolean hasSummary = state.tab == GuideState.Tab.POTIONS && state.selected != null;
        // Only a selected potion has a pinned summary; otherwise the step list runs down to the
        // footer.
        return hasSummary ? summaryTop() - 4 : height - FOOTER - 2;
    }

    /** How many rows fit between DETAIL_TOP and the pinned summary. */
    private int rowsFitting(int first) {
        // Counts rows from first whose bottom stays within detailBottom. It returns at least 1, so
        // a single row taller than the space is still drawn.
        int y = DETAIL_TOP;
        int count = 0;
        for (int i = first; i < rows.size(); i++) {
            y += rows.get(i).height();
            if (y > detailBottom()) break;
            count++;
        }
        return Math.max(1, count);
    }

    private int maxRowScroll() {
        // Stacks rows upward from detailBottom, starting with the last, until the next one would
        // cross DETAIL_TOP; the result is the first index of the longest tail that fits. With
        // 130px of space, a header and six 22px rows, five rows fit (110px) and adding a sixth
        // would need 132px, so it returns 2.
        int y = detailBottom();
        int scroll = rows.size();
        while (scroll > 0) {
            int candidate = y - rows.get(scroll - 1).height();
            if (candidate < DETAIL_TOP) break;
            y = candidate;
            scroll--;
        }
        return scroll;
    }

    /**
     * Uses the same visible range as renderDetail, so clicks land on the row drawn there. Only y
     * is tested here; mouseClicked checks x.
     */
    private int rowAt(double my) {
        int y = DETAIL_TOP;
        for (int i = rowScroll; i < rowScroll + rowsFitting(rowScroll) && i < rows.size(); i++) {
            int h = rows.get(i).height();
            if (my >= y && my < y + h) return i;
            y += h;
        }
        return -1;
    }

    // -- rendering -------------------------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: shade, title bar, panels, then the widgets via super, then the
        // tabs, grid and detail on top.
        gfx.fill(0, 0, width, height, Theme.SHADE);

        // Title bar: mycelium identity + what the guide is looking at.
        gfx.fill(0, 0, width, TITLE_BAR, Theme.ACCENT_DARK);
        gfx.fill(0, TITLE_BAR - 2, width, TITLE_BAR, Theme.HEADER_EDGE);
        gfx.centeredText(font, title, width / 2, 4, Theme.HEADING);
        // Tells the player whether the recipes came from this world or the vanilla set.
        String source = data.source() == BrewingData.Source.WORLD ? "Recipes: this world" : "Recipes: vanilla";
        gfx.text(font, source, width - MARGIN - font.width(source), 4, 0xFFFFCDD2);

        // Panels: left column (tabs + filters + grid), right column (details).
        MycelTheme.panel(gfx, 4, TAB_Y - 4, split() - 1, height - FOOTER + 2);
        MycelTheme.panel(gfx, split() + 1, TAB_Y - 4, width - 4, height - FOOTER + 2);

        super.extractRenderState(gfx, mouseX, mouseY, partialTick);

        renderTabs(gfx, mouseX, mouseY);
        if (state.tab == GuideState.Tab.POTIONS) {
            renderChips(gfx, mouseX, mouseY);
            renderHaveToggle(gfx, mouseX, mouseY);
        }
        renderGrid(gfx, mouseX, mouseY);
        renderDetail(gfx, mouseX, mouseY);
    }

    private int tabWidth() {
        // Two tabs share the left panel with a 4px gap: a 172px leftEnd gives (172 - 8) / 2 - 2 =
        // 80, so the second tab spans 92 to 172.
        return (leftEnd() - MARGIN) / 2 - 2;
    }

    private void renderTabs(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        GuideState.Tab[] tabs = GuideState.Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            int x = MARGIN + i * (tabWidth() + 4);
            boolean on = state.tab == tabs[i];
            boolean hover = inside(mouseX, mouseY, x, TAB_Y, tabWidth(), TAB_H);
            gfx.fill(x, TAB_Y, x + tabWidth(), TAB_Y + TAB_H,
                on ? Theme.ACCENT_DARK : (hover ? Theme.BORDER : Theme.SURFACE));
            // The counts are totals, not the filtered sizes.
            String label = tabs[i] == GuideState.Tab.POTIONS
                ? "Potions (" + allPotions.size() + ")"
                : "Ingredients (" + allReagents.size() + ")";
            gfx.centeredText(font, MycelTheme.fit(font, label, tabWidth() - 4),
                x + tabWidth() / 2, TAB_Y + 3, on ? Theme.HEADING : Theme.DIM);
        }
    }

    /** Per-chip x positions, computed once so hit testing can never drift out of
     * sync with the drawn labels. */
    private int[] chipXs() {
        // Each chip is its label width plus 8px padding, followed by a 3px gap.
        GuideState.Form[] forms = GuideState.Form.values();
        int[] xs = new int[forms.length];
        int x = MARGIN;
        for (int i = 0; i < forms.length; i++) {
            xs[i] = x;
            x += font.width(forms[i].label) + 8 + 3;
        }
        return xs;
    }

    private void renderChips(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        GuideState.Form[] forms = GuideState.Form.values();
        int[] xs = chipXs();
        for (int i = 0; i < forms.length; i++) {
            int w = font.width(forms[i].label) + 8;
            // Stops at the first chip that would cross leftEnd, so it and all later chips are
            // hidden; clickChip stops at the same point.
            if (xs[i] + w > leftEnd()) break;
            boolean on = state.form == forms[i];
            boolean hover = inside(mouseX, mouseY, xs[i], CHIP_Y, w, CHIP_H);
            gfx.fill(xs[i], CHIP_Y, xs[i] + w, CHIP_Y + CHIP_H,
                on ? Theme.ACCENT_DARK : (hover ? Theme.BORDER : Theme.SURFACE));
            gfx.text(font, forms[i].label, xs[i] + 4, CHIP_Y + 2, on ? Theme.HEADING : Theme.DIM);
        }
    }

    private int haveWidth() {
        // 10px of padding around the label: the status dot sits at +3 to +6 and the text starts at
        // +8.
        return font.width(HAVE_LABEL) + 10;
    }

    private int haveX() {
        return leftEnd() - haveWidth();
    }

    private void renderHaveToggle(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, haveX(), SEARCH_Y, haveWidth(), 14);
        gfx.fill(haveX(), SEARCH_Y, leftEnd(), SEARCH_Y + 14,
            state.brewableOnly ? HAVE_ON : (hover ? Theme.BORDER : Theme.SURFACE));
        gfx.fill(haveX() + 3, SEARCH_Y + 5, haveX() + 6, SEARCH_Y + 8,
            state.brewableOnly ? Theme.GOOD : Theme.OFF);
        gfx.text(font, HAVE_LABEL, haveX() + 8, SEARCH_Y + 3, state.brewableOnly ? Theme.HEADING : Theme.DIM);
        if (hover) gfx.setTooltipForNextFrame(font, Component.literal("Only potions you carry every ingredient for"), mouseX, mouseY);
    }

    private void renderGrid(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        if (filtered.isEmpty()) {
            // The empty message depends on whether the have-all filter caused it.
            String empty = state.brewableOnly ? "Nothing you can brew yet" : "Nothing matches";
            gfx.text(font, MycelTheme.fit(font, empty, leftEnd() - MARGIN), MARGIN, gridTop() + 4, Theme.DIM);
            return;
        }
        // filtered may have shrunk since the last frame, so the scroll is pulled back into range.
        gridScroll = Math.min(gridScroll, maxGridScroll());
        int hovered = cellAt(mouseX, mouseY);
        for (int row = 0; row < gridRows(); row++) {
            for (int col = 0; col < columns(); col++) {
                int index = (row + gridScroll) * columns() + col;
                if (index >= filtered.size()) break;
                String key = filtered.get(index);
                int x = gridLeft() + col * CELL;
                int y = gridTop() + row * CELL;
                boolean potions = state.tab == GuideState.Tab.POTIONS;
                boolean picked = key.equals(potions ? state.selected : state.selectedReagent);
                // The tracked potion on the Potions tab, or an unknown reagent on the Ingredients
                // tab, gets the note fill.
                boolean special = potions ? key.equals(state.tracked) : data.reagent(key).isEmpty();
                gfx.fill(x, y, x + CELL - 1, y + CELL - 1, (picked || index == hovered) ? Theme.ACCENT : Theme.BORDER);
                gfx.fill(x + 1, y + 1, x + CELL - 2, y + CELL - 2, (picked || special) ? Theme.NOTE : Theme.SURFACE);
                ItemStack stack = potions ? data.bottle(key) : reagentStack(key);
                gfx.item(stack, x + 1, y + 1);
                boolean ready = potions ? canBrew(key) : counts.getOrDefault(key, 0) > 0;
                // A 3×3 green dot in the cell's bottom-right corner: brewable from carried items
                // for potions, at least one carried for ingredients.
                if (ready) gfx.fill(x + CELL - 5, y + CELL - 5, x + CELL - 2, y + CELL - 2, Theme.GOOD);
                if (!potions && data.reagent(key).isEmpty()) gfx.text(font, "?", x + 2, y + 1, Theme.WARN);
            }
        }
        if (hovered >= 0) {
            String key = filtered.get(hovered);
            ItemStack stack = state.tab == GuideState.Tab.POTIONS ? data.bottle(key) : reagentStack(key);
            gfx.setTooltipForNextFrame(font, stack, mouseX, mouseY);
        }
        // Drawn just right of the last column; nothing is drawn when the grid cannot scroll.
        drawScrollbar(gfx, gridLeft() + columns() * CELL + 2, gridTop(), gridRows() * CELL, gridScroll, maxGridScroll());
    }

    private int cellAt(double mouseX, double mouseY) {
        // Floor division maps the mouse to a cell, so x = gridLeft + 40 gives column 2. Points
        // left of or above the grid, past the last column or row, or on empty trailing cells of
        // the last row return -1.
        int col = (int) Math.floor((mouseX - gridLeft()) / CELL);
        int row = (int) Math.floor((mouseY - gridTop()) / CELL);
        if (mouseX < gridLeft() || mouseY < gridTop() || col >= columns() || row >= gridRows()) return -1;
        int index = (row + gridScroll) * columns() + col;
        return index < filtered.size() ? index : -1;
    }

    private void renderDetail(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int x0 = detailLeft();
        int x1 = detailRight();

        // Background strip behind the detail header, which holds the icon, title and subtitle.
        gfx.fill(split() + 3, TAB_Y - 2, width - 6, TAB_Y + 20, Theme.SURFACE);

        boolean potions = state.tab == GuideState.Tab.POTIONS;
        String key = potions ? state.selected : state.selectedReagent;
        if (key == null) {
            int mid = (x0 + x1) / 2;
            // Vertical middle of the detail area, raised 12px so both placeholder lines sit around
            // it.
            int y = (DETAIL_TOP + height - FOOTER) / 2 - 12;
            gfx.text(font, potions ? "Potion guide" : "Ingredient guide", x0, TAB_Y + 5, Theme.HEADING);
            gfx.centeredText(font, potions ? "Pick a potion on the left" : "Pick an ingredient on the left", mid, y, Theme.TEXT);
            gfx.centeredText(font, MycelTheme.fit(font,
                potions ? "Green dot: you can brew it now" : "Green dot: you have some", x1 - x0), mid, y + 12, Theme.DIM);
            return;
        }

        ItemStack icon = potions ? data.bottle(key) : reagentStack(key);
        gfx.item(icon, x0, TAB_Y + 1);
        gfx.text(font, MycelTheme.fit(font, potions ? PotionText.full(icon) : PotionText.name(icon), x1 - x0 - 20),
            x0 + 20, TAB_Y + 1, Theme.HEADING);
        String sub;
        if (potions) {
            BrewGraph.Route route = data.routeFromWater(key);
            // The subtitle gives the step count and the starting bottle's name, or says no route
            // from water exists.
            sub = route == null ? "Can't be brewed from water"
                : route.steps().size() + (route.steps().size() == 1 ? " step" : " steps")
                    + " from " + PotionText.name(data.bottle(route.start()));
        } else {
            sub = "You have " + counts.getOrDefault(key, 0);
        }
        gfx.text(font, MycelTheme.fit(font, sub, x1 - x0 - 20), x0 + 20, TAB_Y + 11, Theme.DIM);
        if (inside(mouseX, mouseY, x0, TAB_Y + 1, 16, 16)) {
            gfx.setTooltipForNextFrame(font, icon, mouseX, mouseY);
        }

        // Clamped each frame because the rows or the screen height may have changed.
        rowScroll = Math.min(rowScroll, maxRowScroll());
        ItemStack hoveredIcon = ItemStack.EMPTY;
        int y = DETAIL_TOP;
        // Same bounds as rowAt, so each drawn row is exactly the one a click at that y resolves
        // to.
        for (int i = rowScroll; i < rowScroll + rowsFitting(rowScroll) && i < rows.size(); i++) {
            Row row = rows.get(i);
            ItemStack hit = renderRow(gfx, row, i, x0, x1, y, mouseX, mouseY);
            // If more than one icon reports a hit, the last one wins the tooltip.
            if (!hit.isEmpty()) hoveredIcon = hit;
            y += row.height();
        }
        drawScrollbar(gfx, x1 + 2, DETAIL_TOP, detailBottom() - DETAIL_TOP, rowScroll, maxRowScroll());

        if (potions) renderSummary(gfx, key, x0, x1);

        // Set after all rows are drawn, using the icon found under the mouse during the loop.
        if (!hoveredIcon.isEmpty()) {
            gfx.setTooltipForNextFrame(font, hoveredIcon, mouseX, mouseY);
        }
    }

    private ItemStack renderRow(GuiGraphicsExtractor gfx, Row row, int index, int x0, int x1,
                                int y, int mouseX, int mouseY) {
        // Header rows draw their text, an optional right-aligned note and an underline. They are
        // never clickable and report no hovered icon.
        if (row.header) {
            gfx.text(font, row.text, x0, y + 3, row.color);
            if (!row.right.isEmpty()) {
                gfx.text(font, row.right, x1 - font.width(row.right), y + 3, Theme.OFF);
            }
            gfx.fill(x0, y + HEADER_H - 2, x1, y + HEADER_H - 1, Theme.BORDER);
            return ItemStack.EMPTY;
        }
        int h = row.height();
        boolean clickable = row.bottle != null || row.reagent != null;
        boolean hovered = inside(mouseX, mouseY, x0 - 2, y, x1 - x0 + 4, h);
        // Zebra striping keeps the eye on the row it belongs to.
        if (index % 2 == 1) gfx.fill(x0 - 2, y, x1 + 2, y + h, Theme.ZEBRA);
        // The hover highlight appears only on rows a click would act on.
        if (hovered && clickable) gfx.fill(x0 - 2, y, x1 + 2, y + h, Theme.SURFACE);

        int x = x0;
        if (row.badge != null) {
            // The badge is at least 10px wide and grows with the step number's text.
            int badge = Math.max(10, font.width(row.badge) + 4);
            gfx.fill(x, y + 6, x + badge, y + 16, Theme.ACCENT_DARK);
            gfx.centeredText(font, row.badge, x + badge / 2 + 1, y + 7, Theme.HEADING);
            x += badge + 3;
        }
        ItemStack hit = ItemStack.EMPTY;
        if (!row.icon.isEmpty()) {
            gfx.item(row.icon, x, y + 3);
            if (inside(mouseX, mouseY, x, y + 3, 16, 16)) hit = row.icon;
            x += 19;
        }

        // The right note's width plus a 4px gap is taken from the first line's space, so a long
        // name is trimmed by fit instead of running under it.
        int rightWidth = row.right.isEmpty() ? 0 : font.width(row.right) + 4;
        boolean twoLines = !row.text2.isEmpty();
        // One-line rows are centred at y + 7; two-line rows use y + 2 and y + 12.
        int line1 = twoLines ? y + 2 : y + 7;
        gfx.text(font, MycelTheme.fit(font, row.text, x1 - rightWidth - x), x, line1, row.color);
        if (!row.right.isEmpty()) {
            gfx.text(font, row.right, x1 - font.width(row.right), line1, row.rightColor);
        }
        if (twoLines) {
            gfx.text(font, MycelTheme.fit(font, row.text2, x1 - x), x, y + 12, row.color2);
            // Hovering anywhere over the second line's text area shows the result bottle's
            // tooltip.
            if (!row.icon2.isEmpty() && inside(mouseX, mouseY, x, y + 11, x1 - x, 10)) {
                hit = row.icon2;
            }
        }
        return hit;
    }

    /** Pinned under the step list so "what do I need" never scrolls away. */
    private void renderSummary(GuiGraphicsExtractor gfx, String bottle, int x0, int x1) {
        // Shows what the route still needs and, with a stand, the fuel left. The missing set is a
        // LinkedHashSet, so a reagent needed at two steps is named once, in step order. A missing
        // step is named by its first alternative, matching the step rows.
        int y = summaryTop();
        gfx.fill(x0 - 2, y - 3, x1 + 2, y - 2, Theme.BORDER);
        BrewGraph.Route route = data.routeFromWater(bottle);
        if (route == null) return;

        List<String> picks = BrewGraph.pickReagents(route, counts);
        Set<String> missing = new LinkedHashSet<>();
        for (int i = 0; i < picks.size(); i++) {
            if (picks.get(i) == null) {
                missing.add(PotionText.name(data.reagent(route.steps().get(i).reagents().get(0))));
            }
        }
        // Small coloured bar: green when nothing is missing, red otherwise.
        gfx.fill(x0 - 2, y, x0 + 1, y + LINE_H - 1, missing.isEmpty() ? Theme.GOOD : Theme.BAD);
        String status = missing.isEmpty() ? "You carry everything for this"
            : "Missing: " + String.join(", ", missing);
        gfx.text(font, MycelTheme.fit(font, status, x1 - x0 - 6), x0 + 5, y + 1,
            missing.isEmpty() ? Theme.GOOD : Theme.BAD);
        y += LINE_H;

        // Fuel is read from the stand's menu, so this line appears only when opened from a stand.
        if (parent != null) {
            int fuel = parent.getMenu().getFuel();
            int steps = route.steps().size();
            String note = fuel > 0
                ? "Stand fuel: " + fuel + (fuel == 1 ? " brew" : " brews") + " left"
                : "Stand has no fuel: add Blaze Powder";
            // Warns when there is no fuel or fewer brews left than the route has steps; for
            // example, 2 fuel for a 3-step route warns.
            int color = fuel <= 0 ? Theme.WARN : (fuel < steps ? Theme.WARN : Theme.DIM);
            gfx.text(font, MycelTheme.fit(font, note, x1 - x0), x0, y + 1, color);
        }
    }

    /**
     * Draws nothing when there is nothing to scroll. The thumb is proportional but at least 8px: a
     * height of 126 and maxScroll 3 gives a 31px thumb, placed 95px down at scroll 3.
     */
    private void drawScrollbar(GuiGraphicsExtractor gfx, int x, int top, int height, int scroll, int maxScroll) {
        if (maxScroll <= 0) return;
        int thumb = Math.max(8, height / (maxScroll + 1));
        int y = top + (height - thumb) * scroll / maxScroll;
        gfx.fill(x, top, x + 2, top + height, Theme.SURFACE);
        gfx.fill(x, y, x + 2, y + thumb, Theme.OFF);
    }

    /**
     * Half-open bounds, so adjacent cells and rows never both claim the same pixel.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // -- input ------------------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as the search box and buttons get the click first.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 1) return false;
        double mx = event.x();
        double my = event.y();

        // Hit tests run in drawing order, and the first match consumes the click: tabs, chips,
        // have-all toggle, grid cell, then detail rows.
        GuideState.Tab[] tabs = GuideState.Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            if (inside(mx, my, MARGIN + i * (tabWidth() + 4), TAB_Y, tabWidth(), TAB_H)) {
                showTab(tabs[i]);
                return true;
            }
        }
        if (state.tab == GuideState.Tab.POTIONS && clickChip(mx, my)) return true;
        if (state.tab == GuideState.Tab.POTIONS
            && inside(mx, my, haveX(), SEARCH_Y, haveWidth(), 14)) {
            // Flipping the toggle refilters the grid but leaves the detail rows as they are.
            state.brewableOnly = !state.brewableOnly;
            BrewingPlusMod.debug("Have all -> {}", state.brewableOnly);
            filter();
            return true;
        }

        int cell = cellAt(mx, my);
        if (cell >= 0) {
            String key = filtered.get(cell);
            if (state.tab == GuideState.Tab.POTIONS) select(key); else selectReagent(key);
            return true;
        }
        // The detail area is widened 2px on each side to match the row striping and hover fill.
        if (mx >= detailLeft() - 2 && mx < detailRight() + 2 && my >= DETAIL_TOP) {
            int index = rowAt(my);
            if (index >= 0) {
                Row row = rows.get(index);
                // A bottle not listed in allPotions is not selected, and the click falls through
                // to the reagent check.
                if (row.bottle != null && allPotions.contains(row.bottle)) {
                    select(row.bottle);
                    return true;
                }
                if (row.reagent != null) {
                    selectReagent(row.reagent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same positions and stopping point as renderChips, then refilters on a match without
     * rebuilding the detail rows.
     */
    private boolean clickChip(double mx, double my) {
        GuideState.Form[] forms = GuideState.Form.values();
        int[] xs = chipXs();
        for (int i = 0; i < forms.length; i++) {
            // Stops where renderChips stops drawing, so an undrawn chip takes no clicks.
            if (xs[i] + font.width(forms[i].label) + 8 > leftEnd()) break;
            if (inside(mx, my, xs[i], CHIP_Y, font.width(forms[i].label) + 8, CHIP_H)) {
                state.form = forms[i];
                BrewingPlusMod.debug("Filter -> form {}", state.form);
                filter();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (super.mouseScrolled(x, y, scrollX, scrollY)) return true;
        // Moves one step per wheel event whatever the magnitude; scrolling up (positive scrollY)
        // moves toward the top.
        int delta = scrollY > 0 ? -1 : (scrollY < 0 ? 1 : 0);
        // Which list scrolls depends only on the side of the divider the mouse is on, not its
        // height.
        if (x < split()) {
            gridScroll = Math.max(0, Math.min(maxGridScroll(), gridScroll + delta));
        } else {
            rowScroll = Math.max(0, Math.min(maxRowScroll(), rowScroll + delta));
        }
        // Always reports the scroll as handled, even when nothing moved.
        return true;
    }
}
