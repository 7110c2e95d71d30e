// Stand-in for Minecraft's PotionsPredicate: which potions a bottle may hold (empty: any).
package net.minecraft.core.component.predicates;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.world.item.alchemy.Potion;

public record PotionsPredicate(Optional<HolderSet<Potion>> potions) {
}
