package my.quasarex.org.anvilcostcalculator.client;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;
import my.quasarex.org.anvilcostcalculator.AnvilMath;
import my.quasarex.org.util.TextUtil;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The extra tooltip line: anvil uses and the prior work penalty, which set how an item can still be worked, with the risk
 * colored.
 */
public final class TooltipLines
{
	/** Muted grey for the label and the separator. */
	static final int COLOR_LABEL = 0xA3A3A3;
	
	/** Light grey for the numbers. */
	static final int COLOR_VALUE = 0xE6E6E6;
	
	/** Red for a prior work of 39 or more. */
	static final int COLOR_MAXED = 0xEF5350;
	
	private TooltipLines()
	{
	}
	
	/**
	 * Builds the single summary line for a stack's tooltip, or null when the mod or the tooltip line is off, or the stack has
	 * done no work. Two halves split by a dot: the uses (how many hammerings the item has seen) and the prior work (the
	 * surcharge the next merge pays), so each reads on its own.
	 */
	public static Component lineFor(ItemStack stack)
	{
		try
		{
			if ((stack == null) || stack.isEmpty() || !AnvilCostCalculatorMod.isModEnabled() || !AnvilCostCalculatorMod.showTooltip.get())
			{
				return null;
			}
			// A stack without a repair cost counts as 0, which gives no line.
			return line(stack.getOrDefault(DataComponents.REPAIR_COST, 0));
		}
		catch (RuntimeException ignore)
		{
			return null;
		}
	}
	
	/** Pure formatting for a prior work count, usable without a stack. */
	public static Component line(int repairCost)
	{
		if (repairCost <= 0)
		{
			return null;
		}
		// From a prior work of 39, any merge costs at least 39 + 1 levels, because combine()
		// rejects a zero fee. That reaches the 40 level cap. Real counts cross this at 63, while
		// 31 is not maxed.
		boolean maxed = repairCost >= (AnvilMath.TOO_EXPENSIVE - 1);
		int value = maxed ? COLOR_MAXED : COLOR_VALUE;
		// For example, a prior work of 7 reads "Anvil uses: 3 · Prior work +7 lv".
		MutableComponent line = colored("Anvil uses: ", COLOR_LABEL).append(colored(String.valueOf(AnvilMath.anvilUses(repairCost)), value)).append(colored(" \u00b7 Prior work ", COLOR_LABEL)).append(colored("+" + repairCost + " lv", value));
		return maxed ? line.append(colored(" (maxed)", COLOR_MAXED)) : line;
	}
	
	private static MutableComponent colored(String text, int rgb)
	{
		return TextUtil.hex(text, rgb);
	}
}
