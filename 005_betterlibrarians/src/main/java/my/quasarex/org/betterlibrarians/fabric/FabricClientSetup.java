/*
 * Registers every client-side hook, and is called from the client entry point only when Mycel is
 * loaded. It first loads the stored villager data, then wires up the open key, per-frame work on
 * trade screens, a HUD card, the client tick, a reset on disconnect, and the /vname and
 * /librarians commands. Each hook only forwards to a client class.
 */
package my.quasarex.org.betterlibrarians.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.betterlibrarians.client.LibrarianClient;
import my.quasarex.org.betterlibrarians.client.LookTitleCard;
import my.quasarex.org.betterlibrarians.client.RenameActions;
import my.quasarex.org.betterlibrarians.client.RestockClient;
import my.quasarex.org.betterlibrarians.client.TradeScreenRestock;
import my.quasarex.org.betterlibrarians.client.VillagerCatalog;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.resources.Identifier;

/**
 * All client-side registration for Fabric, in one place so the classes from
 * net.fabricmc are only ever loaded together and only when Mycel is present.
 */
final class FabricClientSetup {

    private static final String HUD_PATH = "hud";
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";

    /**
     * Resolves to betterlibrarians:hud, the key under which the look card is added to the HUD.
     */
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("betterlibrarians", HUD_PATH);

    private FabricClientSetup() {
    }

    static void start() {
        // Saved villager data is loaded before any hook below can fire and read or write it.
        VillagerDataStore.load();

        KeyMappingHelper.registerKeyMapping(LibrarianClient.OPEN_KEY);

        // AFTER_INIT fires for every screen. Only for a MerchantScreen is a per-frame listener
        // attached, and it is attached to that screen instance.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (screen instanceof MerchantScreen merchant) {
                ScreenEvents.afterExtract(merchant).register(
                        (current, gfx, mouseX, mouseY, tick) -> {
                            // Runs every frame, but VillagerCatalog re-reads books only when the
                            // offers' signature changes. Stock is recorded before the restock
                            // overlay is drawn in the same frame.
                            VillagerCatalog.recordScreen(merchant);
                            TradeScreenRestock.render(merchant, gfx);
                        });
            }
        });

        // Own element drawn after the other HUD layers.
        HudElementRegistry.addLast(HUD_ID,
                (gfx, tracker) -> LookTitleCard.render(gfx));

        ClientTickEvents.END_CLIENT_TICK.register(LibrarianClient::tick);
        // Drops RestockClient's state on leaving a server, so it does not carry over to the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> RestockClient.clear());

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Both roots go into the client-side dispatcher, and /librarians returns whatever
            // LibrarianClient.requestList returns as its command result.
            dispatcher.register(buildCommand());
            // /librarians is handled on the client.
            dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("librarians")
                    .executes(ctx -> LibrarianClient.requestList()));
        });
    }

    /**
     * Builds /vname <name>, where the greedy string takes the rest of the line with its spaces,
     * and /vname clear. Brigadier prefers a matching literal, so a bare "clear" runs clearName
     * rather than setName("clear").
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildCommand() {
        return LiteralArgumentBuilder.<FabricClientCommandSource>literal(COMMAND_ROOT)
                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument(
                                ARGUMENT_NAME, StringArgumentType.greedyString())
                        .executes(ctx -> deliver(ctx.getSource(),
                                RenameActions.setName(StringArgumentType.getString(ctx, ARGUMENT_NAME)))))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal(LITERAL_CLEAR)
                        .executes(ctx -> deliver(ctx.getSource(), RenameActions.clearName())));
    }

    /**
     * Sends a success as feedback and a failure as an error line, and returns the result's code as
     * the command result.
     */
    private static int deliver(FabricClientCommandSource source, RenameActions.Result result) {
        if (result.success()) {
            source.sendFeedback(result.message());
        } else {
            source.sendError(result.message());
        }
        return result.code();
    }
}
