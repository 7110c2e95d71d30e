// Stand-in for Minecraft's FaviconTexture: one server icon registered with the texture manager; while it
// holds no image its location is the blank placeholder.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

public class FaviconTexture {
    public static final Identifier MISSING = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");

    private final TextureManager textures;
    private final Identifier location;
    private boolean loaded;

    private FaviconTexture(TextureManager textures, Identifier location) {
        this.textures = textures;
        this.location = location;
    }

    public static FaviconTexture forServer(TextureManager textures, String name) {
        return new FaviconTexture(textures, Identifier.withDefaultNamespace("servers/" + name + "/icon"));
    }

    public void upload(NativeImage image) {
        textures.register(location, image);
        loaded = true;
    }

    public void clear() {
        textures.release(location);
        loaded = false;
    }

    public Identifier textureLocation() {
        return loaded ? location : MISSING;
    }
}
