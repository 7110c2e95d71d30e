// Stand-in for Minecraft's CollisionContext: whom a collision question is asked for. The stand-in's
// block shapes are the same for everyone, so it carries nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext of(Entity entity) {
        return new CollisionContext() {
        };
    }
}
