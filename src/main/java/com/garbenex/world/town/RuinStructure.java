/*
 * Decides where a ruin may start in a chunk during world generation and, if the ground fits,
 * places one town piece there. It samples terrain heights over an area anchored at the chunk's
 * minimum corner and rejects wet, low-lying or uneven ground. It then picks a base height from the
 * sampled range. A seed, a rotation and a season from the biome at the centre go to the single
 * piece.
 */
package com.garbenex.world.town;

import com.garbenex.ModTown;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class RuinStructure extends Structure {
    /**
     * The codec reads only the shared structure settings, so this structure adds no configurable
     * fields of its own.
     */
    public static final MapCodec<RuinStructure> CODEC = simpleCodec(RuinStructure::new);

    public RuinStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        int minX = chunk.getMinBlockX();
        int minZ = chunk.getMinBlockZ();
        int seaLevel = context.chunkGenerator().getSeaLevel();

        // Sample a 4x4 grid over the 30x30 footprint; reject water, low ground and uneven terrain
        int minHeight = Integer.MAX_VALUE;
        int maxHeight = Integer.MIN_VALUE;
        // Offsets 0, 10, 20 and 30 reach past the 16-block chunk into neighbouring chunks, so the
        // whole footprint is checked, not just this chunk.
        for (int dx = 0; dx <= 30; dx += 10) {
            for (int dz = 0; dz <= 30; dz += 10) {
                int surface = context.chunkGenerator().getBaseHeight(
                        minX + dx,
                        minZ + dz,
                        Heightmap.Types.WORLD_SURFACE_WG,
                        context.heightAccessor(),
                        context.randomState()
                );
                int ocean = context.chunkGenerator().getBaseHeight(
                        minX + dx,
                        minZ + dz,
                        Heightmap.Types.OCEAN_FLOOR_WG,
                        context.heightAccessor(),
                        context.randomState()
                );
                // A surface height that differs from the ocean floor height means water lies above
                // the ground at that point.
                if (surface != ocean || surface <= seaLevel) {
                    return Optional.empty();
                }
                minHeight = Math.min(minHeight, surface);
                maxHeight = Math.max(maxHeight, surface);
            }
        }
        if (maxHeight - minHeight > 6) {
            return Optional.empty();
        }

        // Midpoint rounded up, e.g. heights 70 to 75 give (70 + 75 + 1) / 2 = 73.
        int y = (minHeight + maxHeight + 1) / 2;
        BlockPos origin = new BlockPos(minX, y, minZ);
        BlockPos center = origin.offset(15, 0, 15);
        // The seed is drawn before the rotation; swapping these draws would change which seed and
        // rotation each site gets.
        long pieceSeed = context.random().nextLong();
        Rotation rotation = Rotation.getRandom(context.random());
        int season = TownSeason.of(context.biomeSource().getNoiseBiome(
                QuartPos.fromBlock(center.getX()),
                QuartPos.fromBlock(y),
                QuartPos.fromBlock(center.getZ()),
                context.randomState().sampler()
        ));
        return Optional.of(new GenerationStub(center, builder -> builder.addPiece(new TownPiece(
                "video_ruin_forest",
                0, origin, rotation, 30, 30, 14, center, pieceSeed, false, season))));
    }

    @Override public StructureType<?> type() { return ModTown.VIDEO_RUIN.get(); }
}
