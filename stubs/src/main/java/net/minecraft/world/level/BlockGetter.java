// Stand-in of the host's type net.minecraft.world.level.BlockGetter, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends net.minecraft.world.level.LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Follows the ray block by block from its start and returns the first block that stops it (where
     * and through which face it enters the block's fluid or the shape the clip asks for), or a miss at its end.
     */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        // Ray parameter t runs 0..1 from start to end; tMax* is where the next cell border on each axis lies.
        double tDx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMx = sx > 0 ? (x + 1 - from.x) * tDx : sx < 0 ? (from.x - x) * tDx : Double.MAX_VALUE;
        double tMy = sy > 0 ? (y + 1 - from.y) * tDy : sy < 0 ? (from.y - y) * tDy : Double.MAX_VALUE;
        double tMz = sz > 0 ? (z + 1 - from.z) * tDz : sz < 0 ? (from.z - z) * tDz : Double.MAX_VALUE;
        double t = 0.0;
        Direction face = null;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (ctx.getFluid().stopsAt(state)) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face != null ? face : Direction.getNearest(-dx, -dy, -dz), pos, face == null);
            }
            BlockHitResult hit = clipShape(ctx.getBlock().shape(state, this, pos), pos, from, to);
            if (hit != null) return hit;
            if (tMx <= tMy && tMx <= tMz) {
                if (tMx > 1.0) break;
                t = tMx; tMx += tDx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMy <= tMz) {
                if (tMy > 1.0) break;
                t = tMy; tMy += tDy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMz > 1.0) break;
                t = tMz; tMz += tDz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    /** Where the ray first enters one of the shape's boxes at pos and through which face, or null if it misses them all. */
    private static BlockHitResult clipShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z, e = 1.0E-7;
        BlockHitResult[] best = {null};
        shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> {
            AABB box = new AABB(x0, y0, z0, x1, y1, z1).move(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
            box.clip(from, to).ifPresent(at -> {
                if (best[0] != null && best[0].getLocation().distanceToSqr(from) <= at.distanceToSqr(from)) return;
                Direction face = dx > 0 && Math.abs(at.x - box.minX) < e ? Direction.WEST
                        : dx < 0 && Math.abs(at.x - box.maxX) < e ? Direction.EAST
                        : dy > 0 && Math.abs(at.y - box.minY) < e ? Direction.DOWN
                        : dy < 0 && Math.abs(at.y - box.maxY) < e ? Direction.UP
                        : dz > 0 && Math.abs(at.z - box.minZ) < e ? Direction.NORTH
                        : dz < 0 && Math.abs(at.z - box.maxZ) < e ? Direction.SOUTH : null;
                best[0] = new BlockHitResult(at, face != null ? face : Direction.getNearest(-dx, -dy, -dz), pos, face == null);
            });
        });
        return best[0];
    }
}
