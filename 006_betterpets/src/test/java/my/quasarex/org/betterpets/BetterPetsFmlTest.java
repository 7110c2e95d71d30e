/*
 * Runs a shared set of Better Pets checks under an FML-based loader that each subclass names: the
 * pet list, the owner-hit protection and the config screen. The per-class lifecycle lets
 * @BeforeAll be an instance method, so boot can read the loader field that the subclass
 * constructor set. The game it starts is then shared by the class's tests.
 */
package my.quasarex.org.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.animal.wolf.Wolf;
import standin.Game;

/**
 * Better Pets under a FML loader: /pets, the damage and attack events (Forge's boolean listeners,
 * NeoForge's cancelled events), the config screen.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class BetterPetsFmlTest {
    @TempDir
    static Path dir;
    static Game game;

    private final String loader;

    BetterPetsFmlTest(String loader) {
        this.loader = loader;
    }

    @BeforeAll
    void boot() {
        game = Game.start(loader, dir);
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
