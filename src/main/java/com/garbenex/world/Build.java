package com.garbenex.world;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Corner-relative builder without rotation: (x, y, z) is an offset from the origin corner. In level
 * mode every write lands in the level at once (so a block entity can be read right after its block
 * is set); in map mode the writes go into the given target map, which its owner places later.
 */
public class Build {
    /** How deep a foundation reaches in map mode, where the ground below is not known. */
    private static final int MAP_FOUNDATION_DEPTH = 3;
    /** How deep a foundation may reach in level mode looking for solid ground. */
    private static final int MAX_FOUNDATION_DEPTH = 24;

    @Nullable private final WorldGenLevel level;
    @Nullable private final Map<BlockPos, BlockState> target;
    private final BlockPos origin;
    private final int flags;
    private final Set<BlockPos> placed = new LinkedHashSet<>();

    /** Level mode: writes go straight into the level with these setBlock flags. */
    public Build(WorldGenLevel level, BlockPos origin, int flags) {
        this.level = level;
        this.target = null;
        this.origin = origin;
        this.flags = flags;
    }

    /** Map mode: writes go into {@code target} at positions relative to {@code corner}. */
    public Build(Map<BlockPos, BlockState> target, BlockPos corner) {
        this.level = null;
        this.target = target;
        this.origin = corner;
        this.flags = 0;
    }

    /** Whether the w × d footprint at corner varies in surface height by at most maxStep. */
    public static boolean flat(WorldGenLevel level, BlockPos corner, int w, int d, int maxStep, Heightmap.Types type) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < d; z++) {
                int h = level.getHeight(type, corner.getX() + x, corner.getZ() + z);
                min = Math.min(min, h);
                max = Math.max(max, h);
                if (max - min > maxStep) return false;
            }
        }
        return true;
    }

    /** The absolute position of a corner-relative offset. */
    public BlockPos at(int x, int y, int z) {
        return origin.offset(x, y, z);
    }

    public void set(int x, int y, int z, BlockState st) {
        BlockPos p = at(x, y, z);
        if (level != null) {
            level.setBlock(p, st, flags);
            placed.add(p);
        } else {
            target.put(p, st);
        }
    }

    public void set(int x, int y, int z, Block b) {
        set(x, y, z, b.defaultBlockState());
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState st) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) set(x, y, z, st);
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        fill(x0, y0, z0, x1, y1, z1, b.defaultBlockState());
    }

    /**
     * Fills the columns under the footprint from y = -2 down: in level mode until solid ground, in map
     * mode a fixed few layers. The floor layer at y = -1 is the caller's.
     */
    public void foundation(int x0, int z0, int x1, int z1, Block b) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                for (int y = -2; y >= -(level != null ? MAX_FOUNDATION_DEPTH : MAP_FOUNDATION_DEPTH + 1); y--) {
                    if (level != null) {
                        BlockState here = level.getBlockState(at(x, y, z));
                        if (!here.isAir() && !here.canBeReplaced() && here.getFluidState().isEmpty()) break;
                    }
                    set(x, y, z, b);
                }
            }
        }
    }

    /** Both halves of a closed door facing {@code facing}, hinge right or left. */
    public void door(int x, int y, int z, Block door, Direction facing, boolean rightHinge) {
        BlockState st = door.defaultBlockState()
                .setValue(DoorBlock.FACING, facing)
                .setValue(DoorBlock.HINGE, rightHinge ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT)
                .setValue(DoorBlock.OPEN, false);
        set(x, y, z, st.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(x, y + 1, z, st.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /**
     * Called after all placements: in level mode each placed block takes the shape its neighbours give
     * it (fences, panes and bars connect), since the writes did not update neighbours. Map mode leaves
     * that to the map's owner.
     */
    public void finish() {
        if (level == null) return;
        for (BlockPos p : placed) {
            BlockState st = level.getBlockState(p), shaped = st;
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                shaped = shaped.updateShape(dir, level.getBlockState(n), level, p, n);
            }
            if (shaped != st) level.setBlock(p, shaped, flags);
        }
    }
}
