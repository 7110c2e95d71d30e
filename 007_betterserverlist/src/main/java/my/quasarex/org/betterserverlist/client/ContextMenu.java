/*
 * A right-click menu drawn over a screen and driven by the owner's `render` and `click` calls.
 * Layout is recomputed on every render, so position and size follow the rows currently shown. The
 * stack holds the root list and any opened submenus. Row 0 is the title, a back row takes row 1
 * inside a submenu, and items follow. A click outside closes the menu. A click on an action closes
 * it before the action runs.
 */
package my.quasarex.org.betterserverlist.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A drawn right-click menu that opens at the cursor. Submenus are pushed onto a stack and left
 * through a back row.
 */
final class ContextMenu {
	/**
	 * Pixel height of every row, including the title. Both drawing and hit-testing use it.
	 */
	static final int ITEM_H = 13;
	static final int PAD = 3;

	/** One row. Either an action, a submenu, or a disabled label (used for "current list" markers). */
	record Item(String label, int color, Runnable action, Supplier<List<Item>> submenu, boolean enabled) {
		static Item of(String label, Runnable action) {
			return new Item(label, 0xFFE6E6E6, action, null, true);
		}

		static Item danger(String label, Runnable action) {
			return new Item(label, 0xFFEF5350, action, null, true);
		}

		static Item sub(String label, Supplier<List<Item>> submenu) {
			return new Item(label, 0xFFE6E6E6, null, submenu, true);
		}

		static Item off(String label) {
			return new Item(label, 0xFF5F5F5F, null, null, false);
		}

		static Item current(String label) {
			return new Item("\u2714 " + label, 0xFF7EE787, null, null, false);
		}
	}

	private final String title;
	private final int anchorX;
	private final int anchorY;
	/**
	 * The root list sits at index 0. The back row only exists above it, so the stack never
	 * empties.
	 */
	private final List<List<Item>> stack = new ArrayList<>();
	/**
	 * Set by `layout`. They are zero until the first render, so a click before that lands outside
	 * and closes the menu.
	 */
	private int x;
	private int y;
	private int w;
	private int h;
	private boolean open = true;

	ContextMenu(String title, int x, int y, List<Item> items) {
		this.title = title;
		this.anchorX = x;
		this.anchorY = y;
		stack.add(items);
	}

	boolean isOpen() {
		return open;
	}

	void close() {
		open = false;
	}

	private List<Item> items() {
		return stack.get(stack.size() - 1);
	}

	/** Rows shown, including the back row when inside a submenu. */
	private int rows() {
		// For example, a submenu of 3 items shows 4 rows.
		return items().size() + (stack.size() > 1 ? 1 : 0);
	}

	private void layout(Font font, int screenW, int screenH) {
		int width = font.width(title);
		for (Item item : items()) {
			// A submenu item reserves room for its trailing arrow.
			width = Math.max(width, font.width(item.label() + (item.submenu() != null ? "  \u203A" : "")));
		}
		w = width + PAD * 2 + 8;
		// The extra row is the title. For 3 rows this gives 4*13+6 = 58 pixels.
		h = (rows() + 1) * ITEM_H + PAD * 2;
		// Keeps the right edge 4 pixels inside the screen. If the menu is wider than the screen,
		// the outer max pins it at 2.
		x = Math.max(2, Math.min(anchorX, screenW - w - 4));
		y = Math.max(2, Math.min(anchorY, screenH - h - 4));
	}

	void render(GuiGraphicsExtractor gfx, Font font, int mouseX, int mouseY, int screenW, int screenH) {
		layout(font, screenW, screenH);
		gfx.nextStratum();
		MycelTheme.panel(gfx, x, y, x + w, y + h);

		gfx.text(font, MycelTheme.fit(font, title, w - PAD * 2 - 4),
				x + PAD + 3, y + PAD + 3, 0xFFA3A3A3);
		// Separator line under the title row.
		gfx.fill(x + 2, y + PAD + ITEM_H, x + w - 2, y + PAD + ITEM_H + 1, 0xFF383838);

		int row = 1;
		if (stack.size() > 1) {
			// The back row takes row 1, so the items are shifted down by one.
			renderRow(gfx, font, row++, "\u2039 Back", 0xFFA3A3A3, true, false, mouseX, mouseY);
		}
		for (Item item : items()) {
			renderRow(gfx, font, row++, item.label(), item.color(), item.enabled(),
					item.submenu() != null, mouseX, mouseY);
		}
	}

	private void renderRow(GuiGraphicsExtractor gfx, Font font, int row, String label, int color,
			boolean enabled, boolean hasSubmenu, int mouseX, int mouseY) {
		int yTop = y + PAD + row * ITEM_H;
		// Disabled rows never highlight.
		boolean hot = enabled && rowAt(mouseX, mouseY) == row;
		if (hot) {
			gfx.fill(x + 2, yTop, x + w - 2, yTop + ITEM_H, 0xFF262626);
			gfx.fill(x + 2, yTop, x + 4, yTop + ITEM_H, 0xFFEF5350);
		}
		gfx.text(font, label, x + PAD + 4, yTop + 3, color);
		if (hasSubmenu) {
			gfx.text(font, "\u203A", x + w - PAD - 6, yTop + 3, 0xFF8B949E);
		}
	}

	/** Row under the pointer, or -1. Row 0 is the title, which does nothing. */
	private int rowAt(double mx, double my) {
		// The horizontal 2-pixel inset matches the highlight fill. Anything above the first item
		// row counts as no row.
		if (mx < x + 2 || mx >= x + w - 2 || my < y + PAD + ITEM_H) {
			return -1;
		}
		// For example, with y=100 and a pointer at 120: (120-100-3)/13 = 1.
		int row = (int) ((my - y - PAD) / ITEM_H);
		// The bottom padding falls on row rows()+1 and is rejected.
		return (row < 1 || row > rows()) ? -1 : row;
	}

	boolean contains(double mx, double my) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	void click(double mx, double my) {
		if (!contains(mx, my)) {
			open = false;
			return;
		}
		int row = rowAt(mx, my);
		if (row < 0) {
			return;
		}
		// Turns the screen row into a list index. Inside a submenu, index 0 is the back row.
		int index = row - 1;
		if (stack.size() > 1) {
			if (index == 0) {
				stack.remove(stack.size() - 1);
				return;
			}
			index--;
		}
		Item item = items().get(index);
		if (!item.enabled()) {
			return;
		}
		if (item.submenu() != null) {
			// The supplier runs at click time, so the submenu reflects the state at that moment.
			stack.add(item.submenu().get());
			return;
		}
		// Closed before the action runs, so the action may open another menu or screen.
		open = false;
		item.action().run();
	}
}
