// Stand-in for Minecraft's TamableAnimal: a mob with an owner; it can be told to sit, and it comes
// to its owner.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob implements OwnableEntity {
    private EntityReference<LivingEntity> owner;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level, float maxHealth) {
        super(type, level, maxHealth);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    /** Tames it for {@code owner}, or (null) makes it nobody's. */
    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : new EntityReference<>(owner.getUUID());
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    /** Jumps to the block beside its owner when the owner is in the same level. */
    public void tryToTeleportToOwner() {
        if (owner == null || level == null) return;
        for (Entity entity : level.entities()) {
            if (entity.getUUID().equals(owner.getUUID())) {
                teleportTo(entity.getX() + 1, entity.getY(), entity.getZ());
                return;
            }
        }
    }
}
