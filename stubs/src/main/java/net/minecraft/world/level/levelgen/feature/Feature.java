// Stand-in of the host's type net.minecraft.world.level.levelgen.feature.Feature, written from the mod's own calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Something placed into the world at a point (a house, a lair); place reports whether it was placed. */
public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    /** Host: places the feature with its configuration read from a tag (a configured feature's "config"). */
    public boolean place(Tag config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return place(configuredCodec.decode(config), level, generator, random, origin);
    }

    /** Host: places the feature with the configuration at the origin. */
    public boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return place(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
