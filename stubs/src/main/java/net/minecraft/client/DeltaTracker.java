// Stand-in of the host's type net.minecraft.client.DeltaTracker (the type of Minecraft.getTimer() and of GUI layer arguments).
package net.minecraft.client;

/** The partial tick of the frame being drawn. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
