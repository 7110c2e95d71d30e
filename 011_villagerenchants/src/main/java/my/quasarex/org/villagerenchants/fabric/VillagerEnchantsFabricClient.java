/*
 * Connects the client side of the mod to Fabric events. Startup loads VillagerDataStore first and
 * then registers four hooks. Merchant screens get a callback that passes the screen to
 * VillagerCatalog each time a frame is drawn. A HUD layer draws LookTitleCard, and every client
 * tick runs NameplateSync. A /vname command calls RenameActions, and its RenameActions.Result
 * becomes chat feedback or an error plus the command's return code.
 */
package my.quasarex.org.villagerenchants.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.villagerenchants.client.LookTitleCard;
import my.quasarex.org.villagerenchants.client.NameplateSync;
import my.quasarex.org.villagerenchants.client.RenameActions;
import my.quasarex.org.villagerenchants.client.VillagerCatalog;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.resources.Identifier;

public final class VillagerEnchantsFabricClient implements ClientModInitializer {
    private static final String HUD_PATH = "hud";
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("villagerenchants", HUD_PATH);

    @Override
    public void onInitializeClient() {
        VillagerDataStore.load();
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only merchant trade screens matter here, so every other screen gets no foreground
            // callback.
            if (!(screen instanceof MerchantScreen merchantScreen)) {
                return;
            }
            // afterForeground is registered on this one screen instance, so recordScreen runs
            // after every frame drawn for it, not only once when it opens.
            ScreenEvents.afterForeground(merchantScreen).register((currentScreen, gfx, mouseX, mouseY, tickDelta) -> {
                VillagerCatalog.recordScreen(merchantScreen);
            });
        });
        HudElementRegistry.addLast(HUD_ID, (gfx, tickCounter) -> LookTitleCard.render(gfx));
        ClientTickEvents.END_CLIENT_TICK.register(client -> NameplateSync.tickClient(client));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(buildCommand()));
    }

    /**
     * Builds /vname <name> and /vname clear. The greedy string lets the name contain spaces.
     * Brigadier picks a matching literal child before an argument, so input that is exactly
     * "clear" runs clearName rather than setting that name.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildCommand() {
        return LiteralArgumentBuilder.<FabricClientCommandSource>literal(COMMAND_ROOT)
                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument(
                                ARGUMENT_NAME,
                                StringArgumentType.greedyString()
                        )
                        .executes(ctx -> deliver(
                                ctx.getSource(),
                                RenameActions.setName(StringArgumentType.getString(ctx, ARGUMENT_NAME))
                        )))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal(LITERAL_CLEAR)
                        .executes(ctx -> deliver(ctx.getSource(), RenameActions.clearName())));
    }

    /**
     * Sends the message as feedback on success or as an error otherwise, and returns result.code()
     * as the Brigadier command result.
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
