/*
 * Checks that pet records outlive a server restart. After a pet is tamed and the game is stopped,
 * the world's betterpets.json must contain the owner's UUID and the quoted pet name. After joining
 * the same world again, the same player must see the same one-line list. Both starts share one
 * temporary directory, which carries the save across.
 */
package my.quasarex.org.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.animal.wolf.Wolf;
import standin.Game;

/** The pets are saved to the world when the server stops and read back when it starts. */
class PetsSurviveRestartTest {
    @TempDir
    static Path dir;

    @Test
    void petsSurviveAServerStopAndStart() throws Exception {
        Game game = Game.start("neoforge", dir);
        Pets.tame(game, new Wolf(game.player.level()), "Rex", 0, 5);
        UUID owner = game.player.getUUID();
        game.stop();
        String saved = Files.readString(dir.resolve("saves/world/data/betterpets.json"));
        assertTrue(saved.contains(owner.toString()) && saved.contains("\"Rex\""), saved);

        game.joinWorld();
        assertEquals(owner, game.player.getUUID());
        assertEquals(List.of("Pets » Your pets (1)", "1. Rex ♥ 40/40 · 5m S  [find] [call] [name]"), Pets.run(game, "/pets"));
    }
}
