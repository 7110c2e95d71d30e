// Stand-in for Minecraft's SpriteContents: a sprite's pixels. No art is loaded here, so every sprite is
// a blank (fully transparent) placeholder of its size.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SpriteContents {
    private final Identifier name;
    private final int width;
    private final int height;

    public SpriteContents(Identifier name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public Identifier name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Whether the pixel at (x, y) of animation frame {@code frame} is see-through: always, for a blank sprite. */
    public boolean isTransparent(int frame, int x, int y) {
        return true;
    }
}
