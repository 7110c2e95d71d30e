/*
 * Under NeoForge, declares a config of a toggle (glow) and a number bounded to 1..16 (range) for
 * the mod screentest, then drives its config screen by clicks and key codes at fixed positions.
 * edit makes the same changes for both tests; one test closes with Done and checks the saved file,
 * the other with Esc and checks nothing changed. The tests share the game and the config file, and
 * the Esc test captures the file and values before editing, so it holds in either run order.
 */
package my.quasarex.org.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import standin.Game;

/** Mycel's config screen for a mod's config, under NeoForge: Done saves the edits within bounds, Esc nothing. */
class ConfigScreenTest {
    private static final int LEFT = 1;
    private static final int BACKSPACE = 42;
    private static final int ESC = 41;

    @TempDir
    static Path dir;
    static Game game;
    static ConfigValue<Boolean> glow;
    static ConfigValue<Integer> range;

    @BeforeAll
    static void boot() {
        game = Game.start("neoforge", dir);
        ConfigBuilder builder = Mycel.config(ModMetadata.builder("screentest", "Screen Test", "1.0.0").build());
        glow = builder.booleanValue("glow", false, "Whether things glow.");
        range = builder.intValue("range", 8, 1, 16, "How far, in blocks.");
        builder.build();
    }

    private static Path file() {
        return dir.resolve("config/screentest.json");
    }

    /** Opens the screen, flips the toggle (row 1) and types into the number's box (row 2). */
    private static void edit(Screen parent, String number) {
        // The parent may be null, as in the Done test, which then expects no screen after closing.
        game.minecraft.gui.setScreen(ClientHooks.createConfigScreen(parent, "screentest"));
        // The y positions 40 and 62 are where rows 1 and 2 sit; moving the rows breaks both tests.
        game.click(300, 40, LEFT, 0);
        game.click(300, 62, LEFT, 0);
        // Four backspaces clear the box for any value of up to four characters, such as the
        // default 8 or a saved 16.
        for (int i = 0; i < 4; i++) game.key(BACKSPACE, 0);
        game.typeText(number);
    }

    @Test
    void doneSavesTheToggleAndTheNumberClampedToItsBounds() throws Exception {
        edit(null, "99");
        // The point where the Done button is expected.
        game.click(213, 222, LEFT, 0);
        assertNull(game.minecraft.gui.screen());
        JsonObject saved = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        // glow was flipped once from its default by edit.
        assertEquals(!glow.defaultValue(), saved.get("glow").getAsBoolean());
        // The typed 99 is above the bound 16, so 16 is saved.
        assertEquals(16, saved.get("range").getAsInt());
    }

    @Test
    void escReturnsToTheParentAndKeepsTheFile() throws Exception {
        // The file and both values are read before editing, whatever an earlier test saved.
        String before = Files.readString(file());
        boolean glowBefore = glow.get();
        int rangeBefore = range.get();
        Screen parent = new TitleScreen();
        edit(parent, "5");
        game.key(ESC, 0);
        // Esc must return the very parent instance, not a new title screen.
        assertSame(parent, game.minecraft.gui.screen());
        assertEquals(before, Files.readString(file()));
        assertEquals(glowBefore, glow.get());
        assertEquals(rangeBefore, range.get());
    }
}
