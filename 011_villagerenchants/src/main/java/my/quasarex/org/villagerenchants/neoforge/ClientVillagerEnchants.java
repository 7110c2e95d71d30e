/*
 * Hooks the client-side villager features into NeoForge's game event bus. Stored data is loaded
 * before any listener is attached, so no handler can run before it. After that, rendering a
 * merchant screen records it in the catalog, each post-GUI render draws the look title card, and
 * each client tick syncs nameplates. A "vname" client command passes its input to the rename
 * actions, and one helper turns each result into chat feedback and the command's return value.
 */
package my.quasarex.org.villagerenchants.neoforge;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.villagerenchants.client.LookTitleCard;
import my.quasarex.org.villagerenchants.client.NameplateSync;
import my.quasarex.org.villagerenchants.client.RenameActions;
import my.quasarex.org.villagerenchants.client.VillagerCatalog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientVillagerEnchants {
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";

    private ClientVillagerEnchants() {
    }

    public static void register() {
        VillagerDataStore.load();
        NeoForge.EVENT_BUS.addListener(ClientVillagerEnchants::onRenderForeground);
        NeoForge.EVENT_BUS.addListener(ClientVillagerEnchants::onRenderGui);
        NeoForge.EVENT_BUS.addListener(ClientVillagerEnchants::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientVillagerEnchants::onRegisterCommands);
    }

    /**
     * Runs on every foreground render frame, so a merchant screen is recorded over and over while
     * it stays open; other screens are ignored.
     */
    private static void onRenderForeground(ScreenEvent.Render.Foreground event) {
        if (event.getScreen() instanceof MerchantScreen merchant) {
            VillagerCatalog.recordScreen(merchant);
        }
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        LookTitleCard.render(event.getGuiGraphics());
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        NameplateSync.tickClient(Minecraft.getInstance());
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(buildCommand());
    }

    /**
     * The greedy string takes the rest of the input, spaces included, so "/vname Bob the Smith"
     * passes "Bob the Smith" to setName. Brigadier tries literal children first, so "/vname clear"
     * clears the name rather than naming the villager "clear".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
        return Commands.literal(COMMAND_ROOT)
                .then(Commands.argument(ARGUMENT_NAME, StringArgumentType.greedyString())
                        .executes(context -> deliver(context.getSource(), RenameActions.setName(
                                StringArgumentType.getString(context, ARGUMENT_NAME)))))
                .then(Commands.literal(LITERAL_CLEAR)
                        .executes(context -> deliver(context.getSource(), RenameActions.clearName())));
    }

    /**
     * The false flag stops a success message from being broadcast to operators. The result's own
     * code, not a fixed 1, becomes the command's return value.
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
