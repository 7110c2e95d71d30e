package my.quasarex.org.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.animal.wolf.Wolf;
import standin.Game;

/** Better Pets under Forge: /pets, the boolean damage and attack listeners, the config screen. */
class BetterPetsForgeTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void boot() {
        game = Game.start("forge", dir);
    }

    @Test
    void petsListsTheTamedWolf() {
        Pets.tame(game, new Wolf(game.player.level()), "Fang", 0, 5);
        assertEquals(List.of("Pets » Your pets (1)", "1. Fang ♥ 40/40 · 5m S  [find] [call] [name]"), Pets.run(game, "/pets"));
    }

    @Test
    void theOwnersHitsAreBlockedUnlessSneaking() {
        Pets.ownerHitsAreBlockedUnlessSneaking(game);
    }

    @Test
    void theConfigScreenOpensFromTheModList() {
        Pets.configScreenShowsTheOptions(game);
    }
}
