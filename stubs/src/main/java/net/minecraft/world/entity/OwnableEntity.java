// Stand-in for Minecraft's OwnableEntity: an entity that may belong to a player.
package net.minecraft.world.entity;

public interface OwnableEntity {
    /** The owner's reference, or null when it has none. */
    EntityReference<LivingEntity> getOwnerReference();
}
