// Stand-in host: Forge. Constructs each @Mod class named in META-INF/mods.toml and turns the game's
// hook points into posts on Forge's per-event buses.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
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
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

public final class ForgeHost implements Hooks {
    private CommandDispatcher<CommandSourceStack> clientCommands;

    /** Loads the installed mods (all on the classpath when null). */
    public List<ModFiles.Mod> load(Path gameDir, Set<String> installed) {
        List<ModFiles.Mod> mods = ModFiles.fml("META-INF/mods.toml", "net.minecraftforge.fml.common.Mod", installed);
        FMLPaths.setGameDir(gameDir);
        ModList.get().setUp(mods.stream().map(mod -> new IModInfo(mod.id(), mod.name(), mod.version())).toList());
        for (ModFiles.Mod mod : mods) {
            ModLoadingContext.get().setActiveMod(mod.id());
            for (String entry : mod.main()) {
                Entrypoints.construct(entry, Map.of(FMLJavaModLoadingContext.class, new FMLJavaModLoadingContext(mod.id())));
            }
        }
        ModLoadingContext.get().setActiveMod(null);
        return mods;
    }

    /** The config screen a mod registered, as the mod list opens it; null when it has none. */
    public static Screen configScreen(String modId, Screen parent) {
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().extension(modId, ConfigScreenHandler.ConfigScreenFactory.class);
        return factory == null ? null : factory.screenFunction().apply(Minecraft.getInstance(), parent);
    }

    @Override
    public void screenInit(Screen screen) {
        ScreenEvent.Init.Post.BUS.post(new ScreenEvent.Init.Post(screen));
    }

    @Override
    public void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = tooltipElements(lines);
        RenderTooltipEvent.GatherComponents.BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        readTooltip(elements, lines);
    }

    /** A tooltip's lines as the elements a FML loader's tooltip event carries. */
    static List<Either<FormattedText, TooltipComponent>> tooltipElements(List<Component> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : lines) elements.add(Either.left(line));
        return elements;
    }

    /** The text lines back from the elements, after the listeners changed them. */
    static void readTooltip(List<Either<FormattedText, TooltipComponent>> elements, List<Component> lines) {
        lines.clear();
        for (Either<FormattedText, TooltipComponent> element : elements) {
            element.left().ifPresent(text -> lines.add(text instanceof Component c ? c : Component.literal(text.getString())));
        }
    }

    @Override
    public void serverStarted(MinecraftServer server) {
        ServerStartedEvent.BUS.post(new ServerStartedEvent(server));
    }

    @Override
    public void serverStopping(MinecraftServer server) {
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(server));
    }

    @Override
    public void serverTick(MinecraftServer server, boolean end) {
        if (end) TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server));
        else TickEvent.ServerTickEvent.Pre.BUS.post(new TickEvent.ServerTickEvent.Pre(server));
    }

    @Override
    public void clientTick(Minecraft minecraft, boolean end) {
        if (end) TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        else TickEvent.ClientTickEvent.Pre.BUS.post(new TickEvent.ClientTickEvent.Pre());
    }

    @Override
    public void playerJoin(ServerPlayer player) {
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void registerClientCommands() {
        clientCommands = new CommandDispatcher<>();
        RegisterClientCommandsEvent.BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    @Override
    public boolean runClientCommand(String line) {
        return runClientCommand(clientCommands, line);
    }

    /** Runs a client command of a FML loader, its replies going to the player's chat. */
    static boolean runClientCommand(CommandDispatcher<CommandSourceStack> commands, String line) {
        if (commands == null || commands.getRoot().getChild(line.split(" ", 2)[0]) == null) return false;
        Minecraft minecraft = Minecraft.getInstance();
        CommandSourceStack source = new CommandSourceStack(minecraft.player, minecraft.getSingleplayerServer(), 0);
        try {
            commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        return true;
    }
}
