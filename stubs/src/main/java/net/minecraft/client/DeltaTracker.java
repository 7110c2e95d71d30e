// Stand-in for Minecraft's DeltaTracker: how far the frame is into the current tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = partial -> 0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
