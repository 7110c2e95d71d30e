// Stand-in for Minecraft's ExperienceOrb: an orb holding experience points; touching a player whose
// pickup delay has run out gives the player its points and removes the orb.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public static final EntityType<ExperienceOrb> TYPE = EntityType.create("experience_orb", 0.5f, 0.5f);

    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(TYPE, level);
        setPos(x, y, z);
        this.value = value;
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved() || player.takeXpDelay != 0) return;
        player.takeXpDelay = 2;
        player.giveExperiencePoints(value);
        discard();
    }
}
