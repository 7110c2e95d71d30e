// Stand-in for Minecraft's Blocks: the few blocks the jobs place and stand on.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(new Block.Properties().replaceable().noCollision());
    public static final Block STONE = new Block();
    public static final Block DIRT = new Block(new Block.Properties().sound(SoundType.GRAVEL));

    private Blocks() {
    }
}
