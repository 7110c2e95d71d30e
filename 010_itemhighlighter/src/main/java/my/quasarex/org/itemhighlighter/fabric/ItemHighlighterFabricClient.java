/*
 * Client entry point that, without the mycel mod, only registers a per-tick MissingMycel warning
 * and stops there. With it, stored highlights are loaded first, then the hotkey, a per-tick
 * HighlightClient handler, a tooltip hook and the /hl client command are registered. Every /hl
 * branch hands a HighlightActions.Result to deliver, which turns it into chat feedback or an error
 * plus the command's return code.
 */
package my.quasarex.org.itemhighlighter.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.MissingMycel;
import my.quasarex.org.itemhighlighter.client.HighlightActions;
import my.quasarex.org.itemhighlighter.client.HighlightClient;
import my.quasarex.org.itemhighlighter.client.TooltipLines;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public final class ItemHighlighterFabricClient implements ClientModInitializer {
	private static final String COMMAND_ROOT = "hl";
	private static final String ARGUMENT_COLOR = "color";
	private static final String LITERAL_CLEAR = "clear";
	private static final String LITERAL_LIST = "list";

	@Override
	public void onInitializeClient() {
		if (!FabricLoader.getInstance().isModLoaded("mycel")) {
			// Missing dependency. Warn at runtime and idle
			ClientTickEvents.END_CLIENT_TICK.register(MissingMycel::tick);
			return;
		}
		// Loading comes before any hook is registered, so tick, tooltip and command handlers only
		// ever run after stored highlights are in place.
		HighlightStore.load();

		// Register the hotkey so it appears in Options > Controls.
		KeyMappingHelper.registerKeyMapping(HighlightClient.OPEN_KEY);

		ClientTickEvents.END_CLIENT_TICK.register(HighlightClient::tick);
		ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
			if (TooltipLines.applies(stack)) {
				Component line = TooltipLines.lineFor(stack);
				// lineFor can return null even when applies is true; null is skipped so no empty
				// entry is added to the tooltip.
				if (line != null) {
					lines.add(line);
				}
			}
		});
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
			dispatcher.register(buildCommand());
		});
	}

	private static LiteralArgumentBuilder<FabricClientCommandSource> buildCommand() {
		return LiteralArgumentBuilder.<FabricClientCommandSource>literal(COMMAND_ROOT)
				// /hl clear  -> clear the held stack's highlight
				.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal(LITERAL_CLEAR)
						.executes(context -> deliver(context.getSource(), HighlightActions.clearHeld())))
				// /hl list  -> list highlights
				.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal(LITERAL_LIST)
						.executes(context -> deliver(context.getSource(), HighlightActions.list())))
				// /hl <color>  -> handle the color argument
				.then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument(ARGUMENT_COLOR,
								StringArgumentType.greedyString())
						.executes(context -> deliver(context.getSource(), HighlightActions
								.dispatchColorArgument(StringArgumentType.getString(context, ARGUMENT_COLOR)))))
				// /hl  -> open the menu
				.executes(context -> deliver(context.getSource(), HighlightActions.openMenu()));
	}

	/**
	 * A null message means a silent result: only the code is returned. Otherwise success picks
	 * green feedback versus red error text, and the same code goes back to Brigadier.
	 */
	private static int deliver(final FabricClientCommandSource source, final HighlightActions.Result result) {
		if (result.message() == null) {
			return result.code();
		}
		if (result.success()) {
			source.sendFeedback(result.message());
		} else {
			source.sendError(result.message());
		}
		return result.code();
	}
}
