// Stand-in for Fabric API's ScreenEvents: after a screen built its widgets; per screen, after its
// foreground and after its whole frame were drawn (those listeners are dropped each time the screen
// is built again).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(all -> (client, screen, width, height) ->
            all.forEach(l -> l.afterInit(client, screen, width, height)));

    private static final Map<Screen, Event<AfterForeground>> AFTER_FOREGROUND = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /** The screen's own event, fired after its foreground (a container's slots) was drawn. */
    public static Event<AfterForeground> afterForeground(Screen screen) {
        return AFTER_FOREGROUND.computeIfAbsent(screen, s -> new Event<>(all -> (current, gfx, mouseX, mouseY, tickDelta) ->
                all.forEach(l -> l.afterForeground(current, gfx, mouseX, mouseY, tickDelta))));
    }

    /** The screen's own event, fired after its whole frame was drawn. */
    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>(all -> (current, gfx, mouseX, mouseY, tickDelta) ->
                all.forEach(l -> l.afterExtract(current, gfx, mouseX, mouseY, tickDelta))));
    }

    /** Drops the screen's own listeners; the host calls it before the screen's after-init event. */
    public static void clear(Screen screen) {
        AFTER_FOREGROUND.remove(screen);
        AFTER_EXTRACT.remove(screen);
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterForeground {
        void afterForeground(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float tickDelta);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float tickDelta);
    }
}
