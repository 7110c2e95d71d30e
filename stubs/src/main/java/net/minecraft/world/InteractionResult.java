// Stand-in for Minecraft's InteractionResult: the outcome of a use, compared by identity.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS;
}
