package com.garbenex.world.town;

import com.garbenex.ModFurniture;
import com.garbenex.block.furniture.BathtubBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.block.furniture.SofaBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/** Placement helpers for the furniture blocks. */
public final class Furn {

    /** A furniture block's state, facing set. */
    public static BlockState state(FurnitureBlock.Kind k, Direction facing) {
        return ModFurniture.state(k).setValue(FurnitureBlock.FACING, facing);
    }

    /** One furniture block. */
    public static void put(Plan p, int x, int y, int z, FurnitureBlock.Kind k, Direction facing) {
        p.set(x, y, z, state(k, facing));
    }

    /** A lamp that glows or not. */
    public static void lamp(Plan p, int x, int y, int z, FurnitureBlock.Kind k, boolean on) {
        // Lamps always face north; only ON varies.
        p.set(x, y, z, state(k, Direction.NORTH).setValue(FurnitureBlock.ON, Boolean.valueOf(on)));
    }

    /** A dining table. Chairs are the caller's to scatter. */
    public static void table(Plan p, int x, int y, int z) {
        put(p, x, y, z, FurnitureBlock.Kind.DINING_TABLE, Direction.NORTH);
    }

    /** A sofa run. {@code faces} is the seat direction; {@code along} picks
     *  the run direction; {@code len} is the number of seats. */
    public static void sofa(Plan p, int x, int y, int z, Direction faces, int len, Direction along) {
        // Which end of the run is "west" in run coordinates decides the shape.
        boolean alongIsWest = along == faces.getCounterClockWise();
        for (int i = 0; i < len; i++) {
            boolean next = i < len - 1;
            boolean prev = i > 0;
            boolean west = alongIsWest ? next : prev;
            boolean east = alongIsWest ? prev : next;
            // A seat with only a western neighbour is the EAST end, and the reverse for WEST. len
            // 1 gives SINGLE, and len 0 or less places nothing.
            SofaBlock.Shape sh = west && east ? SofaBlock.Shape.MIDDLE
                    : west ? SofaBlock.Shape.EAST
                    : east ? SofaBlock.Shape.WEST : SofaBlock.Shape.SINGLE;
            // A vertical along has zero X and Z steps, so every seat would land on the same cell.
            p.set(x + along.getStepX() * i, y, z + along.getStepZ() * i,
                    state(FurnitureBlock.Kind.SOFA, faces).setValue(SofaBlock.SHAPE, sh));
        }
    }

    /** A bathtub — foot at (x, z), head stepping along {@code head}.
     *  Filled with water when {@code water}, dry otherwise. */
    public static void bathtub(Plan p, int x, int y, int z, Direction head, boolean water) {
        // The ON property doubles as the water flag. Both halves share facing and water, and
        // differ only in PART.
        BlockState st = state(FurnitureBlock.Kind.BATHTUB, head)
                .setValue(FurnitureBlock.ON, water);
        p.set(x, y, z, st.setValue(BathtubBlock.PART, BedPart.FOOT));
        p.set(x + head.getStepX(), y, z + head.getStepZ(),
                st.setValue(BathtubBlock.PART, BedPart.HEAD));
    }

    /** Direction facing away from the first adjacent solid wall (east, west,
     *  south, north in that order), or north if there is none. */
    public static Direction fromWall(Plan p, int x, int y, int z) {
        // This order decides the facing when several sides have walls: an eastern wall wins. Cells
        // outside the plan are skipped.
        for (Direction d : new Direction[]{Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH}) {
            int nx = x + d.getStepX(), nz = z + d.getStepZ();
            if (p.has(nx, y, nz)) {
                BlockState st = p.get(nx, y, nz);
                // Furniture and non-occluding blocks do not count as walls.
                if (!st.isAir() && !(st.getBlock() instanceof FurnitureBlock) && st.canOcclude()) {
                    return d.getOpposite(); // face away from the wall
                }
            }
        }
        return Direction.NORTH;
    }

    /** Is there a toilet, a bathtub or a bathroom sink within two cells of
     *  this one on the same level of the plan? */
    public static boolean bathroomNear(Plan p, int x, int y, int z) {
        // Scans a 5x5 square, which includes the cell itself and the corners two cells away on
        // both axes.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            if (!p.has(x + dx, y, z + dz)) continue;
            var b = p.get(x + dx, y, z + dz).getBlock();
            if (b instanceof FurnitureBlock f && (f.kind() == FurnitureBlock.Kind.TOILET
                    || f.kind() == FurnitureBlock.Kind.BATHTUB
                    || f.kind() == FurnitureBlock.Kind.BATHROOM_SINK)) return true;
        }
        return false;
    }

    private Furn() {}
}
