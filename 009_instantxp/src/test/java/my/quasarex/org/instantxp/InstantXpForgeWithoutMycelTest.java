/*
 * Boots InstantXP under Forge without Mycel and checks that the mod only gives notice: one log
 * line and one chat message to the joining player. No orbs are absorbed and no bottles are filled.
 */
package my.quasarex.org.instantxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import standin.Chat;
import standin.Game;

/** InstantXP under Forge without Mycel: one log line, a notice on join, and nothing else. */
class InstantXpForgeWithoutMycelTest {
    @TempDir
    static Path dir;
    static Game game;
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() {
        PrintStream err = System.err;
        // System.err is captured only during boot and join, where the warning is printed; the
        // finally restores it even if boot throws.
        System.setErr(new PrintStream(LOG, true));
        try {
            game = Game.boot("forge", dir, Set.of("instantxp"));
            game.joinWorld();
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void theLogSaysSoOnceAndTheJoiningPlayerIsTold() {
        assertFalse(ModList.isLoaded("mycel"));
        // Splitting with limit -1 keeps trailing empty pieces, so the pieces minus one count the
        // matches: "a X b X" gives 3 pieces, 2 matches.
        assertEquals(1, LOG.toString().split("Mycel is not installed", -1).length - 1, LOG.toString());
        assertTrue(Chat.strings().contains("InstantXP needs the Mycel library, which is not installed. It stays off until Mycel is added."),
                Chat.strings().toString());
    }

    @Test
    void nothingElseRuns() {
        game.player.setPos(0.5, 64, 0.5);
        ExperienceOrb orb = new ExperienceOrb(game.player.level(), 1.5, 64, 0.5, 5);
        game.player.level().addFreshEntity(orb);
        // An orb 1 block away survives the tick, so no absorbing runs.
        game.tick();
        assertFalse(orb.isRemoved());

        game.player.giveExperiencePoints(50);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // Even with 50 points the stock use passes, and the glass bottle stays in hand.
        assertEquals(InteractionResult.PASS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(game.player.getMainHandItem().is(Items.GLASS_BOTTLE));
    }
}
