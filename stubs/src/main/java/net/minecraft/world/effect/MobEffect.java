// Stand-in for Minecraft's MobEffect: a kind of status effect, known by its id.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;
    private boolean instantaneous;

    public MobEffect(String id) {
        this.id = id;
    }

    /** An effect that acts once (such as instant health) instead of over time. */
    public MobEffect(String id, boolean instantaneous) {
        this(id);
        this.instantaneous = instantaneous;
    }

    public boolean isInstantaneous() {
        return instantaneous;
    }

    @Override
    public String toString() {
        return id;
    }
}
