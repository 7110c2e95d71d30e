// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.world(), server.dimension(), true);
        this.server = server;
    }

    /** The client has no server of its own; singleplayer code asks the integrated one. */
    @Override
    public MinecraftServer getServer() {
        return null;
    }

    /** What the server sent of its recipes: the item sets (a client never gets the recipes themselves). */
    public net.minecraft.world.item.crafting.RecipeAccess recipeAccess() {
        return server.getServer().getRecipeManager();
    }

    /** The overworld's day-night clock, which the client knows in every dimension. */
    public long getOverworldClockTime() {
        return server.getServer().overworld().getDayTime();
    }

    /** The entities the client draws: every entity of the level. */
    public Iterable<Entity> entitiesForRendering() {
        return entities();
    }
}
