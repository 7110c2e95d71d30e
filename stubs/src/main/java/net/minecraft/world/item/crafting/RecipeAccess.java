// Stand-in for Minecraft's RecipeAccess: what a level knows of the recipes; a client only gets the
// item sets the server sends (such as what a brewing stand takes), not the recipes.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public interface RecipeAccess {
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);
}
