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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforgespi.language.IModInfo;

public final class NeoForgeHost implements Hooks {
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final Map<String, ModContainer> containers = new java.util.LinkedHashMap<>();
    private CommandDispatcher<CommandSourceStack> clientCommands;

    /** Loads the installed mods (all on the classpath when null). */
    public List<ModFiles.Mod> load(Path gameDir, Set<String> installed) {
        List<ModFiles.Mod> mods = ModFiles.fml("META-INF/neoforge.mods.toml", "net.neoforged.fml.common.Mod", installed);
        FMLPaths.setGameDir(gameDir);
        ModList.get().setUp(mods.stream().map(mod -> new IModInfo(mod.id(), mod.name(), mod.version())).toList());
        for (ModFiles.Mod mod : mods) {
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(new IModInfo(mod.id(), mod.name(), mod.version()), bus);
            modBuses.add(bus);
            containers.put(mod.id(), container);
            ModLoadingContext.get().setActiveContainer(container);
            for (String entry : mod.main()) {
                Entrypoints.construct(entry, Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, Dist.CLIENT));
            }
        }
        ModLoadingContext.get().setActiveContainer(null);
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
        return NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next)).getNewScreen();
    }

    @Override
    public void screenInit(Screen screen) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    @Override
    public void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = ForgeHost.tooltipElements(lines);
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        ForgeHost.readTooltip(elements, lines);
    }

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
    public void clientTick(Minecraft minecraft, boolean end) {
        NeoForge.EVENT_BUS.post(end ? new ClientTickEvent.Post() : new ClientTickEvent.Pre());
    }

    @Override
    public void playerJoin(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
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
}
