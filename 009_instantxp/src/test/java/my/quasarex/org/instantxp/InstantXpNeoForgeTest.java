/*
 * Boots NeoForge with Mycel and checks two things in one world. An experience orb six blocks from
 * the player is gone after a single tick, with its 10 points credited. A glass bottle in hand then
 * becomes an experience bottle when used.
 */
package my.quasarex.org.instantxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

/** InstantXP under NeoForge with Mycel: its entry subscribes the tick and opens the bottle gate. */
class InstantXpNeoForgeTest {
    @TempDir
    static Path dir;

    @Test
    void orbsAreAbsorbedAtTheStartOfTheTickAndBottlesFill() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Game.start, which is handed the same directory; the file sets
        // updateChecker to false.
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        Game game = Game.start("neoforge", dir);
        ServerPlayer player = game.player;
        player.setPos(0.5, 64, 0.5);
        // The orb is at x 6.5 with the same y and z as the player at x 0.5, so it starts six
        // blocks away, and it is worth 10 points.
        ExperienceOrb orb = new ExperienceOrb(player.level(), 6.5, 64, 0.5, 10);
        player.level().addFreshEntity(orb);
        // One tick must be enough: the orb has to be removed and its 10 points counted in
        // XpBottles.totalPoints by the time tick returns.
        game.tick();
        assertTrue(orb.isRemoved());
        assertEquals(10, XpBottles.totalPoints(player));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // With those 10 points held, using the glass bottle must report SUCCESS and leave an
        // experience bottle in the main hand.
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(player.getMainHandItem().is(Items.EXPERIENCE_BOTTLE));
    }
}
