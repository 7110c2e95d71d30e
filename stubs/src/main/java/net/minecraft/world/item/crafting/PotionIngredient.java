// Stand-in for Minecraft's PotionIngredient: the bottles a brewing recipe takes: their items and,
// optionally, the potions they must hold (none listed: any bottle of those items).
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.component.predicates.PotionsPredicate;

public record PotionIngredient(Ingredient ingredient, Optional<PotionsPredicate> potions) {
}
