/*
 * Exposes three private restock counters of the vanilla villager as Mixin accessors, so server
 * code can cast any villager to this interface and read them.
 */
package my.quasarex.org.betterlibrarians.mixin;

import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The vanilla restocking counters of a {@link Villager}.
 */
@Mixin(Villager.class)
public interface VillagerAccessor {

	@Accessor("lastRestockGameTime")
	long betterlibrarians$lastRestock();

	@Accessor("numberOfRestocksToday")
	int betterlibrarians$restocksToday();

	@Accessor("lastRestockCheckDayTime")
	long betterlibrarians$lastCheckDay();

}
