// Stand-in for Minecraft's AbstractHorse: a mount that a player tames and owns.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Mob implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level, float maxHealth) {
        super(type, level, maxHealth);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : new EntityReference<>(owner.getUUID());
    }
}
