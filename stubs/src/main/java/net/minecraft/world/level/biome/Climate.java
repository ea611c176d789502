// Stand-in of the host's type net.minecraft.world.level.biome.Climate, written from the mod's own calls.
package net.minecraft.world.level.biome;

public class Climate {
    /** Samples the climate (and so the biome) at a point; the stand-in's world has one climate everywhere. */
    public static class Sampler {
        private final long seed;

        public Sampler(long seed) {
            this.seed = seed;
        }

        public long seed() {
            return seed;
        }
    }
}
