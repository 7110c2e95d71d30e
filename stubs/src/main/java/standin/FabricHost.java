// Stand-in host: Fabric. Loads the mods from fabric.mod.json (main entrypoints, then client ones)
// and turns the game's hook points into Fabric API's events.
package standin;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Loads Fabric mods, running every main entrypoint before any client one, and passes each game
 * hook to the invoker of the matching Fabric API event. It keeps the client command dispatcher
 * built at join so that runClientCommand can use it.
 */
public final class FabricHost implements Hooks {
    private CommandDispatcher<FabricClientCommandSource> clientCommands;

    /** Loads the installed mods (all on the classpath when null). */
    public List<ModFiles.Mod> load(Path gameDir, Set<String> installed) {
        List<ModFiles.Mod> mods = ModFiles.fabric(installed);
        FabricLoader.getInstance().setUp(gameDir, mods.stream()
                .map(mod -> new ModContainer(new ModMetadata(mod.id()))).toList());
        for (ModFiles.Mod mod : mods) {
            for (String entry : mod.main()) Entrypoints.create(entry, ModInitializer.class).onInitialize();
        }
        for (ModFiles.Mod mod : mods) {
            for (String entry : mod.client()) Entrypoints.create(entry, ClientModInitializer.class).onInitializeClient();
        }
        return mods;
    }

    @Override
    public void screenInit(Screen screen) {
        ScreenEvents.clear(screen);
        // Only AFTER_INIT fires here; Fabric API also fires BEFORE_INIT before the screen's own
        // init.
        ScreenEvents.AFTER_INIT.invoker().afterInit(Minecraft.getInstance(), screen, screen.width, screen.height);
    }

    @Override
    public void containerForeground(AbstractContainerScreen<?> screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        ScreenEvents.afterForeground(screen).invoker().afterForeground(screen, gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void screenRendered(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void clientJoined(LocalPlayer player) {
        Minecraft client = Minecraft.getInstance();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.getConnection(), new PacketSender() { }, client);
    }

    @Override
    public void clientLeft(LocalPlayer player) {
        Minecraft client = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
    }

    @Override
    public void hud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        HudElementRegistry.render(gfx, deltaTracker);
    }

    @Override
    public void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, context, flag, lines);
    }

    @Override
    public void serverStarting(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    @Override
    public void serverStarted(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    @Override
    public void serverStopping(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    @Override
    public void serverStopped(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    @Override
    public void serverTick(MinecraftServer server, boolean end) {
        // Fabric API fires START_SERVER_TICK at the start of each tick; here the start call (end
        // false) reaches no listener.
        if (end) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    @Override
    public void clientTick(Minecraft minecraft) {
        // Only END_CLIENT_TICK fires; Fabric API's START_CLIENT_TICK has no call here.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    @Override
    public void playerJoin(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() { },
                player.getServer());
    }

    @Override
    public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, source, amount);
    }

    @Override
    public boolean attackEntity(Player player, Entity target) {
        // Only FAIL stops the attack here, while in Fabric API any result other than PASS, SUCCESS
        // included, cancels the vanilla attack.
        return AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target,
                new EntityHitResult(target)) != InteractionResult.FAIL;
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
    }

    @Override
    public void registerClientCommands() {
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new CommandBuildContext());
    }

    @Override
    public boolean runClientCommand(String line) {
        if (clientCommands == null || clientCommands.getRoot().getChild(line.split(" ", 2)[0]) == null) return false;
        FabricClientCommandSource source = new FabricClientCommandSource(Minecraft.getInstance());
        try {
            clientCommands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendError(Component.literal(e.getMessage()));
        }
        return true;
    }

    @Override
    public InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        return result == InteractionResult.PASS ? null : result;
    }

    @Override
    public InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        return result == InteractionResult.PASS ? null : result;
    }
}
