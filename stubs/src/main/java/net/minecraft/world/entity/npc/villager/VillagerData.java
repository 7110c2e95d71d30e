// Stand-in for Minecraft's VillagerData: a villager's profession and its level (1 novice .. 5 master).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

public record VillagerData(Holder<VillagerProfession> profession, int level) {
}
