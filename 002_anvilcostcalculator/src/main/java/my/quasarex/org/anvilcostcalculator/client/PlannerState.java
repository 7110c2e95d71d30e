package my.quasarex.org.anvilcostcalculator.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/**
 * The planner's remembered work: the item being planned, the enchantments on it and the books, so reopening the planner
 * picks up where it left off.
 */
public final class PlannerState
{
	Item item;
	
	final Map<String, Integer> onItem = new LinkedHashMap<>();
	
	final Map<String, Integer> books = new LinkedHashMap<>();
	
	/** The anvil uses already done on the item. */
	int anvilUses;
	
	String search = "";
	
	/**
	 * There is one shared state, not one per anvil, so the work survives closing and reopening any
	 * anvil screen.
	 */
	static final PlannerState CURRENT = new PlannerState();
	
	/** Switches the working item, wiping the work when it actually changes. */
	void pick(Item next)
	{
		// Items are compared by identity, so picking the same item again keeps the enchantments,
		// books and uses.
		if (next != item)
		{
			onItem.clear();
			books.clear();
			anvilUses = 0;
		}
		item = next;
	}
	
	/** Sets a level, dropping zeros so the maps stay clean. */
	static void setLevel(Map<String, Integer> levels, String id, int level)
	{
		// Zero or negative levels remove the entry, so no map ever holds a level below 1.
		if (level <= 0)
		{
			levels.remove(id);
		}
		else
		{
			levels.put(id, level);
		}
	}
}
