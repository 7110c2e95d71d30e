/*
 * Checks InstantXP on a Fabric server started with a config file setting radius 3. Experience orbs
 * inside that radius must be absorbed on the next tick, and a dead player collects nothing. A
 * glass bottle used in the air must take 7 points and become a bottle o' enchanting. All tests
 * share one game and one player placed at (0.5, 64, 0.5); each test that sets experience zeroes
 * the level and progress first.
 */
package my.quasarex.org.instantxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

/** InstantXP under Fabric: orbs absorbed each server tick, and glass bottles filled with experience. */
class InstantXpFabricTest {
    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before the start so the mod reads radius 3 instead of its default.
        Files.writeString(dir.resolve("config/instantxp.json"), "{\"radius\": 3}");
        // No update check: it would ask the mods' own (outside) addresses.
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        game = Game.start("fabric", dir);
        player = game.player;
        player.setPos(0.5, 64, 0.5);
    }

    /**
     * Spawns the orb at y 64 and z 0.5, level with the player, so its distance is just the gap in
     * x.
     */
    static ExperienceOrb orb(double x, int value) {
        ExperienceOrb orb = new ExperienceOrb(player.level(), x, 64, 0.5, value);
        player.level().addFreshEntity(orb);
        return orb;
    }

    /**
     * Counts one kind of item across the inventory's main slots, wherever the stacks sit.
     */
    static int carried(Item item) {
        int count = 0;
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    @Test
    void orbsWithinTheConfiguredRadiusAreAbsorbedOnTheNextTick() {
        assertEquals(3, InstantXpMod.radius.get());
        int before = XpBottles.totalPoints(player);
        // The orbs at 2.5 and -1.5 are each 2 blocks away, within radius 3; the one at 5.5 is 5
        // blocks away.
        ExperienceOrb near = orb(2.5, 5);
        ExperienceOrb alsoNear = orb(-1.5, 4);
        // Within the default 8 blocks, but not within the 3 that the file sets.
        ExperienceOrb far = orb(5.5, 6);
        game.tick();
        assertTrue(near.isRemoved());
        assertTrue(alsoNear.isRemoved());
        assertFalse(far.isRemoved());
        // The two absorbed orbs add 5 + 4 points.
        assertEquals(before + 9, XpBottles.totalPoints(player));
        // Discarded so that a tick in a later test cannot absorb it.
        far.discard();

        // With the mod disabled, an orb 1 block away stays; the finally turns the mod back on for
        // the other tests.
        InstantXpMod.enabled.set(false);
        try {
            ExperienceOrb left = orb(1.5, 5);
            game.tick();
            assertFalse(left.isRemoved());
            left.discard();
        } finally {
            InstantXpMod.enabled.set(true);
        }
    }

    @Test
    void collectionSkipsPlayersWhoCannotPickUp() {
        ExperienceOrb near = orb(1.5, 5);
        // At health 0 the result is 0 and the orb stays. Once health is restored, the result is 1.
        player.setHealth(0);
        try {
            assertEquals(0, InstantXpBrain.collectForPlayer(player, 3));
            assertFalse(near.isRemoved());
        } finally {
            player.setHealth(player.getMaxHealth());
        }
        assertEquals(1, InstantXpBrain.collectForPlayer(player, 3));
    }

    @Test
    void aGlassBottleUsedInTheAirIsFilledWithTheBottlesWorthOfExperience() {
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        // 10 points: one fill takes 7 and leaves 3.
        player.giveExperiencePoints(XpBottles.POINTS_PER_BOTTLE + 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE, 2));

        // With two bottles in hand, one stays there and the filled bottle goes into the inventory.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, carried(Items.EXPERIENCE_BOTTLE));
        assertEquals(3, XpBottles.totalPoints(player));

        // Too little left: the stock use passes and nothing changes.
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(3, XpBottles.totalPoints(player));
    }

    @Test
    void theLastBottleIsSwappedInTheHandAndLevelsCountInPoints() {
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        // 500 points is level 19 plus 7. Levels 0 to 14 take 7 + 2l each, 315 in all; then 37, 42,
        // 47 and 52 bring the total to 493. Level 19's 57-point step holds the remaining 7, so
        // totalPoints rounds 7 / 57 * 57 back to 500.
        player.giveExperiencePoints(500);
        assertEquals(500, XpBottles.totalPoints(player));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // A single bottle in the off hand is replaced in place by the filled one.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.OFF_HAND));
        assertTrue(player.getOffhandItem().is(Items.EXPERIENCE_BOTTLE));
        assertEquals(500 - XpBottles.POINTS_PER_BOTTLE, XpBottles.totalPoints(player));
        // fill returns null here because the off hand now holds a bottle o' enchanting, not a
        // glass bottle.
        assertNull(XpBottles.fill(player, InteractionHand.OFF_HAND));
    }
}
