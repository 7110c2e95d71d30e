/*
 * Connects the mod's client features to Forge event buses. register loads the stored villager
 * data, then attaches four listeners: merchant screens drawn in the foreground go to the catalog,
 * a HUD layer draws the look title card, each post-tick syncs nameplates, and command registration
 * adds the vname command. Both command branches send their rename result through deliver, which
 * shows the message and returns the result's code.
 */
package my.quasarex.org.villagerenchants.forge;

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
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Forge side client entry point. Loads the stored villager data, records merchant
 * screens, draws the look title card, syncs names onto nameplates, and registers
 * the client-side command.
 */
public final class ClientVillagerEnchants {
    private static final String HUD_PATH = "hud";
    private static final String COMMAND_ROOT = "vname";
    private static final String ARGUMENT_NAME = "name";
    private static final String LITERAL_CLEAR = "clear";
    /**
     * Namespaced id that names the HUD layer added in onAddLayers.
     */
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("villagerenchants", HUD_PATH);

    private ClientVillagerEnchants() {
    }

    public static void register() {
        // Stored data is loaded before any listener is attached, so it is in place before those
        // handlers can run.
        VillagerDataStore.load();
        ContainerScreenEvent.Render.Foreground.BUS.addListener(ClientVillagerEnchants::onRenderForeground);
        AddGuiOverlayLayersEvent.BUS.addListener(ClientVillagerEnchants::onAddLayers);
        TickEvent.ClientTickEvent.Post.BUS.addListener(ClientVillagerEnchants::onClientTick);
        RegisterClientCommandsEvent.BUS.addListener(ClientVillagerEnchants::onRegisterCommands);
    }

    private static void onRenderForeground(ContainerScreenEvent.Render.Foreground event) {
        // Other container screens are ignored; only merchant screens reach the catalog.
        if (event.getContainerScreen() instanceof MerchantScreen merchantScreen) {
            VillagerCatalog.recordScreen(merchantScreen);
        }
    }

    private static void onAddLayers(AddGuiOverlayLayersEvent event) {
        // The delta tracker is not used because the title card draws from the graphics context
        // alone.
        event.getLayeredDraw().add(HUD_ID, (graphics, deltaTracker) -> LookTitleCard.render(graphics));
    }

    private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        NameplateSync.tickClient(Minecraft.getInstance());
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(buildCommand());
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand() {
        // greedyString takes the rest of the input, spaces included, so "vname Old Smith" sets the
        // name "Old Smith". Brigadier prefers a matching literal over an argument, so "vname
        // clear" clears the name.
        return Commands.literal(COMMAND_ROOT)
                .then(Commands.argument(ARGUMENT_NAME, StringArgumentType.greedyString())
                        .executes(context -> deliver(context.getSource(),
                                RenameActions.setName(StringArgumentType.getString(context, ARGUMENT_NAME)))))
                .then(Commands.literal(LITERAL_CLEAR)
                        .executes(context -> deliver(context.getSource(), RenameActions.clearName())));
    }

    private static int deliver(CommandSourceStack source, RenameActions.Result result) {
        if (result.success()) {
            // sendSuccess takes a supplier for the message; false keeps it from being broadcast to
            // operators.
            source.sendSuccess(result::message, false);
        } else {
            source.sendFailure(result.message());
        }
        // The result's own code becomes the command's return value, whether the action succeeded
        // or failed.
        return result.code();
    }
}
