package com.garbenex.world.town;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;

/**
 * Where every town furnishing goes, relative to the town centre.
 */
public final class TownSpots {

    /**
     * The block starts are read once, when this class loads. Every spot below is an offset from
     * one of these three.
     */
    private static final int blockStart0 = TownLayout.blockStart(0);

    private static final int blockStart1 = TownLayout.blockStart(1);

    private static final int blockStart2 = TownLayout.blockStart(2);

    /**
     * Converts blueprint-local coordinates to world coordinates given the origin, the footprint
     * size, and the rotation that was applied.
     *
     * @param origin  The world-space position where the blueprint's origin is placed.
     * @param rot     How the blueprint was rotated. Determines which transform formula to use.
     * @param w       Width of the footprint before rotation.
     * @param d       Depth of the footprint before rotation.
     * @param x       X coordinate in the blueprint's local space.
     * @param y       Y coordinate in the blueprint's local space.
     * @param z       Z coordinate in the blueprint's local space.
     * @return The world-space position corresponding to the given blueprint-local coordinates.
     */
    public static BlockPos local(BlockPos origin, Rotation rot, int w, int d, int x, int y, int z) {
        // The result stays inside the rotated footprint: w by d for NONE and CLOCKWISE_180, d by w
        // for the quarter turns. With w=d=15 and CLOCKWISE_180, local (7,0,2) lands at
        // origin+(7,0,12).
        return switch (rot) {
            case NONE -> origin.offset(x, y, z);
            case CLOCKWISE_180 -> origin.offset(w - 1 - x, y, d - 1 - z);
            case COUNTERCLOCKWISE_90 -> origin.offset(z, y, w - 1 - x);
            case CLOCKWISE_90 -> origin.offset(d - 1 - z, y, x);
        };
    }

    public static BlockPos schoolOrigin(BlockPos c) {
        return c.offset(blockStart0, 0, blockStart0);
    }

    public static BlockPos school(BlockPos c, int x, int y, int z) {
        // Because of the half turn, coordinates here are mirrored. (6,0,10) lands at
        // origin+(23,0,19), and (23,0,19) lands at origin+(6,0,10).
        return local(schoolOrigin(c), Rotation.CLOCKWISE_180, 30, 30, x, y, z);
    }

    public static BlockPos park(BlockPos c, int x, int y, int z) {
        return c.offset(blockStart0 + x, y, blockStart2 + z);
    }

    public static BlockPos square(BlockPos c, int x, int y, int z) {
        return c.offset(blockStart1 + x, y, blockStart1 + z);
    }

    public static BlockPos stu(BlockPos c, int x, int y, int z) {
        return c.offset(blockStart2 + x, y, blockStart2 + z);
    }

    public static BlockPos stationOrigin(BlockPos c) {
        return c.offset(blockStart1, 0, blockStart2);
    }

    public static BlockPos station(BlockPos c, int x, int y, int z) {
        return stationOrigin(c).offset(x, y, z);
    }

    public static BlockPos cinemaOrigin(BlockPos c) {
        return c.offset(blockStart2, 0, blockStart1);
    }

    public static List<BlockPos> schoolSpots(BlockPos c) {
        return List.of(school(c, 6, 0, 10), school(c, 23, 0, 19), school(c, 14, 0, 3), school(c, 6, 0, 17),
                school(c, 8, 0, 25), school(c, 20, 0, 25));
    }

    public static List<BlockPos> parkSpots(BlockPos c) {
        return List.of(park(c, 5, 0, 6), park(c, 9, 0, 9), park(c, 14, 0, 20), park(c, 22, 0, 21), park(c, 20, 0, 9),
                park(c, 6, 0, 22), park(c, 24, 0, 6));
    }

    public static List<BlockPos> squareSpots(BlockPos c) {
        return List.of(square(c, 10, 0, 22), square(c, 14, 0, 26), square(c, 6, 0, 26), square(c, 20, 0, 20));
    }

    /** The tree spot on the square. */
    public static BlockPos tree(BlockPos c) {
        return square(c, 25, 0, 26);
    }

    public static List<BlockPos> partySpots(BlockPos c) {
        return List.of(stu(c, 7, 0, 12), stu(c, 11, 0, 14), stu(c, 15, 0, 12), stu(c, 18, 0, 15), stu(c, 12, 0, 11),
                stu(c, 6, 0, 22), stu(c, 18, 0, 22), stu(c, 6, 0, 27), stu(c, 18, 0, 27), stu(c, 12, 0, 21));
    }

    public static BlockPos partyCenter(BlockPos c) {
        return stu(c, 12, 1, 14);
    }

    /**
     * House porches: four 15x15 lots in each of two blocks. The first two lots of a block face one
     * way, the other two are turned 180 degrees.
     */
    public static List<BlockPos> porches(BlockPos c) {
        List<BlockPos> out = new ArrayList<>();
        // Each pair is an x start and a z start. Offsets of 0 and 15 split a block into four 15x15
        // quarters, and the list holds eight porches, block by block.
        int[][] blocks = { { blockStart2, blockStart0 }, { blockStart0, blockStart1 } };
        int[][] off = { { 0, 0 }, { 15, 0 }, { 0, 15 }, { 15, 15 } };
        for (int[] b : blocks) {
            for (int i = 0; i < 4; i++) {
                BlockPos lot = c.offset(b[0] + off[i][0], 0, b[1] + off[i][1]);
                // The lots at z offset 0 stay unturned. The two at z offset 15 are turned, so
                // their porch sits at lot+(7,0,12).
                out.add(local(lot, i < 2 ? Rotation.NONE : Rotation.CLOCKWISE_180, 15, 15, 7, 0, 2));
            }
        }
        return out;
    }

    /** Town-scale approach spots: north, south, west and east of the centre. */
    public static List<BlockPos> entrances(BlockPos c) {
        // Each pair of offsets, such as -20 and 19 or -59 and 58, averages to half a block before
        // the centre. The spots are symmetric about that line, not about the centre block.
        return List.of(c.offset(-20, 0, -59), c.offset(19, 0, 58), c.offset(-59, 0, 19), c.offset(58, 0, -20));
    }

    /** The four road crossings around the centre. */
    public static List<BlockPos> crossings(BlockPos c) {
        return List.of(c.offset(-20, 0, -20), c.offset(19, 0, -20), c.offset(-20, 0, 19), c.offset(19, 0, 19));
    }

    /**
     * The three shop lots, two spots each.
     */
    public static List<BlockPos> shopSpots(BlockPos c) {
        List<BlockPos> out = new ArrayList<>();
        // These are three quarters of the block whose (0,0) corner is the station origin, and that
        // quarter holds no shop. Each lot adds two spots in this order: (7,0,7), which a half turn
        // leaves in place, then (5,0,1), which becomes (9,0,13) on turned lots.
        int[][] lots = { { 15, 0 }, { 0, 15 }, { 15, 15 } };
        Rotation[] rots = { Rotation.NONE, Rotation.CLOCKWISE_180, Rotation.CLOCKWISE_180 };
        for (int i = 0; i < lots.length; i++) {
            BlockPos lot = c.offset(blockStart1 + lots[i][0], 0, blockStart2 + lots[i][1]);
            out.add(local(lot, rots[i], 15, 15, 7, 0, 7));
            out.add(local(lot, rots[i], 15, 15, 5, 0, 1));
        }
        return out;
    }

    public static List<BlockPos> fieldSpots(BlockPos c) {
        return List.of(c.offset(blockStart1 + 8, 0, blockStart0 + 8), c.offset(blockStart1 + 15, 0, blockStart0 + 12),
                c.offset(blockStart1 + 22, 0, blockStart0 + 8),
                c.offset(blockStart1 + 15, 0, blockStart0 + 22), c.offset(blockStart1 + 6, 0, blockStart0 + 20));
    }

    /**
     * Spots on the cinema lot.
     */
    public static List<BlockPos> cinemaLot(BlockPos c) {
        BlockPos o = cinemaOrigin(c);
        return List.of(o.offset(6, 0, 4), o.offset(12, 0, 3), o.offset(20, 0, 5), o.offset(9, 0, 1), o.offset(16, 0, 2));
    }

    public static List<BlockPos> stationSpots(BlockPos c) {
        return List.of(station(c, 7, 0, 1), station(c, 7, 0, 6), station(c, 4, 0, 10), station(c, 10, 0, 9));
    }

    private TownSpots() {
    }
}
