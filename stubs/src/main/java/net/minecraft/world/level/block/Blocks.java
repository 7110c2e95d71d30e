// Stand-in for Minecraft's Blocks: the few blocks the jobs place and stand on.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = new Block(new Block.Properties().replaceable().noCollision());
    public static final Block STONE = new Block();
    public static final Block DIRT = new Block(new Block.Properties().sound(SoundType.GRAVEL));
    public static final Block SHORT_GRASS = new Block(new Block.Properties().replaceable().noCollision().sound(SoundType.GRAVEL));
    public static final Block LECTERN = new Block();
    public static final Block OAK_DOOR = new DoorBlock();

    private Blocks() {
    }

    /** Registers every block above under its field's name in lower case ("LECTERN" as minecraft:lectern). */
    public static void bootstrap(Registry<Block> registry) {
        for (Field field : Blocks.class.getFields()) {
            if (field.getType() != Block.class) continue;
            try {
                registry.register(Identifier.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), (Block) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
