/*
 * Boots Fabric with only itemhighlighter loaded and System.err captured, then checks the effects
 * of missing Mycel. The warning must be in the log and a single chat notice must appear after
 * joining and ticking. ModGate stays closed, and no glow sprite is drawn over a hovered sword. The
 * open key leaves the inventory screen in place, and an item frame holding a sword does not glow.
 */
package my.quasarex.org.itemhighlighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Chat;
import standin.Game;

/** ItemHighlighter installed without Mycel (Fabric): a log line, one chat notice, and idle mixins. */
class ItemHighlighterWithoutMycelTest {
    @TempDir
    static Path dir;

    @Test
    void withoutMycelTheModLogsTellsThePlayerOnceAndItsHooksStayIdle() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Game game;
        try {
            // Only the boot is captured; err is restored in finally before anything else runs.
            game = Game.boot("fabric", dir, Set.of("itemhighlighter"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[itemhighlighter] Mycel is not installed, so ItemHighlighter stays off."), log.toString());

        Chat.clear();
        game.joinWorld();
        // Three ticks after joining must still yield exactly one notice, not one per tick.
        game.tick(3);
        assertEquals(List.of("ItemHighlighter needs the Mycel library, which is not installed; highlights stay off."), Chat.strings());

        assertFalse(ModGate.on());
        game.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        game.minecraft.gui.setScreen(new InventoryScreen(game.minecraft.player));
        // The mouse over the first hotbar slot draws no glow sprite while the gate is closed.
        assertTrue(game.render(135, 181).drawn().stream().noneMatch(d -> "itemhighlighter:glow".equals(d.text())));
        game.key(11, 0);
        game.tickClient();
        // Key 11 and a client tick leave the inventory screen open, so no editor appears.
        assertInstanceOf(InventoryScreen.class, game.minecraft.gui.screen());
        ItemFrame frame = new ItemFrame(game.player.level(), 0, 64, 0);
        frame.setItem(new ItemStack(Items.DIAMOND_SWORD));
        // The frame holds a diamond sword but does not glow while the gate is closed.
        assertFalse(frame.isCurrentlyGlowing());
    }
}
