/*
 * Checks that booting each of the three loaders with Mycel and Better Librarians but without
 * VillagerEnchantments fails with the same IllegalStateException, which names the missing mod.
 */
package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Better Librarians runs on VillagerEnchantments' classes: no loader starts it without that mod. */
class BetterLibrariansNeedsVillagerEnchantsTest {
    @TempDir
    static Path dir;

    @Test
    void everyLoaderRefusesToStartItWithoutVillagerEnchants() {
        for (String loader : new String[] {"fabric", "forge", "neoforge"}) {
            // The loader name is the assertion message, so a failure shows which loader started
            // the mod anyway.
            IllegalStateException refused = assertThrows(IllegalStateException.class,
                    () -> Game.boot(loader, dir, Set.of("mycel", "betterlibrarians")), loader);
            assertEquals("Mod betterlibrarians requires villagerenchants, which is not installed", refused.getMessage());
        }
    }
}
