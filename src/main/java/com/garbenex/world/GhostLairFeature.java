/*
 * Places a ghost lair during world generation. When the config flag is on, it builds a clip box
 * around the origin's chunk, picks a lair kind uniformly at random, and passes both to
 * GhostLairs.build. Placement reports success only when that call returns non-null.
 */
package com.garbenex.world;

import com.garbenex.Config;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Places one randomly chosen ghost lair at a chunk origin, when lairs are enabled in the config.
 */
public class GhostLairFeature extends Feature<NoneFeatureConfiguration> {
    public GhostLairFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        if (!Config.GHOST_LAIRS.get()) return false;
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();

        // Own chunk plus a one-chunk ring as the clip box.
        ChunkPos cp = new ChunkPos(origin);
        // The box is 48 blocks wide on x and z and covers the full build height; for example,
        // chunk x 0..15 gives -16..31.
        BoundingBox chunk = new BoundingBox(
                cp.getMinBlockX() - 16, level.getMinBuildHeight(), cp.getMinBlockZ() - 16,
                cp.getMaxBlockX() + 16, level.getMaxBuildHeight() - 1, cp.getMaxBlockZ() + 16);

        // Bounding nextInt by the count of enum constants gives every kind an equal chance.
        GhostLairs.Kind kind = GhostLairs.Kind.values()[ctx.random().nextInt(GhostLairs.Kind.values().length)];
        return GhostLairs.build(level, origin, kind, ctx.random(), chunk, false) != null;
    }
}
