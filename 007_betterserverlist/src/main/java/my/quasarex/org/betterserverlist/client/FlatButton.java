/*
 * A fixed-height button that paints its own border, fill and centred label instead of the default
 * widget look. It picks one of three palettes: inactive, primary, or plain. The plain palette
 * changes with hover or focus. A press runs the supplied action. `widthFor` lets callers size a
 * button to its label before constructing it.
 */
package my.quasarex.org.betterserverlist.client;

import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** Button drawn directly with plain fills. */
final class FlatButton extends AbstractButton {
	/**
	 * Every button shares this height. The constructor passes it to the superclass.
	 */
	static final int HEIGHT = 18;
	private static final int PAD = 8;

	private final Runnable action;
	private final boolean primary;

	FlatButton(int x, int y, int width, Component label, boolean primary, Runnable action) {
		super(x, y, width, HEIGHT, label);
		this.action = action;
		this.primary = primary;
	}

	/** Width that fits this label. */
	static int widthFor(Font font, Component label) {
		// Label width plus 8 pixels on each side. A 40-pixel label gives 56.
		return font.width(label) + PAD * 2;
	}

	@Override
	public void onPress(InputWithModifiers event) {
		action.run();
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
		int x0 = getX();
		int y0 = getY();
		int x1 = x0 + getWidth();
		int y1 = y0 + getHeight();
		// Inactive buttons never show the hover style.
		boolean hot = active && isHoveredOrFocused();

		int fill;
		int edge;
		int text;
		if (!active) {
			fill = 0xFF1C1C1C;
			edge = 0xFF2A2A2A;
			text = 0xFF5F5F5F;
		} else if (primary) {
			fill = hot ? 0xFFEF5350 : 0xFFB71C1C;
			edge = hot ? 0xFFFF8A80 : 0xFFEF5350;
			text = 0xFFFFFFFF;
		} else {
			fill = hot ? 0xFF383838 : 0xFF262626;
			edge = hot ? 0xFF5A5A5A : 0xFF383838;
			text = hot ? 0xFFFFFFFF : 0xFFE6E6E6;
		}

		// The edge colour fills the whole box. The inset fill then leaves a 1-pixel border.
		gfx.fill(x0, y0, x1, y1, edge);
		gfx.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, fill);

		Font font = Minecraft.getInstance().font;
		// Cut down to leave 3 pixels on each side.
		String label = MycelTheme.fit(font, getMessage().getString(), getWidth() - 6);
		// Centres a text line taken as 8 pixels tall. With height 18 the offset is 5.
		gfx.centeredText(font, label, x0 + getWidth() / 2, y0 + (getHeight() - 8) / 2, text);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		defaultButtonNarrationText(output);
	}
}
