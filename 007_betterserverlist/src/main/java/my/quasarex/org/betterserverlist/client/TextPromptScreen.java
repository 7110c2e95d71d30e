/*
 * A modal prompt that collects one line of text and returns to the screen that opened it. `init`
 * lays out the box and two buttons and can run again, for example on resize, keeping whatever was
 * typed. Every edit re-checks whether Done is allowed: blank input is refused unless `allowEmpty`.
 * Done, or Enter in the box, passes the stripped text to `onDone` and then returns to the parent.
 * Cancel or close returns without calling `onDone`.
 */
package my.quasarex.org.betterserverlist.client;

import java.util.function.Consumer;

import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Names something and nothing else: a title, one text box, Done and Cancel.
 */
final class TextPromptScreen extends Screen {
	/**
	 * Widest the prompt gets. Narrower screens shrink it.
	 */
	private static final int BOX_W = 240;

	private final Screen parent;
	private final String label;
	private final String initial;
	private final int maxLength;
	private final boolean allowEmpty;
	private final Consumer<String> onDone;
	private EditBox box;
	private FlatButton done;

	TextPromptScreen(Screen parent, String title, String label, String initial,
			int maxLength, boolean allowEmpty, Consumer<String> onDone) {
		super(Component.literal(title));
		this.parent = parent;
		this.label = label;
		// A null initial value becomes an empty box.
		this.initial = initial == null ? "" : initial;
		this.maxLength = maxLength;
		this.allowEmpty = allowEmpty;
		this.onDone = onDone;
	}

	@Override
	protected void init() {
		// A 200-pixel screen gives a 168-pixel prompt.
		int w = Math.min(BOX_W, width - 32);
		int x = (width - w) / 2;
		int y = height / 2 - 20;

		// On re-init the old box's text is kept instead of resetting to `initial`.
		String value = box == null ? initial : box.getValue();
		// Sits 6 pixels inside the frame that `extractRenderState` draws, so the box's own border
		// is turned off.
		box = new EditBox(font, x + 6, y + 6, w - 12, 9, Component.literal(label));
		box.setBordered(false);
		box.setTextColor(0xFFE6E6E6);
		box.setMaxLength(maxLength);
		box.setValue(value);
		// Re-checks Done after every edit.
		box.setResponder(v -> updateDone());
		addRenderableWidget(box);

		// Two equal buttons with a 4-pixel gap. A width of 240 gives 118 each.
		int bw = (w - 4) / 2;
		done = addRenderableWidget(new FlatButton(x, y + 28, bw, CommonComponents.GUI_DONE, true, this::finish));
		addRenderableWidget(new FlatButton(x + bw + 4, y + 28, bw, CommonComponents.GUI_CANCEL, false, this::onClose));
		updateDone();
	}

	@Override
	protected void setInitialFocus() {
		setInitialFocus(box);
	}

	private void updateDone() {
		// Guards against running before the Done button exists.
		if (done != null) {
			done.active = allowEmpty || !box.getValue().isBlank();
		}
	}

	private void finish() {
		// Enter reaches this method without going through the button, so the disabled state is
		// checked here too.
		if (!done.active) {
			return;
		}
		// The callback runs before the screen switches back to the parent.
		onDone.accept(box.getValue().strip());
		minecraft.gui.setScreen(parent);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.isConfirmation() && box.isFocused()) {
			finish();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public void onClose() {
		// Returns without calling `onDone`.
		minecraft.gui.setScreen(parent);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
		gfx.fill(0, 0, width, height, 0xD8171717);
		int w = Math.min(BOX_W, width - 32);
		int x = (width - w) / 2;
		int y = height / 2 - 20;
		// Uses the same geometry as `init`, so the frame lines up with the widgets.
		MycelTheme.panel(gfx, x - 10, y - 34, x + w + 10, y + 56);
		gfx.text(font, title, x, y - 26, 0xFFFFFFFF);
		gfx.text(font, label, x, y - 13, 0xFFA3A3A3);
		boolean focused = box != null && box.isFocused();
		// The border colour follows focus. The inner fill leaves a 1-pixel edge.
		gfx.fill(x, y, x + w, y + 20, focused ? 0xFFEF5350 : 0xFF383838);
		gfx.fill(x + 1, y + 1, x + w - 1, y + 19, 0xFF1B1B1B);
		// Widgets are drawn last, on top of the frame.
		super.extractRenderState(gfx, mouseX, mouseY, partialTick);
	}
}
