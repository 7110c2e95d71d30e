package my.quasarex.org.itemhighlighter.neoforge;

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
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The NeoForge client wiring for the item highlighter: the key mapping,
 * tooltip injection, the ``/hl`` client command and a client tick hook.
 * The key mapping goes on the mod event bus, the rest on the game event bus.
 */
public final class ClientItemHighlighter {

    private static final String COMMAND_ROOT = "hl";
    private static final String ARGUMENT_COLOR = "color";
    private static final String LITERAL_CLEAR = "clear";
    private static final String LITERAL_LIST = "list";

    private ClientItemHighlighter() {}

    public static void register(IEventBus modBus) {
        // Stored highlights are loaded before any tooltip, tick or command listener exists, so
        // none of them can run against an empty store.
        HighlightStore.load();

        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(HighlightClient.OPEN_KEY));

        // -- Tooltip injection -----------------------------------------------
        NeoForge.EVENT_BUS.addListener(ClientItemHighlighter::onGatherTooltip);

        // -- Tick --------------------------------------------------------------
        NeoForge.EVENT_BUS.addListener(ClientItemHighlighter::onClientTick);

        // -- Client command --------------------------------------------------
        NeoForge.EVENT_BUS.addListener(ClientItemHighlighter::onRegisterCommands);
    }

    private static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
        // lineFor is only asked about stacks that applies() accepts.
        if (!TooltipLines.applies(event.getItemStack())) {
            return;
        }
        Component line = TooltipLines.lineFor(event.getItemStack());
        // A null line means there is nothing to show, so the tooltip is left as it is.
        if (line != null) {
            // The left side of the Either is a plain text line, and it is appended after the
            // existing lines.
            event.getTooltipElements().add(Either.left(line));
        }
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(buildCommand());
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // Runs once after every client tick.
        HighlightClient.tick(Minecraft.getInstance());
    }

    /**
     * The ``/hl`` command tree: a bare ``/hl`` opens the menu, ``clear`` and
     * ``list`` are literal children, and anything else goes to the free color
     * argument. The branches live in {@link HighlightActions}; this only
     * relays their results as messages.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
        // In Brigadier a first word that matches a literal child takes the literal branch, so
        // "clear" and "list" never reach the color argument. The greedy color argument keeps
        // spaces.
        return Commands.literal(COMMAND_ROOT)
                .then(Commands.literal(LITERAL_CLEAR)
                        .executes(context -> deliver(context.getSource(), HighlightActions.clearHeld())))
                .then(Commands.literal(LITERAL_LIST)
                        .executes(context -> deliver(context.getSource(), HighlightActions.list())))
                .then(Commands.argument(ARGUMENT_COLOR, StringArgumentType.greedyString())
                        .executes(context -> deliver(context.getSource(),
                                HighlightActions.dispatchColorArgument(
                                        StringArgumentType.getString(context, ARGUMENT_COLOR)))))
                .executes(context -> deliver(context.getSource(), HighlightActions.openMenu()));
    }

    /**
     * A result without a message sends nothing, but its code is still returned as the command
     * result.
     */
    private static int deliver(CommandSourceStack source, HighlightActions.Result result) {
        if (result.message() == null) {
            return result.code();
        }
        if (result.success()) {
            // Passing false keeps the success message from being broadcast to other operators.
            source.sendSuccess(result::message, false);
        } else {
            source.sendFailure(result.message());
        }
        return result.code();
    }
}
