/*
 * Boots Forge, ticks the client until the stats consent screen shows over the title screen, then
 * gives each of the three answers and reads mycel.json after each. answerIn finds a button by its
 * exact label, clicks it and parses the file. After the first answer the screen is expected to be
 * the title screen again, and the next two prompts are opened by hand over it.
 */
package my.quasarex.org.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraftforge.fml.ModList;
import standin.Game;

/** Mycel under Forge: the stats consent prompt over the title screen. */
class MycelForgeTest {
    @TempDir
    static Path dir;

    private static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /**
     * Clicks every Button whose label matches exactly; with no match nothing is clicked and the
     * file is read as it stands.
     */
    private static JsonObject answerIn(String label) throws Exception {
        for (GuiEventListener child : screen().children()) {
            if (child instanceof Button button && button.getMessage().getString().equals(label)) {
                // One pixel in from the top-left corner, so the click lands inside the button.
                button.mouseClicked(new MouseButtonEvent(button.getX() + 1, button.getY() + 1, new MouseButtonInfo(1, 0)), false);
            }
        }
        return JsonParser.parseString(Files.readString(dir.resolve("config/mycel.json"))).getAsJsonObject();
    }

    @Test
    void theConsentScreenOpensOverTheTitleScreenAndStoresEachAnswer() throws Exception {
        Game game = Game.boot("forge", dir, null);
        assertTrue(ModList.isLoaded("mycel"));
        // A 5-second limit, ticking every 50 ms, so a screen that never opens fails the assertion
        // below instead of hanging.
        long until = System.currentTimeMillis() + 5000;
        while (!(screen() instanceof StatsConsentScreen) && System.currentTimeMillis() < until) {
            game.tickClient();
            Thread.sleep(50);
        }
        assertInstanceOf(StatsConsentScreen.class, screen());

        JsonObject saved = answerIn("Share stats and errors");
        assertInstanceOf(TitleScreen.class, screen());
        // Sharing both sets all three flags true.
        assertEquals(true, saved.get("shareStats").getAsBoolean());
        assertEquals(true, saved.get("shareErrors").getAsBoolean());
        assertEquals(true, saved.get("statsAnswered").getAsBoolean());

        // Reopens the prompt over the current screen, which is the title screen.
        MycelScreens.open(new StatsConsentScreen(screen()));
        saved = answerIn("Stats only");
        assertEquals(true, saved.get("shareStats").getAsBoolean());
        // Stats only keeps stats on and turns errors off.
        assertEquals(false, saved.get("shareErrors").getAsBoolean());

        MycelScreens.open(new StatsConsentScreen(screen()));
        saved = answerIn("Don't share");
        assertEquals(false, saved.get("shareStats").getAsBoolean());
    }
}
