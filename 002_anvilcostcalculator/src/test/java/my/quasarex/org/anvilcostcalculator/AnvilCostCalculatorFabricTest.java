package my.quasarex.org.anvilcostcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.anvilcostcalculator.client.PlannerScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import standin.Game;

/** The planner under Fabric: the anvil's button, the item picker, the editor and its plan, the tooltip line. */
class AnvilCostCalculatorFabricTest {
    // The editor at the 427 px wide window: the "On item" and "Book" stepper columns; the anvil-use stepper
    // sits above the "Book" column.
    private static final int ON_ITEM_X = 127;
    private static final int BOOK_X = 169;
    private static final int USES_Y = 25;

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        game = Anvil.start("fabric", dir);
        game.player.experienceLevel = 30;
        game.tickClient();
    }

    /** Clicks a stepper's "+" (or "-") box, with shift when {@code jump}. */
    private static void step(int x, int y, boolean plus, boolean jump) {
        game.click(x + (plus ? 31 : 4), y + 5, 1, jump ? 1 : 0);
    }

    /** Clicks a stepper of the enchantment row labelled {@code name}. */
    private static void stepRow(String name, int column, boolean plus, boolean jump) {
        GuiGraphicsExtractor.Drawn label = game.render(0, 0).drawn().stream()
                .filter(d -> name.equals(d.text()) && d.x() == 9).findFirst().orElseThrow();
        step(column, label.y() - 1, plus, jump);
    }

    private static List<String> texts() {
        return game.render(0, 0).texts();
    }

    @Test
    void theXpButtonIsOnAnvilsOnlyAndOpensThePlanner() {
        game.minecraft.gui.setScreen(new TitleScreen());
        assertNull(Anvil.widget(game, "XP"));

        AnvilScreen anvil = Anvil.open(game, ItemStack.EMPTY);
        AbstractWidget button = Anvil.widget(game, "XP");
        assertNotNull(button);
        // top right of the 176 px anvil image, centred in the window
        assertEquals(125 + 176 - 24, button.getX());
        assertEquals(37 + 4, button.getY());
        assertEquals("Anvil Cost Calculator: plan the cheapest enchant order", button.getTooltip().message().getString());

        Anvil.press(game, "XP");
        assertInstanceOf(PlannerScreen.class, game.minecraft.gui.screen());
        Anvil.press(game, "Back to anvil");
        assertEquals(anvil, game.minecraft.gui.screen());
    }

    @Test
    void theSearchNarrowsThePickerAndAClickedItemOpensTheEditor() {
        Anvil.planner(game, ItemStack.EMPTY);
        if (Anvil.widget(game, "Change item") != null) Anvil.press(game, "Change item");
        List<ItemStack> cells = items(game.render(0, 0));
        assertEquals(List.of("Enchanted Book", "Diamond Sword", "Diamond Pickaxe", "Diamond Chestplate", "Diamond Boots", "Bow"),
                cells.stream().map(stack -> stack.getHoverName().getString()).toList());

        // the search box sits over the grid; a click gives it the keyboard
        game.click(width() / 2 - 70, 30, 1, 0);
        game.typeText("boots");
        GuiGraphicsExtractor frame = game.render(0, 0);
        assertEquals(List.of("Diamond Boots"), items(frame).stream().map(stack -> stack.getHoverName().getString()).toList());
        GuiGraphicsExtractor.Drawn cell = frame.drawn().stream().filter(d -> "item".equals(d.kind())).findFirst().orElseThrow();

        game.click(cell.x() + 4, cell.y() + 4, 1, 0);
        List<String> editor = texts();
        // the name is cut to the room left of "Anvil uses"
        assertTrue(editor.contains("Diamond Boo\u2026"), editor::toString);
        assertTrue(editor.containsAll(List.of("Protection", "Feather Falling", "Mending", "Curse of Binding")), editor::toString);
        assertFalse(editor.contains("Sharpness"));
        assertTrue(editor.contains("Nothing to combine yet"));
    }

    private static int width() {
        return game.minecraft.gui.screen().width;
    }

    private static List<ItemStack> items(GuiGraphicsExtractor frame) {
        return frame.drawn().stream().filter(d -> "item".equals(d.kind())).map(GuiGraphicsExtractor.Drawn::item).toList();
    }

    @Test
    void theEditorStartsFromTheAnvilAndPlansTheCheapestOrder() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.ENCHANTMENTS, Anvil.enchantments(Anvil.enchantment(game, Enchantments.SHARPNESS), 3));
        sword.set(DataComponents.REPAIR_COST, 3);
        Anvil.planner(game, sword);
        GuiGraphicsExtractor frame = game.render(0, 0);
        assertNotNull(Anvil.text(frame, "Diamond Swo\u2026"));
        // two anvil uses, Sharpness III on the item
        assertTrue(frame.drawn().stream().anyMatch(d -> "2".equals(d.text()) && d.y() == USES_Y + 1));
        assertTrue(frame.texts().contains("III"));

        // Smite clashes with Sharpness: its book stays at 0
        stepRow("Smite", BOOK_X, true, false);
        assertTrue(texts().contains("Nothing to combine yet"));
        assertEquals("Conflicts with Sharpness", hoverTooltip("Smite"));
        stepRow("Unbreaking", BOOK_X, true, true);
        stepRow("Mending", BOOK_X, true, false);
        List<String> plan = texts();
        assertTrue(plan.containsAll(List.of("Cheapest order", "2 steps", "Unbreaking III + Mending", "2 lv", "Diamond Sword + #1", "9 lv",
                "11 levels", "You have 30 levels \u00b7 \u2248 902 XP")), plan::toString);
        // the result in the rows' order, wrapped to the panel
        assertTrue(plan.containsAll(List.of("Result: Mending I, Sharpness", "III, Unbreaking III")), plan::toString);

        AnvilCostCalculatorMod.showXpPoints.set(false);
        assertTrue(texts().contains("You have 30 levels"));
        AnvilCostCalculatorMod.showXpPoints.set(true);

        // shift on "+" jumps the anvil uses to 6: every order then costs 63 levels or more
        step(BOOK_X, USES_Y, true, true);
        frame = game.render(0, 0);
        assertTrue(frame.texts().stream().anyMatch(t -> t.startsWith("Too Expensive! No order stays")), frame.texts()::toString);
        assertEquals(0xFFEF5350, Anvil.text(frame, "69 lv").color());
        // shift on "-" takes the uses, and a book, back to 0
        step(BOOK_X, USES_Y, false, true);
        stepRow("Unbreaking", BOOK_X, false, true);
        assertTrue(texts().contains("1 step"));
        // the "On item" column sets what the item already has
        stepRow("Unbreaking", ON_ITEM_X, true, false);
        assertTrue(texts().contains("III, Unbreaking I"), texts()::toString);
    }

    private static String hoverTooltip(String row) {
        GuiGraphicsExtractor.Drawn label = Anvil.text(game.render(0, 0), row);
        return game.render(label.x() + 2, label.y() + 2).tooltip().getString();
    }

    @Test
    void anItemsTooltipShowsItsAnvilUsesAndPriorWork() {
        ItemStack fresh = new ItemStack(Items.DIAMOND_PICKAXE);
        assertEquals(List.of("Diamond Pickaxe"), Anvil.tooltip(fresh));
        fresh.set(DataComponents.REPAIR_COST, 7);
        assertEquals(List.of("Diamond Pickaxe", "Anvil uses: 3 \u00b7 Prior work +7 lv"), Anvil.tooltip(fresh));
        fresh.set(DataComponents.REPAIR_COST, 39);
        assertEquals("Anvil uses: 6 \u00b7 Prior work +39 lv (maxed)", Anvil.tooltip(fresh).get(1));
    }
}
