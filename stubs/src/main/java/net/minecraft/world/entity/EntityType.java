// Stand-in for Minecraft's EntityType: an entity kind with its id and size.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class EntityType<T extends Entity> {
    private static final Map<EntityType<?>, Identifier> IDS = new ConcurrentHashMap<>();

    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = create("player", 0.6f, 1.8f);
    public static final EntityType<net.minecraft.world.entity.npc.villager.Villager> VILLAGER = create("villager", 0.6f, 1.95f);

    private final float width;
    private final float height;

    private EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> create(String name, float width, float height) {
        EntityType<T> type = new EntityType<>(width, height);
        IDS.put(type, Identifier.withDefaultNamespace(name));
        return type;
    }

    public static Identifier getKey(EntityType<?> type) {
        return IDS.get(type);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        // This stub always uses the minecraft namespace, while the game builds the key from the
        // type's own namespace.
        return "entity.minecraft." + getKey(this).getPath();
    }

    /** The kind's name, from the language file. */
    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(getKey(this));
    }
}
