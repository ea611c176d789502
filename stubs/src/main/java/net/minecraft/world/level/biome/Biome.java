// Stand-in of the host's type net.minecraft.world.level.biome.Biome, written from the mod's own calls.
package net.minecraft.world.level.biome;

/** A biome: its base temperature (below 0.15 it snows); otherwise told apart by key and tag. */
public class Biome {
    private final float baseTemperature;

    public Biome(float baseTemperature) {
        this.baseTemperature = baseTemperature;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }
}
