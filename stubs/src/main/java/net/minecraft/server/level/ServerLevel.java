// Stand-in for Minecraft's ServerLevel: the server's level; it ticks its entities.
package net.minecraft.server.level;


import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(new World(), dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public Iterable<Entity> getAllEntities() {
        return entities();
    }

    /** The level's clocks, which the timelines count periods of. */
    public ClockManager clockManager() {
        return new ClockManager(this);
    }

    /** One game tick: the time moves on and every entity ticks. */
    public void tick() {
        advanceTime();
        for (Entity entity : entities()) {
            if (!entity.isRemoved()) entity.tick();
        }
    }
}
