// Stand-in for Minecraft's Wolf.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public static final EntityType<Wolf> TYPE = EntityType.create("wolf", 0.6f, 0.85f);

    public Wolf(Level level) {
        // This stub starts at 40, while untamed wolves in the game have 8.
        super(TYPE, level, 40);
    }
}
