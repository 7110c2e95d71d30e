// Stand-in for Minecraft's DamageSource: what hurt an entity (its kind and the entity behind it,
// such as the attacker or an arrow's shooter) and the death message it gives.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    /** {@code msgId} names the kind ("player", "mob", "arrow", "fall", "generic"); the entity may be null. */
    public DamageSource(String msgId, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** The entity behind the damage: the attacker, or the shooter of a projectile. */
    public Entity getEntity() {
        return causingEntity;
    }

    /** "Rex was slain by Player", from the language key {@code death.attack.<msgId>}. */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        return causingEntity == null
                ? Component.translatable("death.attack." + msgId, killed.getDisplayName())
                : Component.translatable("death.attack." + msgId, killed.getDisplayName(), causingEntity.getDisplayName());
    }
}
