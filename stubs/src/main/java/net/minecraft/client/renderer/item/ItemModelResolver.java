// Stand-in for Minecraft's ItemModelResolver: resolves a stack's model into a render state. Item art is
// not loaded, so a stack's model is a blank 16x16 sprite named after its item.
package net.minecraft.client.renderer.item;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    private static final Identifier BLOCKS_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Entity entity) {
        state.clear();
        if (stack.isEmpty()) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
        state.setParticle(new Material.Baked(new Material(BLOCKS_ATLAS, texture),
                new TextureAtlasSprite(new SpriteContents(texture, 16, 16))));
    }
}
