// Stand-in for Fabric API's ServerLivingEntityEvents: damage about to hurt a living entity.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    /** Every listener must return true for the damage to go through. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(all -> (entity, source, amount) -> {
        for (AllowDamage listener : all) {
            if (!listener.allowDamage(entity, source, amount)) return false;
        }
        return true;
    });

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }
}
