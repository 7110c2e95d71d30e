// Stand-in for Minecraft's HumanoidArm: the left or the right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
