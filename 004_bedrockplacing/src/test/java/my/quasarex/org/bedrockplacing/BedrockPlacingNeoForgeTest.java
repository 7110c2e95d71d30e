/*
 * Under NeoForge, puts the player on the east edge of a stone block, facing east with three stone.
 * The client tick must preview the cell in front. Holding use for two ticks must place stone there
 * through the assist packet. After the player steps onto that block, a direct use must place the
 * next cell east.
 */
package my.quasarex.org.bedrockplacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.bedrockplacing.client.BedrockPlacingClient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import standin.Game;

/** BedrockPlacing under NeoForge: its client tick listener previews and sends the assist; the click cancels with SUCCESS. */
class BedrockPlacingNeoForgeTest {
    @TempDir
    static Path dir;

    @Test
    void theClientTickPreviewsAndSendsAndAClickPlaces() throws Exception {
        // The config is written before Game.start, so the game boots with the update checker
        // already off.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        Game game = Game.start("neoforge", dir);
        ServerPlayer player = game.player;
        BlockPos front = new BlockPos(1, 63, 0);
        player.level().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5, 64, 0.5);
        player.setYRot(270);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 3));
        game.tick();
        // A single tick is enough for the client tick listener to set the preview to the cell in
        // front.
        assertEquals(front, BedrockPlacingClient.currentPreview());

        game.holdMouse(3, true);
        // Two ticks pass while the input is held: one in which the press sends the assist, and one
        // in which the server takes the packet and places.
        game.tick(2);
        game.holdMouse(3, false);
        // The block appears with no use of the item on the server, so it came from the assist
        // packet alone.
        assertTrue(player.level().getBlockState(front).is(Blocks.STONE));

        // One assist per server tick: the click comes a tick after the packet's.
        player.setPos(1.5, 64, 0.5);
        game.tick();
        assertEquals(InteractionResult.SUCCESS, game.useItem(InteractionHand.MAIN_HAND));
        assertTrue(player.level().getBlockState(front.relative(Direction.EAST)).is(Blocks.STONE));
        // Three stone minus the packet's placement and the click's placement leaves one.
        assertEquals(1, player.getMainHandItem().getCount());
    }
}
