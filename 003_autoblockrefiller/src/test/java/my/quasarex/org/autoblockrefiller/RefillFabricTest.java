/*
 * Runs Auto Block Refiller in a Fabric game. A stone floor block is set once; before each test
 * every inventory slot is emptied, the cell above the floor cleared and the player's /refill
 * switch reset, so tests share no leftover state. A placement is a right-click on the floor's top
 * face followed by a tick, which runs the refill onUse queued. /refill replies are read back from
 * the recorded chat.
 */
package my.quasarex.org.autoblockrefiller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import standin.Chat;
import standin.Game;

/** Auto Block Refiller under Fabric: the refill after the last block, and /refill. */
class RefillFabricTest {
    /**
     * The player stands at block 0, 64, 0, so the cell above this floor, 0, 64, 2, is free to
     * place into.
     */
    static final BlockPos FLOOR = new BlockPos(0, 63, 2);
    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // No update check: it would ask the mods' own (outside) addresses.
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        game = Game.start("fabric", dir);
        player = game.player;
        player.setPos(0.5, 64, 0.5);
        player.level().setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
    }

    @BeforeEach
    void emptyHandsAndCell() {
        // getContainerSize covers every slot, not only the 36 that refill searches.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) player.getInventory().setItem(slot, ItemStack.EMPTY);
        player.level().setBlock(FLOOR.above(), Blocks.AIR.defaultBlockState(), 3);
        // Resets the switch so a test that turned refilling off cannot affect the next one.
        RefillMod.setSwitchedOff(player, false);
    }

    static void give(int slot, Item item, int count) {
        player.getInventory().setItem(slot, new ItemStack(item, count));
    }

    /** Right-clicks the top of the floor block, then lets the server finish the tick. */
    static InteractionResult placeOnFloor() {
        InteractionResult result = game.useItemOn(FLOOR, Direction.UP, InteractionHand.MAIN_HAND);
        // The tick runs the refill that onUse handed to the server.
        game.tick();
        return result;
    }

    @Test
    void placingTheLastBlockRefillsTheHandFromTheInventory() {
        give(0, Items.STONE, 1);
        give(4, Items.STONE, 12);
        give(20, Items.STONE, 30);
        give(21, Items.DIRT, 8);
        // The hand holds the last stone, slot 4 on the hotbar holds 12 and slot 20 in the main
        // inventory holds 30. Refill scans slots 9 to 35 before 0 to 8, so slot 20 wins, and the
        // dirt in slot 21 is skipped as a different item.
        assertEquals(InteractionResult.SUCCESS, placeOnFloor());
        assertTrue(player.level().getBlockState(FLOOR.above()).is(Blocks.STONE));
        // The main inventory goes before the hotbar.
        assertEquals(30, player.getMainHandItem().getCount());
        assertTrue(player.getInventory().getItem(20).isEmpty());
        assertEquals(12, player.getInventory().getItem(4).getCount());
    }

    @Test
    void aStackNotUsedUpOrAnItemWithoutASpareIsLeftAlone() {
        give(0, Items.STONE, 5);
        give(20, Items.STONE, 30);
        // Five stones go down to four, so no refill is queued and slot 20 keeps its 30.
        placeOnFloor();
        assertEquals(4, player.getMainHandItem().getCount());
        assertEquals(30, player.getInventory().getItem(20).getCount());

        player.level().setBlock(FLOOR.above(), Blocks.AIR.defaultBlockState(), 3);
        // The last dirt has no matching spare, since slot 20 holds stone, so the hand is left
        // empty.
        give(0, Items.DIRT, 1);
        placeOnFloor();
        assertTrue(player.level().getBlockState(FLOOR.above()).is(Blocks.DIRT));
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(30, player.getInventory().getItem(20).getCount());
    }

    @Test
    void theSameUseReportedTwiceRefillsOnce() {
        give(0, Items.STONE, 1);
        give(20, Items.STONE, 10);
        give(21, Items.STONE, 12);
        // Two checks are queued for one use; shrink stands in for the placement. On the tick the
        // first check moves slot 20 (10 stones) into the hand, and the second finds the hand full
        // and returns, so slot 21 keeps its 12.
        RefillMod.onUse(player, InteractionHand.MAIN_HAND);
        RefillMod.onUse(player, InteractionHand.MAIN_HAND);
        player.getMainHandItem().shrink(1);
        game.tick();
        assertEquals(10, player.getMainHandItem().getCount());
        assertEquals(12, player.getInventory().getItem(21).getCount());
    }

    @Test
    void refillReportsAndSwitchesThePlayersSetting() {
        Chat.clear();
        game.type("/refill");
        game.type("/refill off");
        game.type("/refill");
        // Each reply starts with the "Refill" voice prefix, and a button shows as its label in
        // brackets.
        assertEquals(List.of("Refill » Refilling is on for you. [Turn off]", "Refill » Refilling is off for you.",
                "Refill » Refilling is off for you. [Turn on]"), Chat.strings());

        give(0, Items.STONE, 1);
        give(20, Items.STONE, 30);
        placeOnFloor();
        // With refilling off, the 30 stones in slot 20 stay where they are.
        assertTrue(player.getMainHandItem().isEmpty());

        game.type("/refill on");
        player.level().setBlock(FLOOR.above(), Blocks.AIR.defaultBlockState(), 3);
        give(0, Items.STONE, 1);
        placeOnFloor();
        // The 30 stones still in slot 20 from before now refill the hand.
        assertEquals(30, player.getMainHandItem().getCount());
    }

    @Test
    void refillOnCautionsWhenTheConfigHasRefillingOff() {
        RefillMod.enabled.set(false);
        Chat.clear();
        game.type("/refill on");
        // The config is set back before the assertion, so a failing assertion cannot leave
        // refilling off for later tests.
        RefillMod.enabled.set(true);
        assertEquals(List.of("Refill » Refilling is off for everyone in the config."), Chat.strings());
    }
}
