// Stand-in of the host's type net.minecraft.world.level.dimension.DimensionType, written from the mod's own calls.
package net.minecraft.world.level.dimension;

/** The kind of a dimension: whether sunlight reaches it, and its vertical extent. */
public record DimensionType(boolean hasSkyLight, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, -64, 384);
    /** The nether: no sunlight reaches it. */
    public static final DimensionType NETHER = new DimensionType(false, -64, 384);
}
