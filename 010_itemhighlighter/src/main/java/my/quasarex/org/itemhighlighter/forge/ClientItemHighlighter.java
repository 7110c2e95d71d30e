/*
 * Hooks the client-side highlight features into Forge event buses: it loads saved highlights,
 * registers the open key, adds a tooltip line, forwards every post client tick to HighlightClient,
 * and registers the "hl" client command. Each command branch calls one HighlightActions method and
 * hands its Result to deliver, which reports to chat and returns the command code.
 */
package my.quasarex.org.itemhighlighter.forge;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.datafixers.util.Either;

import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.client.HighlightActions;
import my.quasarex.org.itemhighlighter.client.HighlightClient;
import my.quasarex.org.itemhighlighter.client.TooltipLines;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.TickEvent;

public final class ClientItemHighlighter {

	private static final String COMMAND_ROOT = "hl";
	private static final String ARGUMENT_COLOR = "color";

	private static final String LITERAL_CLEAR = "clear";
	private static final String LITERAL_LIST = "list";

	private ClientItemHighlighter() {}

	public static void register() {
		// The store is loaded before any listener is added, so the load has finished before the
		// first tooltip, tick or command event.
		HighlightStore.load();

		RegisterKeyMappingsEvent.BUS.addListener(e -> e.register(HighlightClient.OPEN_KEY));
		RenderTooltipEvent.GatherComponents.BUS.addListener(ClientItemHighlighter::onGatherTooltip);
		TickEvent.ClientTickEvent.Post.BUS.addListener(ClientItemHighlighter::onClientTick);
		RegisterClientCommandsEvent.BUS.addListener(ClientItemHighlighter::onRegisterCommands);
	}

	private static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
		// Two checks: applies decides whether the stack gets a line at all, and lineFor may still
		// give null, in which case the tooltip is left unchanged.
		if (!TooltipLines.applies(event.getItemStack())) return;
		Component line = TooltipLines.lineFor(event.getItemStack());
		if (line != null) event.getTooltipElements().add(Either.left(line));
	}

	private static void onRegisterCommands(RegisterClientCommandsEvent event) {
		event.getDispatcher().register(buildCommand());
	}

	private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
		HighlightClient.tick(Minecraft.getInstance());
	}

	private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
		// Brigadier prefers a matching literal over an argument, so "/hl clear" and "/hl list"
		// never reach the color branch. The greedy string takes the rest of the input, spaces
		// included: "/hl light blue" passes "light blue". A bare "/hl" opens the menu.
		return Commands.literal(COMMAND_ROOT)
				.then(Commands.literal(LITERAL_CLEAR)
						.executes(ctx -> deliver(ctx.getSource(), HighlightActions.clearHeld())))
				.then(Commands.literal(LITERAL_LIST)
						.executes(ctx -> deliver(ctx.getSource(), HighlightActions.list())))
				.then(Commands.argument(ARGUMENT_COLOR, StringArgumentType.greedyString())
						.executes(ctx -> deliver(ctx.getSource(),
								HighlightActions.dispatchColorArgument(StringArgumentType.getString(ctx, ARGUMENT_COLOR)))))
				.executes(ctx -> deliver(ctx.getSource(), HighlightActions.openMenu()));
	}

	/**
	 * A null message makes the command silent but still returns its code. Otherwise success goes
	 * to sendSuccess, which takes a supplier and is not broadcast to operators (false), and
	 * failure goes to sendFailure.
	 */
	private static int deliver(CommandSourceStack source, HighlightActions.Result result) {
		if (result.message() == null) {
			return result.code();
		}
		if (result.success()) {
			source.sendSuccess(result::message, false);
		} else {
			source.sendFailure(result.message());
		}
		return result.code();
	}
}
