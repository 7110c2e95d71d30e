// Stand-in for Minecraft's integrated server: levels, players, commands and a tick that the host drives.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import standin.Host;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Commands commands;
    private net.minecraft.world.item.crafting.RecipeManager recipeManager;
    private NameAndId owner;
    private int tickCount;
    private boolean running;

    /**
     * Only the overworld and the nether exist here; the real server also loads the End.
     */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    /** Starts the server: the loader hears it start, the commands are registered, then it has started. */
    public void start(NameAndId singleplayerOwner) {
        this.owner = singleplayerOwner;
        Host.hooks().serverStarting(this);
        commands = new Commands();
        Host.hooks().registerCommands(commands.getDispatcher());
        running = true;
        Host.hooks().serverStarted(this);
    }

    public void stop() {
        Host.hooks().serverStopping(this);
        running = false;
        Host.hooks().serverStopped(this);
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer() {
        Host.hooks().serverTick(this, false);
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        runTasks();
        Host.hooks().serverTick(this, true);
    }

    /** Runs {@code task} on the server thread, after the work in hand. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** The recipes, read when first asked for. */
    public synchronized net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return player.equals(owner);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    /** The world's saved settings: its name is its folder's. */
    public WorldData getWorldData() {
        return new WorldData(worldDir.getFileName().toString());
    }
}
