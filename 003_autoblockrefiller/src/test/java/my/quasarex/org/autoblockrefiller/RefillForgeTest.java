/*
 * Boots a Forge game with Mycel's update checker off and checks the refill through the mod's
 * right-click handling. A use into the air with a single dirt in hand must spend nothing and
 * refill nothing. Placing that last dirt on stone must put dirt on top and move the 40 dirt from
 * inventory slot 9 into the hand, leaving slot 9 empty.
 */
package my.quasarex.org.autoblockrefiller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import standin.Game;

/** Auto Block Refiller under Forge: the refill through its right-click events. */
class RefillForgeTest {
    @TempDir
    static Path dir;

    @Test
    void placingTheLastBlockRefillsTheHandAndAUseInTheAirSpendsNothing() throws Exception {
        // The config is written before Game.start, so the game boots with the update checker
        // already off.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        Game game = Game.start("forge", dir);
        ServerPlayer player = game.player;
        BlockPos floor = new BlockPos(0, 63, 2);
        player.level().setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        player.getInventory().setItem(0, new ItemStack(Items.DIRT, 1));
        player.getInventory().setItem(9, new ItemStack(Items.DIRT, 40));

        // With no block targeted nothing is placed, so the hand must still hold its one dirt and
        // no refill is triggered.
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick();
        assertEquals(1, player.getMainHandItem().getCount());

        // Targets the stone's top face, so the dirt goes into the cell above the floor and the
        // hand empties, which is what calls for the refill.
        game.useItemOn(floor, Direction.UP, InteractionHand.MAIN_HAND);
        game.tick();
        assertTrue(player.level().getBlockState(floor.above()).is(Blocks.DIRT));
        assertEquals(40, player.getMainHandItem().getCount());
        assertTrue(player.getInventory().getItem(9).isEmpty());
    }
}
