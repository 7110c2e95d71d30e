/*
 * Connects two NeoForge screen events to the brewing helpers. After any screen initializes,
 * `GuideButton.create` is asked for a button, which is added only when non-null. On every
 * foreground render, `StandHint.render` is called, and it returns early unless a brewing stand
 * screen is open.
 */
package my.quasarex.org.brewingplus.neoforge;

import my.quasarex.org.brewingplus.client.GuideButton;
import my.quasarex.org.brewingplus.client.StandHint;

import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge event wiring for the client-only brewing screen hooks. */
public final class ClientBrewingPlus {
    private ClientBrewingPlus() {}

    public static void register() {
        // `addListener` picks the event type from each method's parameter type, so no explicit
        // event class is passed.
        NeoForge.EVENT_BUS.addListener(ClientBrewingPlus::onScreenInit);
        NeoForge.EVENT_BUS.addListener(ClientBrewingPlus::onScreenForeground);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        GuideButton button = GuideButton.create(event.getScreen());
        if (button != null) event.addListener(button);
    }

    /**
     * Runs for every screen, not only brewing stands, so filtering is left to `StandHint`.
     */
    private static void onScreenForeground(ScreenEvent.Render.Foreground event) {
        StandHint.render(event.getGuiGraphics(), event.getScreen(), event.getMouseX(), event.getMouseY());
    }
}
