/*
 * Boots the game under Forge in a temporary directory and checks, on one anvil screen, that the
 * "XP" button and the anvil-uses tooltip line are there. It then opens the mod's config screen
 * over the anvil, presses the "showButton" toggle and "Done", and expects the anvil back without
 * the button and the setting written to the mod's JSON file.
 */
package my.quasarex.org.anvilcostcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

/** Under Forge, through the @Mod entry: the button and the tooltip line, and the config screen turning the button off. */
class AnvilCostCalculatorForgeTest {
    @TempDir
    static Path dir;

    @Test
    void theConfigScreenTurnsTheAnvilButtonOff() throws Exception {
        Game game = Anvil.start("forge", dir);
        AnvilScreen anvil = Anvil.open(game, ItemStack.EMPTY);
        assertNotNull(Anvil.widget(game, "XP"));
        ItemStack bow = new ItemStack(Items.BOW);
        bow.set(DataComponents.REPAIR_COST, 1);
        // A prior work of 1 counts as one anvil use.
        assertEquals(List.of("Bow", "Anvil uses: 1 \u00b7 Prior work +1 lv"), Anvil.tooltip(bow));

        game.minecraft.gui.setScreen(game.configScreen("anvilcostcalculator", anvil));
        // The toggle is found by its label prefix, so its message must start with the key name.
        Anvil.press(game, "showButton");
        Anvil.press(game, "Done");
        assertEquals(anvil, game.minecraft.gui.screen());
        assertNull(Anvil.widget(game, "XP"));
        // The file is read as plain text, so this match depends on the space after the colon.
        assertTrue(Files.readString(dir.resolve("config/anvilcostcalculator.json")).contains("\"showButton\": false"));
    }
}
