// Stand-in for Minecraft's Leashable: an entity that can be tied to a holder with a lead.
package net.minecraft.world.entity;

public interface Leashable {
    boolean isLeashed();

    /** Who holds the lead, or null. */
    Entity getLeashHolder();

    void setLeashedTo(Entity holder, boolean broadcast);

    /** Unties the lead. */
    void dropLeash();
}
