// Stand-in of the host's type net.minecraft.world.level.LevelReader, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends net.minecraft.world.level.BlockGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    /** The registries seen from this level (what the mod passes where a HolderLookup.Provider is wanted). */
    HolderLookup.Provider registryAccess();

    Holder<Biome> getBiome(BlockPos pos);

    /** One above the highest block of the column that counts for the heightmap type. */
    int getHeight(Heightmap.Types type, int x, int z);

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    boolean canSeeSky(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    /** How much the sky light is dimmed now (0 by day, 11 at night). */
    int getSkyDarken();

    default int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - getSkyDarken());
    }

    boolean hasChunk(int chunkX, int chunkZ);

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunksAt(int fromX, int fromZ, int toX, int toZ) {
        for (int cx = fromX >> 4; cx <= toX >> 4; cx++)
            for (int cz = fromZ >> 4; cz <= toZ >> 4; cz++)
                if (!hasChunk(cx, cz)) return false;
        return true;
    }

    LevelChunk getChunk(int chunkX, int chunkZ);

    /** Whether the entity's box is free of solid blocks. */
    default boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /** Whether the box (of the entity) is free of solid blocks. */
    boolean noCollision(Entity entity, AABB box);
}
