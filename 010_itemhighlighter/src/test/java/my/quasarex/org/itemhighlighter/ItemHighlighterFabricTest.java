/*
 * Drives ItemHighlighter under Fabric through one game booted for the whole class. It uses chat
 * commands, key presses, clicks at coordinates in a 427x240 window and renders, then checks
 * HighlightStore, the JSON files in the config directory, draw calls, tooltips and entity glow.
 * The game and store outlive each test, so reset empties the store and restores the five settings
 * the tests change. It also puts a diamond sword in slot 0, closes any screen and clears chat.
 */
package my.quasarex.org.itemhighlighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.itemhighlighter.client.HighlightClient;
import my.quasarex.org.itemhighlighter.client.HighlightScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import standin.Chat;
import standin.Game;

/** ItemHighlighter under Fabric, as the player uses it: /hl, the open key, the editor, slots, tooltip, world. */
class ItemHighlighterFabricTest {
    /** The H key, the open key's default. */
    static final int H = 11;
    /**
     * The store key for a plain diamond sword while component matching is off.
     */
    static final String SWORD = "minecraft:diamond_sword";

    @TempDir
    static Path dir;
    /**
     * Started once in boot and shared by every test, which is why reset must undo what each test
     * changes.
     */
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("fabric", dir);
    }

    @BeforeEach
    void reset() {
        // Removes each stored highlight so every test starts with none.
        HighlightStore.entries().keySet().forEach(HighlightStore::remove);
        ItemHighlighterMod.hotbarHighlight.set(true);
        ItemHighlighterMod.slotStyle.set(SlotStyle.GLOW);
        ItemHighlighterMod.worldGlow.set(true);
        ItemHighlighterMod.showTooltipLine.set(true);
        ItemHighlighterMod.matchComponents.set(false);
        // Slot 0 is what the tests treat as the held item: emptying it makes /hl answer "Hold an
        // item".
        hold(new ItemStack(Items.DIAMOND_SWORD));
        game.minecraft.gui.setScreen(null);
        Chat.clear();
    }

    static void hold(ItemStack stack) {
        game.player.getInventory().setItem(0, stack);
    }

    static Screen screen() {
        return game.minecraft.gui.screen();
    }

    static String say(String command) {
        Chat.clear();
        game.type(command);
        // Chat is cleared first, so only this command's replies are joined. An empty string means
        // the command printed nothing.
        return String.join("|", Chat.strings());
    }

    /** The inventory open with the mouse over the first hotbar slot (at 133,179 in a 427x240 window). */
    static InventoryScreen inventoryOverFirstHotbarSlot() {
        InventoryScreen inventory = new InventoryScreen(game.minecraft.player);
        game.minecraft.gui.setScreen(inventory);
        // The mouse at 135,181 falls two pixels inside the first hotbar slot drawn at 133,179, so
        // that slot is hovered.
        game.render(135, 181);
        return inventory;
    }

    static AbstractWidget widget(String message) {
        // Matches a widget by its exact displayed text; if none matches, the test fails with
        // AssertionError.
        return screen().children().stream().filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(message))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError("no widget " + message));
    }

    static void click(AbstractWidget widget) {
        // Clicks one pixel in from the widget's top-left corner, so the point is inside it
        // whatever its size.
        game.click(widget.getX() + 1, widget.getY() + 1, 1, 0);
    }

    static JsonObject saved(String file) throws Exception {
        // Reads a file from the config subfolder of the temp directory and parses it as a JSON
        // object.
        return JsonParser.parseString(Files.readString(dir.resolve("config").resolve(file))).getAsJsonObject();
    }

    @Test
    void hlHighlightsTheHeldItemClearsListsAndOpensTheEditor() throws Exception {
        assertEquals("Highlighted Diamond Sword: ■ #E6B422", say("/hl #E6B422"));
        assertEquals(0xE6B422, HighlightStore.get(SWORD).rgb());
        // The command saves at once: the new colour is already in itemhighlighter_data.json under
        // highlights and the sword's key.
        assertEquals(0xE6B422, saved("itemhighlighter_data.json").getAsJsonObject("highlights")
                .getAsJsonObject(SWORD).get("rgb").getAsInt());
        say("/hl &a");
        assertEquals(0x55FF55, HighlightStore.get(SWORD).rgb());
        assertEquals("Highlighted Diamond Sword: ■ #FF5555", say("/hl §c"));

        // Text that is not a colour leaves the previous colour, 0xFF5555, in place.
        assertEquals("That is not a color. Use #RRGGBB, &#RRGGBB or a code such as &a or §c.", say("/hl purple-ish"));
        assertEquals(0xFF5555, HighlightStore.get(SWORD).rgb());
        assertEquals("Highlighted items:\n■ #FF5555 minecraft:diamond_sword", say("/hl list"));
        assertEquals("Removed the highlight from Diamond Sword.", say("/hl clear"));
        assertEquals("That item is not highlighted.", say("/hl clear"));
        assertEquals("No items are highlighted.", say("/hl list"));

        hold(ItemStack.EMPTY);
        assertEquals("Hold an item to highlight it.", say("/hl #FFFFFF"));
        assertEquals("Hold an item to clear its highlight.", say("/hl clear"));

        hold(new ItemStack(Items.EMERALD));
        // A bare /hl prints nothing, and the editor appears only after the next client tick.
        assertEquals("", say("/hl"));
        game.tickClient();
        assertInstanceOf(HighlightScreen.class, screen());
    }

    @Test
    void withExactMatchingOnlyTheSameStackIsHighlighted() {
        // With component matching on, the key carries the component diff. A plain sword finds no
        // highlight, while a copy of the named stack does.
        ItemHighlighterMod.matchComponents.set(true);
        ItemStack named = new ItemStack(Items.DIAMOND_SWORD);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Blade"));
        hold(named);
        assertEquals("Highlighted Blade: ■ #123456 (only this exact item)", say("/hl #123456"));
        assertEquals(List.of(SWORD + "{minecraft:custom_name=Blade}"), List.copyOf(HighlightStore.entries().keySet()));
        assertEquals("Highlighted items:\n■ #123456 minecraft:diamond_sword exact", say("/hl list"));
        assertNull(HighlightStore.of(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(0x123456, HighlightStore.of(named.copy()).rgb());
    }

    @Test
    void theOpenKeyOpensTheEditorAndShiftTogglesTheHoveredItem() {
        assertTrue(game.minecraft.options.keyMappings.contains(HighlightClient.OPEN_KEY));
        // Pressing H with modifier 0 opens the editor after a tick; pressing it again closes the
        // editor without a tick.
        game.key(H, 0);
        game.tickClient();
        assertInstanceOf(HighlightScreen.class, screen());
        game.key(H, 0);
        assertNull(screen());

        InventoryScreen inventory = inventoryOverFirstHotbarSlot();
        // Modifier 1 with the first hotbar slot hovered keeps the inventory open and highlights
        // the sword with the lastUsed look. A second press removes that highlight.
        game.key(H, 1);
        game.tickClient();
        assertSame(inventory, screen());
        assertEquals(HighlightStore.lastUsed(), HighlightStore.get(SWORD));
        game.key(H, 1);
        assertNull(HighlightStore.get(SWORD));

        game.key(H, 0);
        game.tickClient();
        assertInstanceOf(HighlightScreen.class, screen());
        assertTrue(game.render(0, 0).texts().contains("Diamond Sword"));
    }

    /**
     * The editor at 427x240: grid from (50,80) in 18px cells, palette from (201,79) in 12px swatches,
     * colour square (304,79) 71x24, hue bar (304,107) 71x8, hex box (201,123), effect buttons at x 314/336/358, y 122.
     */
    @Test
    void theEditorPicksAnItemAColourAnEffectAndTheLooksSavingEachChange() throws Exception {
        // Opening the editor from the inventory makes the inventory the screen Back returns to.
        InventoryScreen inventory = inventoryOverFirstHotbarSlot();
        game.key(H, 0);
        game.tickClient();

        click(widget("All items"));
        assertFalse(widget("All items").active);
        click(widget("Search"));
        game.typeText("emerald");
        // The point 52,82 is inside the first 18-pixel grid cell after searching. The point 207,85
        // is inside the first 12-pixel swatch, which gives 0xE53935 with the current effect.
        game.click(52, 82, 1, 0);
        game.click(207, 85, 1, 0);
        assertEquals(new Highlight(0xE53935, HighlightStore.lastUsed().effect()), HighlightStore.get("minecraft:emerald"));

        game.click(374, 79, 1, 0);
        // The click at 374,79 hits the top-right of the colour square, which spans 304 to 374. The
        // hue bar click at 339 is 35 pixels in, so the colour becomes hsv(35/71, 1, 1).
        game.click(339, 111, 1, 0);
        assertEquals(HighlightColor.hsv(35 / 71F, 1F, 1F), HighlightStore.get("minecraft:emerald").rgb());
        click(widget("Hex color"));
        for (int i = 0; i < 7; i++) game.key(42, 0);
        game.typeText("3498db");
        // x 359 falls on the third effect button at 358, which sets RAINBOW; the hex typed before
        // it sets 0x3498DB.
        game.click(359, 123, 1, 0);
        assertEquals(new Highlight(0x3498DB, HighlightEffect.RAINBOW), HighlightStore.get("minecraft:emerald"));
        JsonObject stored = saved("itemhighlighter_data.json").getAsJsonObject("highlights").getAsJsonObject("minecraft:emerald");
        assertEquals("RAINBOW", stored.get("effect").getAsString());

        // The style button cycles Glow to Frame, and the world button turns world glow off; both
        // changes are saved to itemhighlighter.json at once.
        click(widget("Slots: Glow"));
        click(widget("World: ON"));
        assertEquals("FRAME", saved("itemhighlighter.json").get("slotStyle").getAsString());
        assertFalse(saved("itemhighlighter.json").get("worldGlow").getAsBoolean());
        click(widget("Slots: Frame"));
        // Clicking from Frame gives Fill, and clicking Fill leaves hotbarHighlight false.
        click(widget("Slots: Fill"));
        assertFalse(ItemHighlighterMod.hotbarHighlight.get());

        click(widget("Remove"));
        assertNull(HighlightStore.get("minecraft:emerald"));
        click(widget("Back"));
        // Back returns the very same inventory screen instance that opened the editor.
        assertSame(inventory, screen());
    }

    @Test
    void slotsInContainersAndTheHotbarDrawTheHighlightInTheChosenStyle() {
        HighlightStore.set(SWORD, new Highlight(0x3498DB, HighlightEffect.SOLID));
        inventoryOverFirstHotbarSlot();
        // Only glow sprites are kept. The hotbar slot is drawn first at 125,221 and the inventory
        // slot second at 133,179, in opaque 0xFF3498DB.
        List<GuiGraphicsExtractor.Drawn> glows = game.render(0, 0).drawn().stream()
                .filter(d -> "itemhighlighter:glow".equals(d.text())).toList();
        // the hotbar's first slot, then the inventory's
        assertEquals(List.of(125, 133), glows.stream().map(GuiGraphicsExtractor.Drawn::x).toList());
        assertEquals(List.of(221, 179), glows.stream().map(GuiGraphicsExtractor.Drawn::y).toList());
        assertEquals(0xFF3498DB, glows.get(0).color());

        ItemHighlighterMod.slotStyle.set(SlotStyle.FILL);
        // FILL paints the 16-pixel slot from x 133 to 149 in the colour with alpha 0xB3.
        assertTrue(game.render(0, 0).drawn().stream().anyMatch(d -> d.kind().equals("fill")
                && d.x() == 133 && d.y() == 179 && d.x1() == 149 && d.color() == 0xB33498DB));

        ItemHighlighterMod.hotbarHighlight.set(false);
        // With hotbarHighlight off, no draw call in this render uses the highlight colour at all.
        assertTrue(game.render(0, 0).drawn().stream().noneMatch(d -> (d.color() & 0xFFFFFF) == 0x3498DB));
    }

    @Test
    void aHighlightedItemHasTheTooltipLineUnlessItIsTurnedOff() {
        HighlightStore.set(SWORD, new Highlight(0x3498DB, HighlightEffect.SOLID));
        List<Component> lines = new ItemStack(Items.DIAMOND_SWORD).getTooltipLines(Item.TooltipContext.EMPTY, game.minecraft.player, TooltipFlag.NORMAL);
        // The highlight adds a second tooltip line, right after the name, in the highlight colour.
        // An unhighlighted emerald keeps its single line.
        assertEquals("★ Highlighted", lines.get(1).getString());
        assertEquals(0x3498DB, lines.get(1).getStyle().getColor().getValue());
        assertEquals(1, new ItemStack(Items.EMERALD).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).size());

        ItemHighlighterMod.showTooltipLine.set(false);
        assertEquals(1, new ItemStack(Items.DIAMOND_SWORD).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).size());
    }

    @Test
    void highlightedFramesAndDroppedItemsGlowInTheirColourWhileWorldIsOn() {
        HighlightStore.set(SWORD, new Highlight(0x3498DB, HighlightEffect.SOLID));
        ItemFrame frame = new ItemFrame(game.player.level(), 2, 64, 2);
        frame.setItem(new ItemStack(Items.DIAMOND_SWORD));
        ItemEntity dropped = new ItemEntity(game.player.level(), 3, 64, 3, new ItemStack(Items.DIAMOND_SWORD));
        ItemEntity other = new ItemEntity(game.player.level(), 4, 64, 4, new ItemStack(Items.EMERALD));
        List.of(frame, dropped, other).forEach(game.player.level()::addFreshEntity);

        assertTrue(frame.isCurrentlyGlowing());
        // getTeamColor returns the plain RGB 0x3498DB. The unhighlighted emerald reports 0xFFFFFF
        // and does not glow, and neither does the player.
        assertEquals(0x3498DB, frame.getTeamColor());
        assertTrue(dropped.isCurrentlyGlowing());
        assertFalse(other.isCurrentlyGlowing());
        assertEquals(0xFFFFFF, other.getTeamColor());
        assertFalse(game.player.isCurrentlyGlowing());

        ItemHighlighterMod.worldGlow.set(false);
        // Turning world glow off stops the frame glowing although its highlight is still stored.
        assertFalse(frame.isCurrentlyGlowing());
    }
}
