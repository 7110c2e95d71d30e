// Stand-in host: one singleplayer game in one JVM. The client (Minecraft) starts with the mods of one
// loader, then an integrated server starts with one world and the player joins it; the host ticks
// both and runs the player's chat lines and commands.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Game {
    public final String loader;
    public final Path dir;
    public final Minecraft minecraft = Minecraft.getInstance();
    public final List<ModFiles.Mod> mods;
    private final Hooks hooks;
    public IntegratedServer server;
    public ServerPlayer player;

    private Game(String loader, Path dir, Set<String> installed) {
        this.loader = loader;
        this.dir = dir;
        minecraft.gameDirectory = dir;
        try {
            Files.createDirectories(dir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        switch (loader) {
            case "fabric" -> {
                FabricHost host = new FabricHost();
                hooks = host;
                Host.use(host);
                mods = host.load(dir, installed);
            }
            case "forge" -> {
                ForgeHost host = new ForgeHost();
                hooks = host;
                Host.use(host);
                mods = host.load(dir, installed);
            }
            case "neoforge" -> {
                NeoForgeHost host = new NeoForgeHost();
                hooks = host;
                Host.use(host);
                mods = host.load(dir, installed);
            }
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": fabric, forge or neoforge");
        }
        hooks.registerKeyMappings(minecraft.options);
        minecraft.gui.setScreen(new TitleScreen());
    }

    /** Starts the client with {@code loader}'s mods (all mods on the classpath when {@code installed} is null), on the title screen. */
    public static Game boot(String loader, Path dir, Set<String> installed) {
        return new Game(loader, dir, installed);
    }

    /** Starts the client and joins a new world. */
    public static Game start(String loader, Path dir) {
        Game game = boot(loader, dir, null);
        game.joinWorld();
        return game;
    }

    /** Starts the integrated server with a world, joins the player and leaves the title screen. */
    public void joinWorld() {
        server = new IntegratedServer(dir.resolve("saves").resolve("world"));
        minecraft.setSingleplayerServer(server);
        player = new ServerPlayer(server, server.overworld(), "Player");
        // the offline profile's id, the same in every world and every run
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + player.getScoreboardName()).getBytes(StandardCharsets.UTF_8)));
        server.start(player.nameAndId());
        // The client announces the channels it registered; its end of the connection sends to the server's.
        player.connection = new ServerGamePacketListenerImpl(player, Payloads.TO_CLIENT.channels());
        minecraft.setConnection(new ClientPacketListener(player.connection));
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.player = new LocalPlayer(minecraft.level, player);
        server.getPlayerList().placeNewPlayer(player);
        hooks.registerClientCommands();
        hooks.clientJoined(minecraft.player);
        minecraft.gui.setScreen(null);
    }

    /**
     * Joins as if the server were a remote one at {@code address}: the same in-process server, but
     * the client has a server entry for it and does not count it as its own (not a local server).
     */
    public void joinServer(String address) {
        minecraft.setCurrentServer(new ServerData("Minecraft Server", address, ServerData.Type.OTHER));
        joinWorld();
    }

    /**
     * Joins as a client of a remote server: the server still runs here (as {@link #server}), but the
     * client has no integrated server of its own.
     */
    public void joinServer() {
        joinWorld();
        minecraft.setSingleplayerServer(null);
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        if (server != null && server.isRunning()) server.tickServer();
        tickClient();
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) tick();
    }

    public void tickClient() {
        minecraft.clearPerTickGizmos();
        minecraft.runTasks();
        if (minecraft.player != null) minecraft.player.sync();
        Crosshair.pick(minecraft);
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.tick();
        hooks.clientTick(minecraft);
    }

    /**
     * What the player types: a line starting with {@code /} runs as a client command when one has
     * that name, else as a server command; any other line is said in chat.
     */
    public void type(String line) {
        if (line.startsWith("/")) {
            String command = line.substring(1);
            if (!hooks.runClientCommand(command)) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
            }
        } else {
            for (ServerPlayer each : server.getPlayerList().getPlayers()) {
                each.sendSystemMessage(Component.literal("<" + player.getScoreboardName() + "> " + line));
            }
        }
    }

    // --- The player's hands on the keyboard and mouse ------------------------------------------

    /** Presses and releases a key (a USB-HID usage id): the open screen gets it, else the key bindings. */
    public void key(int key, int modifiers) {
        InputConstants.setKeyDown(key, true);
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.keyPressed(new KeyEvent(key, 0, modifiers));
        else KeyMapping.set(false, key, true);
        InputConstants.setKeyDown(key, false);
        KeyMapping.set(false, key, false);
    }

    /** Holds or lets go of a mouse button (1 left, 2 middle, 3 right) for the key bindings, such as use. */
    public void holdMouse(int button, boolean down) {
        KeyMapping.set(true, button, down);
    }

    /** The player right-clicks into the air with {@code hand}: the server uses the item in it. */
    public InteractionResult useItem(InteractionHand hand) {
        return player.gameMode.useItem(player, player.level(), player.getItemInHand(hand), hand);
    }

    /**
     * The player right-clicks {@code face} of the block at {@code pos} with {@code hand}: the server
     * uses the hand on the block, and when that passes, uses the item as in the air (as the client asks).
     */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        InteractionResult result = player.gameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand,
                new BlockHitResult(at, face, pos, false));
        return result == InteractionResult.PASS ? useItem(hand) : result;
    }

    /** Types text into the open screen, a character at a time. */
    public void typeText(String text) {
        text.codePoints().forEach(c -> minecraft.gui.screen().charTyped(new CharacterEvent(c, 0)));
    }

    /** The player right-clicks an entity with {@code hand}: a trader, for one, opens its trade screen. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        return target.interact(player, hand);
    }

    /** The player hits an entity (a left click on it): the loader may cancel the attack. */
    public void attack(Entity target) {
        player.attack(target);
    }

    /** Clicks at a point of the open screen with a button (1 left, 2 middle, 3 right). */
    public boolean click(double x, double y, int button, int modifiers) {
        Screen screen = minecraft.gui.screen();
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers));
        boolean handled = screen.mouseClicked(event, false);
        if (minecraft.gui.screen() == screen) screen.mouseReleased(event);
        return handled;
    }

    /** Draws one frame with the mouse at (x, y): the HUD when in a world, then the open screen. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor();
        if (minecraft.player != null) new Hud(minecraft).extractRenderState(gfx, DeltaTracker.ZERO);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractRenderState(gfx, mouseX, mouseY, 0f);
            hooks.screenRendered(screen, gfx, mouseX, mouseY, 0f);
        }
        return gfx;
    }

    /** The config screen that a Forge or NeoForge mod registered, as the mod list opens it. */
    public Screen configScreen(String modId, Screen parent) {
        if (hooks instanceof ForgeHost) return ForgeHost.configScreen(modId, parent);
        if (hooks instanceof NeoForgeHost neo) return neo.configScreen(modId, parent);
        return null;
    }

    /** Stops the server: its stopping and stopped events run. */
    public void stop() {
        if (server != null && server.isRunning() && minecraft.player != null) hooks.clientLeft(minecraft.player);
        if (server != null && server.isRunning()) server.stop();
    }
}
