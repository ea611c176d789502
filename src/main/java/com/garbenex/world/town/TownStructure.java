package com.garbenex.world.town;

import com.garbenex.ModTown;
import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The town anchor: a {@link net.minecraft.world.level.levelgen.structure.Structure} placed on flat,
 * dry land.
 */
public class TownStructure extends Structure {

    public static final MapCodec<TownStructure> CODEC = simpleCodec(TownStructure::new);

    /**
     * Chance of trying the big town size first.
     */
    private static final float BIG_CHANCE = 0.45F;

    public TownStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext ctx) {
        ChunkPos cp = ctx.chunkPos();
        int cx = cp.getMiddleBlockX();
        int cz = cp.getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();
        // The surface height is not known yet, so this early biome check uses a fixed height eight
        // blocks above sea level.
        Holder<Biome> biome = ctx.biomeSource().getNoiseBiome(QuartPos.fromBlock(cx), QuartPos.fromBlock(sea + 8),
                QuartPos.fromBlock(cz), ctx.randomState().sampler());
        if (!ctx.validBiome().test(biome)) {
            return Optional.empty();
        }
        // This float and the long below are drawn from the same random in this order. Reordering
        // them changes the size and seed a given chunk gets.
        boolean big = ctx.random().nextFloat() < BIG_CHANCE;
        // Try the big size if rolled; fall back to the small size when the terrain does not fit.
        int[] hs = big ? sample(ctx, cx, cz, 102, sea, 14) : null;
        if (hs == null) {
            big = false;
            hs = sample(ctx, cx, cz, 63, sea, 11);
            if (hs == null) {
                return Optional.empty();
            }
        }
        // There are thirteen samples, so index 6 after sorting is the median height.
        Arrays.sort(hs);
        int y = hs[hs.length / 2];
        BlockPos center = new BlockPos(cx, y, cz);
        long seed = ctx.random().nextLong();
        // The season comes from the biome at the town's centre height.
        int season = TownSeason.of(ctx.biomeSource().getNoiseBiome(QuartPos.fromBlock(cx), QuartPos.fromBlock(y),
                QuartPos.fromBlock(cz), ctx.randomState().sampler()));
        // big is reassigned above, so the lambda needs this effectively final copy.
        boolean huge = big;
        return Optional.of(new Structure.GenerationStub(center,
                builder -> TownLayout.pieces(center, seed, false, season, huge).forEach(builder::addPiece)));
    }

    /**
     * Samples surface heights at thirteen points around (cx, cz): the centre, four axis points and
     * four diagonals at four fifths of {@code half}, and four diagonals at two fifths. Returns
     * {@code null} if any point is at or below sea level, is under water, or the heights spread by
     * more than {@code tolerance}.
     */
    private static int[] sample(Structure.GenerationContext ctx, int cx, int cz, int half, int sea, int tolerance) {
        // Integer division rounds down. Half 102 gives far 81 and mid 40, and half 63 gives far 50
        // and mid 25.
        int far = half * 4 / 5;
        int mid = half * 2 / 5;
        int[][] pts = { { 0, 0 }, { far, 0 }, { -far, 0 }, { 0, far }, { 0, -far },
                { far, far }, { -far, -far }, { far, -far }, { -far, far },
                { mid, mid }, { -mid, -mid }, { mid, -mid }, { -mid, mid } };
        int[] out = new int[pts.length];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < pts.length; i++) {
            int x = cx + pts[i][0];
            int z = cz + pts[i][1];
            int top = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(),
                    ctx.randomState());
            // A surface exactly at sea level also rejects the site.
            if (top <= sea) {
                return null;
            }
            min = Math.min(min, top);
            max = Math.max(max, top);
            // The spread is checked after every point, so a site is rejected as soon as it fails.
            if (max - min > tolerance) {
                return null;
            }
            int floor = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(),
                    ctx.randomState());
            // The world surface counts any non-air block, while the ocean floor counts only
            // motion-blocking ones. A difference therefore means water or similar lies on top.
            if (floor != top) {
                return null;
            }
            out[i] = top;
        }
        return out;
    }

    @Override
    public StructureType<?> type() {
        return ModTown.TOWN.get();
    }
}
