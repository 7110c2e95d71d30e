/*
 * Boots the game under NeoForge and checks that the anvil's "XP" button opens the planner and that
 * an item's tooltip shows its uses and prior work. It then turns the tooltip line off through the
 * config screen and expects the tooltip to be the item name alone.
 */
package my.quasarex.org.anvilcostcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.anvilcostcalculator.client.PlannerScreen;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

/** Under NeoForge: the button opens the planner, and the config screen turns the tooltip line off. */
class AnvilCostCalculatorNeoForgeTest {
    @TempDir
    static Path dir;

    @Test
    void theConfigScreenTurnsTheTooltipLineOff() throws Exception {
        Game game = Anvil.start("neoforge", dir);
        assertInstanceOf(PlannerScreen.class, Anvil.planner(game, ItemStack.EMPTY));
        ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
        boots.set(DataComponents.REPAIR_COST, 3);
        // Prior work 3 is binary 11, two bits, so two anvil uses.
        assertEquals(List.of("Diamond Boots", "Anvil uses: 2 \u00b7 Prior work +3 lv"), Anvil.tooltip(boots));

        // A null parent is enough here, since only the tooltip is checked after "Done".
        game.minecraft.gui.setScreen(game.configScreen("anvilcostcalculator", null));
        Anvil.press(game, "showTooltip");
        Anvil.press(game, "Done");
        assertEquals(List.of("Diamond Boots"), Anvil.tooltip(boots));
    }
}
