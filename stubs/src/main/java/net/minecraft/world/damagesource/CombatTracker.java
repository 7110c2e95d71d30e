// Stand-in for Minecraft's CombatTracker: the last damage an entity took, for its death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private DamageSource lastSource;

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source, float damage) {
        lastSource = source;
    }

    /** How the entity died: from its last damage, else that it simply died. */
    public Component getDeathMessage() {
        return lastSource == null
                ? Component.translatable("death.attack.generic", mob.getDisplayName())
                : lastSource.getLocalizedDeathMessage(mob);
    }
}
