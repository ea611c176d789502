// Stand-in of the host's type net.minecraft.core.QuartPos, written from the mod's own calls.
package net.minecraft.core;

/** Biome coordinates: one quart is 4 blocks. */
public class QuartPos {
    public static int fromBlock(int block) {
        return block >> 2;
    }
}
