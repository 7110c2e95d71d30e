/*
 * Client-side wiring for the mod. register first loads VillagerDataStore and then attaches
 * listeners to Forge client buses for the open key, merchant screens, logout, a HUD layer,
 * per-tick updates and two client commands. Each merchant screen is recorded into VillagerCatalog
 * while its foreground draws, and it also gets a restock overlay after the whole screen renders.
 * The vname command goes through RenameActions, and deliver turns each Result into chat feedback
 * and a command return value.
 */
package my.quasarex.org.betterlibrarians.forge;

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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;

public final class ClientBetterLibrarians {
    private static final String HUD_PATH = "hud";
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath(
            "betterlibrarians", HUD_PATH);

    private ClientBetterLibrarians() {
    }

    public static void register() {
        VillagerDataStore.load();

        RegisterKeyMappingsEvent.BUS.addListener(event -> event.register(LibrarianClient.OPEN_KEY));
        ContainerScreenEvent.Render.Foreground.BUS.addListener(ClientBetterLibrarians::onRenderForeground);
        // Post fires after the full screen has drawn, so the restock overlay is painted over the
        // merchant UI rather than under it.
        ScreenEvent.Render.Post.BUS.addListener(event -> {
            Screen screen = event.getScreen();
            if (screen instanceof MerchantScreen merchant) {
                TradeScreenRestock.render(merchant, event.getGuiGraphics());
            }
        });
        // Clearing RestockClient on logout keeps restock state from one session out of the next
        // connection.
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> RestockClient.clear());

        AddGuiOverlayLayersEvent.BUS.addListener(ClientBetterLibrarians::onAddLayers);
        TickEvent.ClientTickEvent.Post.BUS.addListener(ClientBetterLibrarians::onClientTick);
        RegisterClientCommandsEvent.BUS.addListener(ClientBetterLibrarians::onRegisterCommands);
    }

    private static void onRenderForeground(ContainerScreenEvent.Render.Foreground event) {
        if (event.getContainerScreen() instanceof MerchantScreen merchant) {
            VillagerCatalog.recordScreen(merchant);
        }
    }

    private static void onAddLayers(AddGuiOverlayLayersEvent event) {
        // Adds a layer named betterlibrarians:hud, whose renderer calls LookTitleCard.render with
        // only the graphics context on each GUI frame.
        event.getLayeredDraw().add(HUD_ID, (gfx, tracker) -> LookTitleCard.render(gfx));
    }

    private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        // Post runs once per client tick, after the game's own tick work, and passes the Minecraft
        // singleton to LibrarianClient.
        LibrarianClient.tick(Minecraft.getInstance());
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(buildCommand());
        // /librarians takes no arguments, and the int from LibrarianClient.requestList becomes the
        // command's result.
        event.getDispatcher().register(Commands.literal("librarians")
                .executes(context -> LibrarianClient.requestList()));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
        // greedyString consumes the rest of the input, so "/vname Old Bob" passes "Old Bob" as one
        // name. Because Brigadier prefers a matching literal child over an argument, "/vname
        // clear" clears the name instead of setting it to "clear".
        return Commands.literal(COMMAND_ROOT)
                .then(Commands.argument(ARGUMENT_NAME, StringArgumentType.greedyString())
                        .executes(context -> deliver(
                                context.getSource(),
                                RenameActions.setName(StringArgumentType.getString(context, ARGUMENT_NAME)))))
                .then(Commands.literal(LITERAL_CLEAR)
                        .executes(context -> deliver(context.getSource(), RenameActions.clearName())));
    }

    /**
     * Success goes through a message supplier with broadcast off, so it is not echoed to other
     * operators. Failure sends the message directly. Either way, the Result's own code is returned
     * as the Brigadier result.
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
