// Stand-in for Minecraft's client: the screen, the font, the window, the player and level, and a
// task queue drained on the client thread.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.HitResult;
import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final TextureManager textureManager = new TextureManager();
    private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver = new net.minecraft.client.renderer.item.ItemModelResolver();
    /** The game directory (servers.dat lives here); the host sets it. */
    public Path gameDirectory = Path.of(".");
    private final Window window = new Window();
    private final LanguageManager languageManager = new LanguageManager(options);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** The server entry the client joined as a remote server, or null in a world of its own. */
    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData server) {
        this.currentServer = server;
    }

    /** Whether the client plays on its own integrated server rather than a remote one. */
    public boolean isLocalServer() {
        return singleplayerServer != null && currentServer == null;
    }

    public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Window getWindow() {
        return window;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    /** Runs {@code task} now on the client thread, or queues it for the next tick from elsewhere. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** Runs the queued tasks; the host calls it every client tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    private final List<Gizmos.Cuboid> perTickGizmos = new CopyOnWriteArrayList<>();

    /** Opens this tick's gizmos: what is drawn while it is open stays until the next client tick. */
    public Gizmos.TemporaryCollection collectPerTickGizmos() {
        return new Gizmos.TemporaryCollection(perTickGizmos);
    }

    /** The gizmos drawn this tick. */
    public List<Gizmos.Cuboid> perTickGizmos() {
        return List.copyOf(perTickGizmos);
    }

    /** A client tick starts: last tick's gizmos go. */
    public void clearPerTickGizmos() {
        perTickGizmos.clear();
    }
}
