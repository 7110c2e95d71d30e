/*
 * Runs shared checks under an FML loader; each subclass passes its loader name, and boot starts
 * that game once. The PER_CLASS lifecycle lets boot be an instance method that reads the loader
 * field, while dir and game stay static. The first test drives the command, tooltip and open key
 * through the loader's wiring. The second opens the loader's config screen over a parent screen,
 * cycles two settings and checks they reach the saved file.
 */
package my.quasarex.org.itemhighlighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.itemhighlighter.client.HighlightClient;
import my.quasarex.org.itemhighlighter.client.HighlightScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import standin.Chat;
import standin.Game;

/**
 * ItemHighlighter under a FML loader: its client wiring (events, or the key on the mod bus) and the
 * config screen the mod list opens.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class ItemHighlighterFmlTest {
    @TempDir
    static Path dir;
    static Game game;

    private final String loader;

    ItemHighlighterFmlTest(String loader) {
        this.loader = loader;
    }

    @BeforeAll
    void boot() {
        game = Game.start(loader, dir);
    }

    /** Clicks the widget of the open screen whose message is {@code message}. */
    static void click(String message) {
        // Takes the first widget of the open screen whose text equals the message exactly, failing
        // if none does, and clicks one pixel inside its corner.
        AbstractWidget widget = game.minecraft.gui.screen().children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(message))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError("no widget " + message));
        game.click(widget.getX() + 1, widget.getY() + 1, 1, 0);
    }

    @Test
    void theCommandKeyTickAndTooltipAreWiredThroughTheLoader() {
        game.player.getInventory().setItem(0, new ItemStack(Items.EMERALD));
        Chat.clear();
        game.type("/hl &b");
        // &b parses to 0x55FFFF, and the confirmation must be the only chat line.
        assertEquals(List.of("Highlighted Emerald: ■ #55FFFF"), Chat.strings());
        assertEquals("★ Highlighted", new ItemStack(Items.EMERALD)
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());

        assertTrue(game.minecraft.options.keyMappings.contains(HighlightClient.OPEN_KEY));
        game.minecraft.gui.setScreen(null);
        // Key 11 is the open key's default; the editor shows only after a client tick.
        game.key(11, 0);
        game.tickClient();
        assertInstanceOf(HighlightScreen.class, game.minecraft.gui.screen());
    }

    @Test
    void theConfigScreenChangesAndSavesTheSettings() throws Exception {
        Screen parent = new Screen(Component.literal("Mods")) { };
        game.minecraft.gui.setScreen(game.configScreen("itemhighlighter", parent));
        // Each click moves a setting on: slotStyle goes from GLOW to FRAME and worldGlow turns
        // off.
        click("slotStyle: GLOW");
        click("worldGlow: ON");
        click("Done");
        // Done returns to the parent given to configScreen; the changes are then checked in memory
        // and in the saved file's text.
        assertSame(parent, game.minecraft.gui.screen());
        assertEquals(SlotStyle.FRAME, ItemHighlighterMod.slotStyle.get());
        String saved = Files.readString(dir.resolve("config/itemhighlighter.json"));
        assertTrue(saved.contains("\"slotStyle\": \"FRAME\"") && saved.contains("\"worldGlow\": false"), saved);
    }
}
