// Stand-in for Minecraft's ItemStackRenderState: what an item model resolved to for one stack.
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;

public class ItemStackRenderState {
    private Material.Baked particle;

    public boolean isEmpty() {
        return particle == null;
    }

    public void clear() {
        particle = null;
    }

    void setParticle(Material.Baked particle) {
        this.particle = particle;
    }

    /** The sprite that particles of this item use; null when the state is empty. */
    public Material.Baked pickParticleMaterial(RandomSource random) {
        return particle;
    }
}
