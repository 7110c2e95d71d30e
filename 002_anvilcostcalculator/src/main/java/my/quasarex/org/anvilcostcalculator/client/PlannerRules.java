/*
 * Answers AnvilMath's rule questions from a list of enchantment holders, indexed by registered
 * name in the constructor, checking applicability against the single target stack given. Ids
 * missing from that list get fixed fallbacks: max level and cost 1, compatible with everything,
 * never applicable.
 */
package my.quasarex.org.anvilcostcalculator.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.quasarex.org.anvilcostcalculator.AnvilMath;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * The Minecraft-facing half of {@link AnvilMath.Rules}, answering from the given enchantment holders instead of supplied numbers.
 * Ids are registered names.
 */
public final class PlannerRules implements AnvilMath.Rules
{
	private final ItemStack target;
	private final Map<String, Holder<Enchantment>> holders = new HashMap<>();
	
	public PlannerRules(ItemStack target, List<Holder<Enchantment>> enchantments)
	{
		this.target = target;
		for (Holder<Enchantment> holder : enchantments)
		{
			// A later holder with the same registered name replaces the earlier one.
			holders.put(id(holder), holder);
		}
	}
	
	/** The key for an enchantment: its registered name. */
	public static String id(Holder<Enchantment> holder)
	{
		return holder.getRegisteredName();
	}
	
	@Override
	public int maxLevel(String id)
	{
		Holder<Enchantment> holder = holders.get(id);
		return (holder == null) ? 1 : holder.value().getMaxLevel();
	}
	
	@Override
	public int anvilCost(String id)
	{
		Holder<Enchantment> holder = holders.get(id);
		return (holder == null) ? 1 : holder.value().getAnvilCost();
	}
	
	@Override
	public boolean compatible(String a, String b)
	{
		Holder<Enchantment> x = holders.get(a);
		Holder<Enchantment> y = holders.get(b);
		// An unknown id on either side never counts as a clash, so combine adds no clash level for
		// it.
		return (x == null) || (y == null) || Enchantment.areCompatible(x, y);
	}
	
	@Override
	public boolean canApply(String id)
	{
		Holder<Enchantment> holder = holders.get(id);
		return (holder != null) && holder.value().canEnchant(target);
	}
}
