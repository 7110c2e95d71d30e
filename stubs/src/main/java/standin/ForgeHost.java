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

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.LayeredDraw;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Loads Forge mods by constructing each main class named in mods.toml while that mod is active in
 * ModLoadingContext, then lets mods add HUD layers to one LayeredDraw. After that, each game hook
 * becomes a post on that event's own bus, with a true post result read as cancelled.
 */
public final class ForgeHost implements Hooks {
    private CommandDispatcher<CommandSourceStack> clientCommands;
    private final LayeredDraw overlays = new LayeredDraw();

    /** Loads the installed mods (all on the classpath when null). */
    public List<ModFiles.Mod> load(Path gameDir, Set<String> installed) {
        List<ModFiles.Mod> mods = ModFiles.fml("META-INF/mods.toml", "net.minecraftforge.fml.common.Mod", installed);
        FMLPaths.setGameDir(gameDir);
        ModList.get().setUp(mods.stream().map(mod -> new IModInfo(mod.id())).toList());
        for (ModFiles.Mod mod : mods) {
            ModLoadingContext.get().setActiveMod(mod.id());
            for (String entry : mod.main()) {
                Entrypoints.construct(entry, Map.of(FMLJavaModLoadingContext.class, new FMLJavaModLoadingContext()));
            }
        }
        ModLoadingContext.get().setActiveMod(null);
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(overlays));
        return mods;
    }

    /** The config screen a mod registered, as the mod list opens it; null when it has none. */
    public static Screen configScreen(String modId, Screen parent) {
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().extension(modId, ConfigScreenHandler.ConfigScreenFactory.class);
        return factory == null ? null : factory.screenFunction().apply(Minecraft.getInstance(), parent);
    }

    @Override
    public void screenInit(Screen screen) {
        // Only Init.Post is posted; Forge also posts ScreenEvent.Init.Pre before the screen's
        // init.
        ScreenEvent.Init.Post.BUS.post(new ScreenEvent.Init.Post(screen));
    }

    @Override
    public void containerForeground(AbstractContainerScreen<?> screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        ContainerScreenEvent.Render.Foreground.BUS.post(new ContainerScreenEvent.Render.Foreground(screen));
    }

    @Override
    public void screenRendered(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        ScreenEvent.Render.Post.BUS.post(new ScreenEvent.Render.Post(screen, gfx));
    }

    @Override
    public void clientJoined(LocalPlayer player) {
        ClientPlayerNetworkEvent.LoggingIn.BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    @Override
    public void clientLeft(LocalPlayer player) {
        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
    }

    @Override
    public void hud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        overlays.render(gfx, deltaTracker);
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
            // Right-side TooltipComponent elements that a listener adds are dropped here, where
            // Forge would draw them. Formatted text that is not a Component is flattened to
            // unstyled literal text.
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
        // Forge also posts ServerTickEvent.Pre at the start of each tick; here the start call
        // reaches no listener.
        if (end) TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server));
    }

    @Override
    public void clientTick(Minecraft minecraft) {
        // Only ClientTickEvent.Post is posted; Forge's Pre event has no call here.
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    @Override
    public void playerJoin(ServerPlayer player) {
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        return !LivingAttackEvent.BUS.post(new LivingAttackEvent(entity, source));
    }

    @Override
    public boolean attackEntity(Player player, Entity target) {
        return !AttackEntityEvent.BUS.post(new AttackEntityEvent(player, target));
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void registerKeyMappings(net.minecraft.client.Options options) {
        net.minecraftforge.client.event.RegisterKeyMappingsEvent.BUS.post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(options));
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

    @Override
    public InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        return PlayerInteractEvent.RightClickItem.BUS.post(event) ? event.getCancellationResult() : null;
    }

    @Override
    public InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand));
        // A cancelled RightClickBlock is ignored here; in Forge, cancelling it makes the server
        // return the event's cancellation result without using the block or item.
        return null;
    }
}
