package my.quasarex.org.anvilcostcalculator.client;

import java.lang.reflect.Field;

import my.quasarex.org.anvilcostcalculator.AnvilCostCalculatorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;

/**
 * Adds the planner button in the anvil's top right corner: a plain "XP" label on a standard button that opens the planner
 * for the anvil screen.
 */
public final class AnvilButton
{
	static final int WIDTH = 20;
	static final int HEIGHT = 14;
	
	/** Distance from the anvil's top and right edges. */
	static final int INSET = 4;
	
	private AnvilButton()
	{
	}
	
	/**
	 * Returns the button for an anvil screen, or null when the screen is no anvil or the mod or the button option is off.
	 * A failure inside only means no button, never a crash.
	 */
	public static Button create(Screen screen)
	{
		try
		{
			// showButton is read only when the mod is on. A throw from isModEnabled() before
			// init() lands in the catch below and means no button.
			if (!(screen instanceof AnvilScreen anvil) || !AnvilCostCalculatorMod.isModEnabled() || !AnvilCostCalculatorMod.showButton.get())
			{
				return null;
			}
			// A missing or renamed field throws NoSuchFieldException, which is caught, so the
			// screen simply gets no button.
			int x = readInt(anvil, "leftPos");
			int y = readInt(anvil, "topPos");
			int anvilWidth = readInt(anvil, "imageWidth");
			// For example, leftPos 100 and imageWidth 176 place the button's left edge at 100 +
			// 176 - 20 - 4 = 252.
			int left = x + anvilWidth - WIDTH - INSET;
			int top = y + INSET;
			AnvilCostCalculatorMod.debug("Anvil button added at ({}, {}) for anvil at ({}, {}) width {}", left, top, x, y, anvilWidth);
			return Button.builder(Component.literal("XP"), button ->
			{
				AnvilCostCalculatorMod.debug("Anvil button pressed, opening planner");
				Minecraft.getInstance().gui.setScreen(new PlannerScreen(anvil));
			}).bounds(left, top, WIDTH, HEIGHT).tooltip(Tooltip.create(Component.literal("Anvil Cost Calculator: plan the cheapest enchant order"))).build();
		}
		catch (RuntimeException | ReflectiveOperationException e)
		{
			AnvilCostCalculatorMod.debug("Anvil button not added: {}", e.toString());
			return null;
		}
	}
	
	/** Reads one of the base screen's private int fields by name, so the button anchors to the anvil's artwork. */
	private static int readInt(AbstractContainerScreen<?> screen, String name) throws ReflectiveOperationException
	{
		// getDeclaredField does not search superclasses, so the lookup must name the class that
		// declares these fields.
		Field field = AbstractContainerScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(screen);
	}
}
