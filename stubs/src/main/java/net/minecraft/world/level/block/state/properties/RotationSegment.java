// Stand-in of the host's type net.minecraft.world.level.block.state.properties.RotationSegment, written from the mod's own calls.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    /** A yaw in degrees as one of 16 segments (0 = south, 4 = west, 8 = north, 12 = east). */
    public static int convertToSegment(float yaw) {
        return (int) Math.floor(yaw / 22.5f + 0.5f) & 15;
    }
}
