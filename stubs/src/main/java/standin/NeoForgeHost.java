// Stand-in host: NeoForge. Constructs each @Mod class named in META-INF/neoforge.mods.toml with its
// own mod bus, and posts the game's hook points on NeoForge.EVENT_BUS.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Either;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;

public final class NeoForgeHost implements Hooks {
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final Map<String, ModContainer> containers = new java.util.LinkedHashMap<>();
    private CommandDispatcher<CommandSourceStack> clientCommands;

    /** Loads the installed mods (all on the classpath when null). */
    public List<ModFiles.Mod> load(Path gameDir, Set<String> installed) {
        List<ModFiles.Mod> mods = ModFiles.fml("META-INF/neoforge.mods.toml", "net.neoforged.fml.common.Mod", installed);
        FMLPaths.setGameDir(gameDir);
        ModList.get().setUp(mods.stream().map(mod -> new IModInfo(mod.id())).toList());
        for (ModFiles.Mod mod : mods) {
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(mod.id());
            modBuses.add(bus);
            containers.put(mod.id(), container);
            ModLoadingContext.get().setActiveContainer(container);
            for (String entry : mod.main()) {
                // Dist.CLIENT is passed to every mod, whatever side is running, where NeoForge
                // passes the actual dist.
                Entrypoints.construct(entry, Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, Dist.CLIENT));
            }
        }
        ModLoadingContext.get().setActiveContainer(null);
        postModBus(new RegisterPayloadHandlersEvent());
        return mods;
    }

    /** Posts a mod-bus event to every mod. */
    public void postModBus(Event event) {
        for (IEventBus bus : modBuses) bus.post(event);
    }

    /** The config screen a mod registered, as the mod list opens it; null when it has none. */
    public Screen configScreen(String modId, Screen parent) {
        IConfigScreenFactory factory = ModLoadingContext.get().extension(modId, IConfigScreenFactory.class);
        return factory == null ? null : factory.createScreen(containers.get(modId), parent);
    }

    @Override
    public Screen screenOpening(Screen old, Screen next) {
        // A listener cancelling ScreenEvent.Opening has no effect here and the event's new screen
        // is still returned, while NeoForge leaves the screen unopened when the event is
        // cancelled.
        return NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next)).getNewScreen();
    }

    @Override
    public void screenInit(Screen screen) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    @Override
    public void containerForeground(AbstractContainerScreen<?> screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Foreground(screen, gfx, mouseX, mouseY));
    }

    @Override
    public void screenRendered(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, gfx, mouseX, mouseY));
    }

    @Override
    public void clientJoined(LocalPlayer player) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    @Override
    public void clientLeft(LocalPlayer player) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
    }

    @Override
    public void hud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gfx));
    }

    @Override
    public void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = ForgeHost.tooltipElements(lines);
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        ForgeHost.readTooltip(elements, lines);
    }

    /**
     * serverStarting and serverStopped stay at the do-nothing defaults, so ServerStartingEvent and
     * ServerStoppedEvent, which NeoForge posts, never reach mods.
     */
    @Override
    public void serverStarted(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    @Override
    public void serverStopping(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    @Override
    public void serverTick(MinecraftServer server, boolean end) {
        NeoForge.EVENT_BUS.post(end ? new ServerTickEvent.Post(server) : new ServerTickEvent.Pre(server));
    }

    @Override
    public void clientTick(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void playerJoin(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        // The damage amount is not given to the event and nothing is read back from it, whereas
        // NeoForge's LivingIncomingDamageEvent carries the amount and lets listeners change it.
        return !NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, source)).isCanceled();
    }

    @Override
    public boolean attackEntity(Player player, Entity target) {
        return !NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled();
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void registerKeyMappings(net.minecraft.client.Options options) {
        postModBus(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(options));
    }

    @Override
    public void registerClientCommands() {
        clientCommands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    @Override
    public boolean runClientCommand(String line) {
        return ForgeHost.runClientCommand(clientCommands, line);
    }

    /**
     * useItemOn is not overridden, so PlayerInteractEvent.RightClickBlock, which NeoForge posts
     * for uses on a block, is never posted.
     */
    @Override
    public InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        return event.isCanceled() ? event.getCancellationResult() : null;
    }
}
