// Stand-in of the host's type net.minecraft.util.RandomSource, written from the mod's own calls.
package net.minecraft.util;

import java.util.Random;

/** A random number source (backed by java.util.Random, so a seed gives a repeatable sequence). */
public interface RandomSource {
    /** Where unseeded sources take their seeds; a server reseeds it from its world seed, so a world replays alike. */
    Random SEEDS = new Random();

    /** Host use: the next unseeded sources follow from this seed. */
    static void reseed(long seed) {
        SEEDS.setSeed(seed);
    }

    static RandomSource create() {
        return create(SEEDS.nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) {
                return r.nextInt(bound);
            }

            public long nextLong() {
                return r.nextLong();
            }

            public boolean nextBoolean() {
                return r.nextBoolean();
            }

            public float nextFloat() {
                return r.nextFloat();
            }

            public double nextDouble() {
                return r.nextDouble();
            }

            public double nextGaussian() {
                return r.nextGaussian();
            }
        };
    }

    /** In [0, bound); bound must be positive. */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
