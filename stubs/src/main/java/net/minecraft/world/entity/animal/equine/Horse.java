// Stand-in for Minecraft's Horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public static final EntityType<Horse> TYPE = EntityType.create("horse", 1.4f, 1.6f);

    public Horse(Level level) {
        super(TYPE, level, 20);
    }
}
