// Stand-in for Minecraft's Material: a texture on an atlas; once baked, the sprite it stands for.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlas, Identifier texture) {
    public record Baked(Material material, TextureAtlasSprite sprite) {
    }
}
