// Stand-in of the host's type net.minecraft.world.level.levelgen.flat.FlatLevelSource, written from the mod's own calls.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** The flat ground of the stand-in's levels: solid up to y=63, so every surface is at 64; sea level 63. */
public class FlatLevelSource extends ChunkGenerator {
    public FlatLevelSource(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    public int getSeaLevel() {
        return Level.GROUND_Y;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return Level.GROUND_Y + 1;
    }
}
