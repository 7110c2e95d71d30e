// Stand-in for the HUD's layers as Forge hands them out: each layer by id, drawn in the order added.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;

public class LayeredDraw {
    private final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    /** Adds a layer over the ones added before it. */
    public LayeredDraw add(Identifier id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public void render(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        for (Layer layer : layers.values()) layer.render(gfx, deltaTracker);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker);
    }
}
