/*
 * Prepares the ground of one town piece during world generation, limited to the part of the piece
 * that lies inside the clip box. For each column it clears the air above, lays a surface block
 * chosen by surface from the column's position relative to the town centre, adds seasonal cover,
 * and fills below the surface down to solid ground. surface, nearCrossing and hash depend only on
 * local coordinates, so any piece with the same centre gets the same street grid, zebras and
 * patches. Street furniture is collected into a Plan by furniture and written last, clipped to the
 * same box.
 */
package com.garbenex.world.town;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Земля участка города: расчистка, покрытие улиц, подсыпка и уличная мебель. */
final class Streets {

    private static final BlockState AIR    = Blocks.AIR.defaultBlockState();
    private static final BlockState GRASS  = Blocks.GRASS_BLOCK.defaultBlockState();
    private static final BlockState DIRT   = Blocks.DIRT.defaultBlockState();
    private static final BlockState STONE  = Blocks.STONE.defaultBlockState();
    private static final BlockState SIDEWALK = Blocks.SMOOTH_STONE.defaultBlockState();
    private static final BlockState CURB   = Blocks.POLISHED_ANDESITE.defaultBlockState();
    private static final BlockState ASPHALT = Blocks.GRAY_CONCRETE.defaultBlockState();
    private static final BlockState PATCH  = Blocks.BLACK_CONCRETE.defaultBlockState();   // заплатки и выбоины
    private static final BlockState LINE   = Blocks.YELLOW_CONCRETE.defaultBlockState();
    private static final BlockState ZEBRA  = Blocks.WHITE_CONCRETE.defaultBlockState();
    private static final BlockState SNOW   = Blocks.SNOW.defaultBlockState();

    // Весенние цветы на траве.
    private static final net.minecraft.world.level.block.Block[] SPRING_FLOWERS = {
        net.minecraft.world.level.block.Blocks.DANDELION,
        net.minecraft.world.level.block.Blocks.PINK_TULIP,
        net.minecraft.world.level.block.Blocks.WHITE_TULIP,
        net.minecraft.world.level.block.Blocks.LILY_OF_THE_VALLEY,
        net.minecraft.world.level.block.Blocks.AZURE_BLUET,
        net.minecraft.world.level.block.Blocks.OXEYE_DAISY
    };
    /** Осенняя листва: ковры тёплых тонов. */
    private static final net.minecraft.world.level.block.Block[] LEAVES = {
        net.minecraft.world.level.block.Blocks.ORANGE_CARPET,
        net.minecraft.world.level.block.Blocks.RED_CARPET,
        net.minecraft.world.level.block.Blocks.YELLOW_CARPET,
        net.minecraft.world.level.block.Blocks.BROWN_CARPET
    };
    /** Зимний сугроб на тротуаре. */
    private static final BlockState SNOW_PILE = Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 3);

    static void ground(WorldGenLevel level, BoundingBox clip, TownPiece p) {
        BoundingBox b = p.getBoundingBox();
        int y = p.origin.getY();
        // Forced pieces clear 30 blocks up and support 24 blocks down, instead of 16 and 12.
        int clearTop = y + (p.forced ? 30 : 16);
        int depth = p.forced ? 24 : 12;   // подпорка на склоне

        // Only the overlap of the clip box and the piece box is written; if they do not overlap,
        // the loops run zero times.
        int x0 = Math.max(clip.minX(), b.minX());
        int x1 = Math.min(clip.maxX(), b.maxX());
        int z0 = Math.max(clip.minZ(), b.minZ());
        int z1 = Math.min(clip.maxZ(), b.maxZ());

        BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            // Offsets from the town centre feed surface and hash, so pieces sharing a centre agree
            // on streets and patches.
            int lx = x - p.center.getX();
            int lz = z - p.center.getZ();

            // Расчистка воздуха над участком.
            for (int yy = y; yy <= clearTop; yy++) {
                q.set(x, yy, z);
                // Flags 18 are 2 | 16: clients receive the change, and neighbours are not asked to
                // update their shape during generation.
                if (!level.getBlockState(q).isAir()) level.setBlock(q, AIR, 18);
            }

            BlockState top = surface(lx, lz);
            // Snowy grass goes under the surface layer, and one snow layer goes on top at y.
            if (p.winter && top.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)) {
                // Зима: трава под снегом — «снежная» земля.
                level.setBlock(q.set(x, y - 1, z), top.setValue(net.minecraft.world.level.block.SnowyDirtBlock.SNOWY, true), 18);
                level.setBlock(q.set(x, y, z), SNOW, 18);
            } else {
                level.setBlock(q.set(x, y - 1, z), top, 18);
                // Зимой на тротуарах местами сугробы.
                if (p.winter && top == SIDEWALK && hash(lx, lz) % 7 == 0) {
                    level.setBlock(q.set(x, y, z), SNOW_PILE, 18);
                }
                // A second hash with scaled, shifted inputs makes decorations independent of the
                // patch pattern. Example: hv = 18 gives pink petals with 1 + 18 % 4 = 3 flowers.
                // hv = 47 fails % 9, but 47 % 23 = 1, so it places SPRING_FLOWERS[47 % 6]. In
                // autumn, grass gets a carpet when hv % 4 == 0 and sidewalk when hv % 13 == 0.
                int hv = hash(lx * 3 + 1, lz * 7 + 5);
                if (p.season == 2 && top.is(
                        net.minecraft.world.level.block.Blocks.GRASS_BLOCK)) {
                    // Весна: лепестки и изредка цветы на траве.
                    if (hv % 9 == 0)
                        level.setBlock(q.set(x, y, z), net.minecraft.world.level.block.Blocks.PINK_PETALS
                            .defaultBlockState().setValue(BlockStateProperties.FLOWER_AMOUNT, 1 + hv % 4), 18);
                    else if (hv % 23 == 1)
                        level.setBlock(q.set(x, y, z), SPRING_FLOWERS[hv % SPRING_FLOWERS.length]
                            .defaultBlockState(), 18);
                } else if (p.season == 3 && (top.is(
                        net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                        ? hv % 4 == 0 : top == SIDEWALK && hv % 13 == 0)) {
                    // Осень: опавшая листва на траве и тротуарах.
                    level.setBlock(q.set(x, y, z), LEAVES[hv % LEAVES.length].defaultBlockState(), 18);
                }
            }

            // Подпорка: под покрытием досыпается грунт или камень до первого твёрдого блока.
            for (int yy = y - 2; yy > y - 2 - depth; yy--) {
                q.set(x, yy, z);
                BlockState s = level.getBlockState(q);
                boolean solid = !s.isAir() && s.getFluidState().isEmpty() && !s.canBeReplaced();
                // The first layer, y - 2, is always overwritten even when solid. Below it, the
                // loop stops at the first block that is not air, holds no fluid and cannot be
                // replaced. With depth 12 the lowest block touched is y - 13.
                if (solid && yy < y - 2) break;
                // Grass columns are backed by dirt down to y - 4 and by stone below that; every
                // other surface is backed only by stone.
                level.setBlock(q, top.is(
                    net.minecraft.world.level.block.Blocks.GRASS_BLOCK) && yy >= y - 4 ? DIRT : STONE, 18);
            }
        }
        // Furniture is flushed after the ground so it stands on the finished surface.
        furniture(p).flush(level, clip);
    }

    static BlockState surface(int lx, int lz) {
        int ox = TownLayout.streetOffset(lx);
        int oz = TownLayout.streetOffset(lz);
        // streetOffset is negative away from a street, so two negative offsets mean a block
        // interior.
        if (ox < 0 && oz < 0) return GRASS;              // квартал
        if (ox >= 0 && oz >= 0) {                        // перекрёсток
            // In an intersection, only the four corners where both offsets are 0, 1, 7 or 8 become
            // sidewalk; the rest is asphalt with about one patch in 29.
            boolean swx = ox <= 1 || ox >= 7;
            boolean swz = oz <= 1 || oz >= 7;
            if (swx && swz) return SIDEWALK;
            return hash(lx, lz) % 29 == 0 ? PATCH : ASPHALT;
        }
        // On a single street, o is the offset across it and along is the coordinate along it;
        // offsets 2 to 6 are the carriageway.
        int o = ox >= 0 ? ox : oz;
        int along = ox >= 0 ? lz : lx;
        if (o == 0 || o == 8) return SIDEWALK;           // тротуар
        if (o == 1 || o == 7) return CURB;               // бордюр
        boolean cross = nearCrossing(along);
        // Offsets 2, 4 and 6 become zebra stripes in the three blocks on each side of a crossing
        // street.
        if (cross && o % 2 == 0) return ZEBRA;           // зебра на перекрёстке
        // The dashed centre line paints two blocks and skips two: along 4 and 5 are painted, 6 and
        // 7 are not, and along -3 is painted because floorMod gives 1.
        if (o == 4 && !cross && Math.floorMod(along, 4) < 2) return LINE;  // осевая
        return hash(lx, lz) % 37 == 0 ? PATCH : ASPHALT;
    }

    /**
     * True when along lies in the three blocks before a street starts or the three after its
     * nine-block width ends; for s = 20 that is 17 to 19 and 29 to 31.
     */
    private static boolean nearCrossing(int along) {
        for (int s : TownLayout.STREETS)
            if ((along >= s - 3 && along <= s - 1) || (along >= s + 9 && along <= s + 9 + 2)) return true;
        return false;
    }

    /** Лежит ли координата на какой-либо улице (ширина 9) с запасом margin. */
    private static boolean inAnyStreet(int v, int margin) {
        // The range is half-open: for s = 20 and margin 1 it covers 19 to 29.
        for (int s : TownLayout.STREETS)
            if (v >= s - margin && v < s + 9 + margin) return true;
        return false;
    }

    /**
     * Mixes both coordinates with large multipliers, folds the high bits down and reduces with
     * floorMod. The result is always 0 to 1000002 and never negative, which the % tests and array
     * indexes here rely on.
     */
    private static int hash(int x, int z) {
        final int h = x * 73856093 ^ z * 19349663;
        int k = h ^ (h >>> 13);
        return Math.floorMod(k * 1540483477, 1000003);
    }

    /** Уличная мебель: фонари вдоль улиц по обеим осям и таблички по углам участка. */
    private static Plan furniture(TownPiece p) {
        // Plan positions count from the piece corner, so the centre-relative s and along are
        // shifted by o = w / 2.
        Plan f = new Plan(p.origin, p.rot, p.w, p.d, p.seed, p.season);
        int o = p.w / 2;
        for (int s : TownLayout.STREETS) {
            // Only streets whose start falls inside the piece width get lamps.
            if (s < -o || s >= o) continue;
            // A lamp slot every 13 blocks starts four blocks in from the edge; slots within one
            // block of any street are skipped.
            for (int along = -o + 4; along < o; along += 13) {
                if (inAnyStreet(along, 1)) continue; // не на поперечной улице
                // off 0 or 8 puts the lamp on one sidewalk edge or the other, so consecutive lamps
                // switch sides.
                boolean side = Math.floorMod(along / 13, 2) == 0;   // чередование сторон
                int off = side ? 0 : 8;
                f.lamp(s + off + o, 0, along + o, Blocks.POLISHED_BLACKSTONE_WALL, 4);
                f.lamp(along + o, 0, s + off + o, Blocks.POLISHED_BLACKSTONE_WALL, 4);
                // About one slot in five gets a red nether brick wall and another one in five a
                // hopper, placed on the opposite sidewalk two blocks further along.
                int hh = hash(s, along) % 5;
                if (hh == 0) f.set(s + (side ? 8 : 0) + o, 0, along + 2 + o, Blocks.RED_NETHER_BRICK_WALL);
                else if (hh == 1) f.set(along + 2 + o, 0, s + (side ? 8 : 0) + o, Blocks.HOPPER);
            }
        }
        // Приветственные таблички по четырём углам.
        int[][] corners = {{0, 0, 6}, {2 * o - 1, 0, 10}, {0, 2 * o - 1, 2}, {2 * o - 1, 2 * o - 1, 14}};
        // The third value of each corner is a different standing-sign rotation in sixteenths. The
        // second line says "в город" when o exceeds 63, the same threshold Town.big uses.
        for (int[] cn : corners) {
            f.set(cn[0], 0, cn[1], Blocks.DARK_OAK_FENCE);
            f.standSign(cn[0], 1, cn[1], Blocks.DARK_OAK_SIGN, cn[2], DyeColor.WHITE, true,
                "Добро пожаловать", o > 63 ? "в город" : "в посёлок",
                "ВУДСБОРО", "Woodsboro");
        }
        return f;
    }

    private Streets() {}
}
