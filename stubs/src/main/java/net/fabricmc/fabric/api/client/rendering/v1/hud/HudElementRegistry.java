// Stand-in for Fabric API's HudElementRegistry: the mods' HUD layers by id, drawn in order over the game's HUD.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /** Adds a layer drawn after (over) every layer added before it. */
    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.remove(id);
        ELEMENTS.put(id, element);
    }

    /** Draws every layer; the host calls it once the game's HUD is drawn. */
    public static void render(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        for (HudElement element : ELEMENTS.values()) element.render(gfx, deltaTracker);
    }
}
