/*
 * Shows one page of a mod's values and keeps every change in the pending edits map until Done.
 * Rows from scroll onward are built in init and labelled in extractRenderState, and scrolling
 * moves the first shown index and rebuilds the widgets.
 */
package my.quasarex.org.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A mod's settings, one row each in the order declared: a toggle for a
 * boolean, an edit box for a number or text, a cycle for an enum. Done saves
 * through the mod's {@link MycelConfig}; Esc leaves without saving.
 */
final class ConfigScreen extends Screen {
	/**
	 * TOP is the y of the first row, below the title. ROW is each row's height, and CONTROL_W is
	 * the width of the control at each row's right.
	 */
	private static final int TOP = 30;
	private static final int ROW = 22;
	private static final int CONTROL_W = 120;

	private final Screen parent;
	private final MycelConfig config;
	/** The edited values, applied to the config only on Done. */
	private final Map<ConfigValue<?>, Object> edits = new LinkedHashMap<>();
	/**
	 * Index of the first shown value; mouseScrolled keeps it between 0 and the value count minus
	 * visibleRows.
	 */
	private int scroll;

	ConfigScreen(Screen parent, MycelConfig config) {
		super(Component.literal(config.mod().name() + " settings"));
		this.parent = parent;
		this.config = config;
		// Seeds edits with the live values in declaration order, so each control starts from the
		// current setting.
		for (ConfigValue<?> value : config.values()) edits.put(value, value.get());
	}

	private int visibleRows() {
		// Rows that fit between TOP and the 36 pixels kept for the Done button, at least one; with
		// height 240, (240 - 30 - 36) / 22 gives 7.
		return Math.max(1, (height - TOP - 36) / ROW);
	}

	@Override
	protected void init() {
		List<ConfigValue<?>> values = config.values();
		int right = width / 2 + 160;
		for (int i = scroll; i < Math.min(values.size(), scroll + visibleRows()); i++) {
			ConfigValue<?> value = values.get(i);
			int y = TOP + (i - scroll) * ROW;
			addRenderableWidget(control(value, right - CONTROL_W, y)).setTooltip(Tooltip.create(Component.literal(value.comment())));
		}
		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> done())
				.bounds(width / 2 - 75, height - 28, 150, 20).build());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private net.minecraft.client.gui.components.AbstractWidget control(ConfigValue<?> value, int x, int y) {
		// Reads the pending edit rather than the config, so rows rebuilt after a scroll still show
		// changes not yet saved.
		Object current = edits.get(value);
		if (current instanceof Boolean on) {
			return CycleButton.onOffBuilder(on).create(x, y, CONTROL_W, 20, Component.literal(value.key()),
					(button, next) -> edits.put(value, next));
		}
		if (current instanceof Enum<?> choice) {
			Enum<?>[] constants = choice.getDeclaringClass().getEnumConstants();
			return CycleButton.builder((Enum<?> e) -> Component.literal(e.name()), choice)
					.withValues(constants)
					.create(x, y, CONTROL_W, 20, Component.literal(value.key()), (button, next) -> edits.put(value, next));
		}
		EditBox box = new EditBox(font, x + 1, y + 1, CONTROL_W - 2, 18, Component.literal(value.key()));
		box.setMaxLength(256);
		box.setValue(String.valueOf(current));
		box.setResponder(text -> {
			Object parsed = parse(value, text);
			// Text that does not parse turns red and leaves the last valid edit in place.
			box.setTextColor(parsed == null ? MycelTheme.BAD : MycelTheme.TEXT);
			if (parsed != null) edits.put(value, parsed);
		});
		return box;
	}

	/** The typed text as the value's type, or null when it does not read as one. */
	private static Object parse(ConfigValue<?> value, String text) {
		try {
			// The default's type picks the parser: " 12 " becomes 12 for an int value, and any
			// text is kept as is for a string value.
			if (value.defaultValue() instanceof Integer) return Integer.parseInt(text.trim());
			if (value.defaultValue() instanceof Double) return Double.parseDouble(text.trim());
			return text;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void done() {
		// set keeps numbers within their bounds
		edits.forEach((value, edit) -> ((ConfigValue) value).set(edit));
		config.save();
		minecraft.gui.setScreen(parent);
	}

	@Override
	public void onClose() {
		minecraft.gui.setScreen(parent);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int max = Math.max(0, config.values().size() - visibleRows());
		// Wheel up gives a positive scrollY and moves back one row. With 10 values and 7 rows, max
		// is 3, so a wheel down at scroll 3 stays at 3 and returns false.
		int next = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
		if (next == scroll) return false;
		scroll = next;
		rebuildWidgets();
		return true;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
		MycelTheme.panel(gfx, width / 2 - 170, 6, width / 2 + 170, height - 34);
		gfx.centeredText(font, title, width / 2, 14, MycelTheme.ACCENT);
		List<ConfigValue<?>> values = config.values();
		for (int i = scroll; i < Math.min(values.size(), scroll + visibleRows()); i++) {
			String label = MycelTheme.fit(font, values.get(i).key(), 320 - CONTROL_W - 20);
			gfx.text(font, label, width / 2 - 160, TOP + (i - scroll) * ROW + 6, MycelTheme.TEXT);
		}
		// Called after the panel and labels, so whatever super draws lands on top of them.
		super.extractRenderState(gfx, mouseX, mouseY, partialTick);
	}
}
