/*
 * Lays out a centred consent prompt: a bold title, three wrapped body paragraphs, a privacy line
 * and three answer buttons. init first estimates the whole block's height from the wrapped text,
 * then places each widget top to bottom with a running y offset. Each button calls choose, which
 * passes its pair of flags to MycelStats.answer and reopens the parent screen.
 */
package my.quasarex.org.client;

import my.quasarex.org.internal.stats.MycelStats;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The first-run prompt asking whether to send anonymous stats through FastStats.
 *
 * <p>The body summarises what is and is not sent and points to the full list.
 * Closing the screen returns to the parent without answering.
 */
public final class StatsConsentScreen extends Screen {
	/**
	 * The body paragraphs as translation keys with English fallbacks.
	 */
	private static final String[][] BODY = {
			{"mycel.stats.body.what", "Mycel can send anonymous stats to the MyQuasarex team through FastStats: which MyQuasarex mods you use, their versions and settings, your Minecraft, loader and Java versions, and errors from MyQuasarex mods."},
			{"mycel.stats.body.never", "No player names, chat, worlds or servers. Nothing is sent unless you agree."},
			{"mycel.stats.body.change", "Change it any time with shareStats in config/mycel.json."},
	};

	/**
	 * Reopened after an answer and on close; StatsConsent passes the title screen it was showing.
	 */
	private final Screen parent;

	StatsConsentScreen(Screen parent) {
		super(Component.translatableWithFallback("mycel.stats.title", "Help improve MyQuasarex mods"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		int pad = 20;
		// At most 360 pixels, keeping a 20-pixel margin on each side; a 300-wide window gives 260.
		int textWidth = Math.min(360, width - pad * 2);

		Component[] labels = {
				Component.translatableWithFallback("mycel.stats.share_all", "Share stats and errors"),
				Component.translatableWithFallback("mycel.stats.share_stats", "Stats only"),
				Component.translatableWithFallback("mycel.stats.share_none", "Don't share")
		};
		// Matched to labels by index; the pairs are (true, true), (true, false) and (false,
		// false).
		Runnable[] actions = {
				() -> choose(true, true),
				() -> choose(true, false),
				() -> choose(false, false)
		};

		// Room for three side-by-side buttons when they fit, otherwise stacked.
		int buttonWidth = 120;
		for (Component label : labels) {
			// Every button takes the widest label plus 20 pixels of padding, never less than 120.
			buttonWidth = Math.max(buttonWidth, font.width(label) + 20);
		}
		int gap = 6;
		// A 427-wide window with 120-wide buttons needs 3*120 + 2*6 = 372, which is at most 407,
		// so they sit side by side.
		boolean sideBySide = buttonWidth * 3 + gap * 2 <= width - pad;
		int buttonRow = sideBySide ? 20 : 20 + 2 * 24;

		int contentHeight = 22; // title plus its gap
		for (String[] paragraph : BODY) {
			contentHeight += font.split(Component.translatableWithFallback(paragraph[0], paragraph[1]), textWidth).size()
					* font.lineHeight + 6;
		}
		// These 14 + 12 pixels must match the step after the privacy line below, or centring
		// drifts.
		contentHeight += 14 + 12 + buttonRow;

		// Clamped to 8 so an over-tall block starts near the top instead of above it.
		int y = Math.max(8, (height - contentHeight) / 2);

		add(title.copy().withStyle(style -> style.withBold(true).withColor(0xFFFFFF)), y);
		y += 22;

		for (String[] paragraph : BODY) {
			MultiLineTextWidget text = new MultiLineTextWidget(
					Component.translatableWithFallback(paragraph[0], paragraph[1])
							.withStyle(style -> style.withColor(0xF4F4F5)),
					font).setMaxWidth(textWidth).setCentered(true);
			text.setX(width / 2 - text.getWidth() / 2);
			text.setY(y);
			addRenderableWidget(text);
			y += text.getHeight() + 6;
		}

		add(Component.translatableWithFallback("mycel.stats.privacy",
				"What is sent: %s",
				"wiki.sporenet.example/privacy")
				.withStyle(style -> style.withColor(0xC4C4CC)), y);
		y += 14 + 12;

		if (!sideBySide) {
			// Stacked buttons are at least 200 wide but never wider than the window minus 20.
			buttonWidth = Math.min(Math.max(buttonWidth, 200), width - pad);
		}
		int left = sideBySide ? width / 2 - (buttonWidth * 3 + gap * 2) / 2
				: width / 2 - buttonWidth / 2;
		for (int i = 0; i < labels.length; i++) {
			Runnable action = actions[i];
			addRenderableWidget(Button.builder(labels[i], b -> action.run())
					.bounds(sideBySide ? left + i * (buttonWidth + gap) : left,
							sideBySide ? y : y + i * 24,
							buttonWidth, 20).build());
		}
	}

	private void add(Component text, int y) {
		// Width is the text plus 4 pixels, capped at the window minus 20, then centred.
		int w = Math.min(width - 20, font.width(text) + 4);
		addRenderableWidget(new StringWidget(width / 2 - w / 2, y, w, 10, text, font));
	}

	private void choose(boolean enabled, boolean share) {
		MycelStats.answer(enabled, share);
		MycelScreens.open(parent);
	}

	@Override
	public void onClose() {
		// Returns without calling MycelStats.answer, so no choice is recorded.
		MycelScreens.open(parent);
	}
}
