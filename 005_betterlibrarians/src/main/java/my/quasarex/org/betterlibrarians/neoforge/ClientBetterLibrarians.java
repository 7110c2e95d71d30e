/*
 * Wires the client side of the mod into NeoForge. It loads stored villager data, registers the
 * open key on the mod bus, and adds game-bus listeners. These listeners record and decorate
 * merchant screens, clear restock state on logout, draw a HUD card, tick the librarian client, and
 * add the /vname and /librarians client commands. Each command's outcome is turned into a chat
 * message plus an int result.
 */
package my.quasarex.org.betterlibrarians.neoforge;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.betterlibrarians.client.LibrarianClient;
import my.quasarex.org.betterlibrarians.client.LookTitleCard;
import my.quasarex.org.betterlibrarians.client.RenameActions;
import my.quasarex.org.betterlibrarians.client.RestockClient;
import my.quasarex.org.betterlibrarians.client.TradeScreenRestock;
import my.quasarex.org.betterlibrarians.client.VillagerCatalog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Holds only static members, and the private constructor blocks instances.
 */
public final class ClientBetterLibrarians {
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";

    private ClientBetterLibrarians() {}

    public static void register(IEventBus modBus) {
        // The load runs before any listener is registered, so it has finished before any of them
        // can fire.
        VillagerDataStore.load();

        // Key mappings must be registered through the mod bus, unlike the game events below, which
        // go on NeoForge.EVENT_BUS.
        modBus.addListener((RegisterKeyMappingsEvent event) ->
                event.register(LibrarianClient.OPEN_KEY));

        NeoForge.EVENT_BUS.addListener(
                (ScreenEvent.Render.Foreground event) -> {
                    // Screen render events fire for every open screen on every frame, so this
                    // filter limits the work to merchant screens.
                    if (event.getScreen() instanceof MerchantScreen merchant) {
                        VillagerCatalog.recordScreen(merchant);
                    }
                });

        NeoForge.EVENT_BUS.addListener(
                (ScreenEvent.Render.Post event) -> {
                    if (event.getScreen() instanceof MerchantScreen merchant) {
                        // Drawing in the Post phase places the restock overlay after the merchant
                        // screen's own rendering, so it appears on top.
                        TradeScreenRestock.render(merchant, event.getGuiGraphics());
                    }
                });

        NeoForge.EVENT_BUS.addListener(
                (ClientPlayerNetworkEvent.LoggingOut event) -> RestockClient.clear());

        NeoForge.EVENT_BUS.addListener(
                (RenderGuiEvent.Post event) -> LookTitleCard.render(event.getGuiGraphics()));

        NeoForge.EVENT_BUS.addListener(
                (ClientTickEvent.Post event) -> LibrarianClient.tick(Minecraft.getInstance()));

        NeoForge.EVENT_BUS.addListener(ClientBetterLibrarians::onRegisterCommands);
    }

    /**
     * Registers two separate roots; /librarians takes no arguments, and its result code is
     * whatever requestList returns.
     */
    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(buildCommand());

        event.getDispatcher().register(
                Commands.literal("librarians").executes(context -> LibrarianClient.requestList()));
    }

    /**
     * The greedy string takes the rest of the input, spaces included, so "/vname Old Bob" passes
     * "Old Bob". Brigadier prefers a matching literal, so "/vname clear" runs the clear branch
     * instead of setting the name "clear".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
        return Commands.literal(COMMAND_ROOT)
                .then(Commands.argument(ARGUMENT_NAME, StringArgumentType.greedyString())
                        .executes(context -> deliver(context.getSource(),
                                RenameActions.setName(StringArgumentType.getString(context, ARGUMENT_NAME)))))
                .then(Commands.literal(LITERAL_CLEAR)
                        .executes(context -> deliver(context.getSource(), RenameActions.clearName())));
    }

    /**
     * The success text is passed as a supplier. The false flag keeps it from being broadcast to
     * operators, and the result's code is returned as the command's value.
     */
    private static int deliver(CommandSourceStack source, RenameActions.Result result) {
        if (result.success()) {
            source.sendSuccess(result::message, false);
        } else {
            source.sendFailure(result.message());
        }
        return result.code();
    }
}
