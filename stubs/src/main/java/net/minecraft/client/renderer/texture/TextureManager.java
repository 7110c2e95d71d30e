// Stand-in for Minecraft's TextureManager: the images registered under their locations.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, NativeImage> textures = new ConcurrentHashMap<>();

    public void register(Identifier location, NativeImage image) {
        textures.put(location, image);
    }

    /**
     * This only forgets the image; Minecraft's release also closes the texture.
     */
    public void release(Identifier location) {
        textures.remove(location);
    }

    public NativeImage get(Identifier location) {
        return textures.get(location);
    }
}
