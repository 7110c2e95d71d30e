// Stand-in for Minecraft's SoundType: the sounds of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Holds only a place sound; Minecraft's SoundType also has step and break sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GRAVEL = new SoundType("gravel");

    private final SoundEvent placeSound;

    private SoundType(String name) {
        this.placeSound = new SoundEvent(Identifier.withDefaultNamespace("block." + name + ".place"));
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
