// Stand-in of the host's type net.minecraft.world.level.levelgen.RandomState, written from the mod's own calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** The seeded noise of a level's generation; the flat stand-in only hands out its climate sampler. */
public class RandomState {
    private final Climate.Sampler sampler;

    public RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
