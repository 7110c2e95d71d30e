// Stand-in for Minecraft's Cat.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's Cat, the constructor always uses TYPE.
 */
public class Cat extends TamableAnimal {
    public static final EntityType<Cat> TYPE = EntityType.create("cat", 0.6f, 0.7f);

    public Cat(Level level) {
        super(TYPE, level, 10);
    }
}
