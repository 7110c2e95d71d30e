// Stand-in for Minecraft's DeltaTracker: how far a frame is into the current tick (always at its start here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() { };
}
