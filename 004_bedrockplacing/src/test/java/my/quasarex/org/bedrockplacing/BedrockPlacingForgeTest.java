/*
 * Under Forge, puts the player on the east edge of a stone block, facing east with three stone in
 * hand. After one tick the client must outline the cell east of it. A use into the air must then
 * return SUCCESS, place stone in that cell and spend one item.
 */
package my.quasarex.org.bedrockplacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import standin.Game;

/** BedrockPlacing under Forge: the click cancels the item's use with SUCCESS, and the client tick previews. */
class BedrockPlacingForgeTest {
    @TempDir
    static Path dir;

    @Test
    void aClickIntoTheAirPlacesAndThePreviewFollows() throws Exception {
        // The config is written before Game.start, so the game boots with the update checker
        // already off.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        Game game = Game.start("forge", dir);
        ServerPlayer player = game.player;
        player.level().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5, 64, 0.5);
        player.setYRot(270);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 3));
        // This tick runs the client tick whose outline is checked next.
        game.tick();
        assertEquals(List.of(new Gizmos.Cuboid(new BlockPos(1, 63, 0), GizmoStyle.stroke(0xFFFFFFFF))), game.minecraft.perTickGizmos());

        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(player.level().getBlockState(new BlockPos(1, 63, 0)).is(Blocks.STONE));
        // Three stone minus the one placed leaves two.
        assertEquals(2, player.getMainHandItem().getCount());
    }
}
