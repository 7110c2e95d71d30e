/*
 * Looks up strings for the namespace langtest, with language files reached through
 * ModLangTest.class, and checks the order of fallbacks for a player's language: the exact locale,
 * its family, English, the game, then the key itself. format is checked with indexed arguments and
 * an escaped percent sign.
 */
package my.quasarex.org.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;

class ModLangTest {
    @TempDir
    Path dir;

    /**
     * Each call builds its own server in the test's directory and sets the player's language
     * through updateOptions.
     */
    private ServerPlayer player(String language) {
        MinecraftServer server = new MinecraftServer(dir);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Ana");
        player.updateOptions(new ClientInformation(language));
        return player;
    }

    @Test
    void eachPlayerReadsTheirLanguageThenItsFamilyThenEnglishThenTheGameThenTheKey() {
        ModLang lang = ModLang.of("langtest", ModLangTest.class);
        assertEquals("Olá Ana", lang.get(player("pt_BR"), "greet", "Ana"));
        // pt_pt has no file: the family's pt_br answers
        assertEquals("Olá Ana", lang.get(player("pt_pt"), "greet", "Ana"));
        assertEquals("你好 Ana", lang.get(player("zh_tw"), "greet", "Ana"));
        assertEquals("Hello Ana", lang.get(player("de_de"), "greet", "Ana"));
        assertEquals("English only", lang.get(player("pt_br"), "only_en"));
        // With no player the English text is used.
        assertEquals("Hello Ana", lang.get((ServerPlayer) null, "greet", "Ana"));
        // With no text anywhere, the namespace and key joined by a dot.
        assertEquals("langtest.missing", lang.get(player("pt_br"), "missing"));
    }

    @Test
    void formatTakesPlainAndIndexedArguments() {
        // %2$s takes the second argument and %1$s the first, and %% gives one percent sign.
        assertEquals("b a 100%", ModLang.format("%2$s %1$s 100%%", "a", "b"));
    }
}
