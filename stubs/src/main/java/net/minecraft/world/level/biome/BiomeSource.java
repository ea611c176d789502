// Stand-in of the host's type net.minecraft.world.level.biome.BiomeSource, written from the mod's own calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** The biome at each point of a level; the stand-in's levels have one biome throughout. */
public class BiomeSource {
    private final Holder<Biome> biome;

    public BiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    /** The biome at quart (4-block) coordinates. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome;
    }
}
