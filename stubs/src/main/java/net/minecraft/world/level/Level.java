// Stand-in for Minecraft's Level: blocks in a map, a list of entities, the game time and the border.
// The client's level is a view over the server's (the same blocks and entities), as in singleplayer.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    /** What the server's level and the client's view of it share. */
    public static final class World {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final net.minecraft.world.scores.Scoreboard scoreboard = new net.minecraft.world.scores.Scoreboard();
        final WorldBorder border = new WorldBorder();
        final List<PlayedSound> sounds = new ArrayList<>();
        long gameTime;
        long dayTime;
    }

    protected final World world;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    protected Level(World world, ResourceKey<Level> dimension, boolean clientSide) {
        this.world = world;
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** What this level shares with a view of it. */
    public World world() {
        return world;
    }

    /** The game's registries (enchantments among them), the same on the server and the client. */
    public net.minecraft.core.RegistryAccess registryAccess() {
        return net.minecraft.core.RegistryAccess.game();
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract MinecraftServer getServer();

    /** The server moves the game time on by one tick. */
    protected void advanceTime() {
        world.gameTime++;
        world.dayTime++;
    }

    public long getGameTime() {
        return world.gameTime;
    }

    /** The time of the day-night clock: 0 at sunrise, one day every 24000 ticks; it runs on with the game time. */
    public long getDayTime() {
        return world.dayTime;
    }

    public void setDayTime(long time) {
        world.dayTime = time;
    }

    // --- Blocks -------------------------------------------------------------

    public int getMinY() {
        return -64;
    }

    /** The first height above the world: exclusive. */
    public int getMaxY() {
        return 320;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public WorldBorder getWorldBorder() {
        return world.border;
    }

    public BlockState getBlockState(BlockPos pos) {
        return world.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() >= getMaxY()) return false;
        if (state.isAir()) world.blocks.remove(pos);
        else world.blocks.put(pos, state);
        return true;
    }

    /** Whether a block of {@code state} at {@code pos} would stand in no living entity (blocks without collision never do). */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        if (state.getCollisionShape(this, pos).isEmpty()) return true;
        AABB cell = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
        return getEntitiesOfClass(LivingEntity.class, cell, entity -> !entity.isRemoved()).isEmpty();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    // --- Sounds -------------------------------------------------------------

    /** A sound played at a block, as the stand-in keeps it: nothing is heard. */
    public record PlayedSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Plays {@code sound} at {@code pos} for everyone but {@code except} (null: everyone). */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        world.sounds.add(new PlayedSound(except, pos, sound, source, volume, pitch));
    }

    /** The sounds played in this level so far. */
    public List<PlayedSound> playedSounds() {
        return List.copyOf(world.sounds);
    }

    /** The teams of this world, the same on the server and the client. */
    public net.minecraft.world.scores.Scoreboard getScoreboard() {
        return world.scoreboard;
    }

    // --- Entities -----------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        world.entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        world.entities.remove(entity);
    }

    /** Every entity in this level, players included. */
    public List<Entity> entities() {
        return List.copyOf(world.entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
