// Stand-in of the host's type net.minecraft.world.entity.ai.util.DefaultRandomPos, written from the mod's own calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Random spots around a mob to walk to: up to ten random tries within the horizontal and vertical
 * range, settled onto standable ground (solid below, not solid at the feet); null when none fits.
 */
public class DefaultRandomPos {
    private static final int TRIES = 10;

    public static Vec3 getPos(PathfinderMob mob, int radius, int verticalRange) {
        return pick(mob, radius, verticalRange, null);
    }

    /** A spot whose direction from the mob points away from the given position. */
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int verticalRange, Vec3 awayFrom) {
        return pick(mob, radius, verticalRange, mob.position().subtract(awayFrom));
    }

    /** A spot whose direction from the mob points toward the given position. */
    public static Vec3 getPosTowards(PathfinderMob mob, int radius, int verticalRange, Vec3 towards) {
        return pick(mob, radius, verticalRange, towards.subtract(mob.position()));
    }

    private static Vec3 pick(PathfinderMob mob, int radius, int verticalRange, Vec3 direction) {
        RandomSource random = mob.getRandom();
        BlockPos from = mob.blockPosition();
        for (int i = 0; i < TRIES; i++) {
            int dx = random.nextInt(2 * radius + 1) - radius;
            int dy = random.nextInt(2 * verticalRange + 1) - verticalRange;
            int dz = random.nextInt(2 * radius + 1) - radius;
            if (dx == 0 && dz == 0) continue;
            if (direction != null && dx * direction.x + dz * direction.z <= 0) continue;
            BlockPos at = settle(mob.level(), from.offset(dx, dy, dz), verticalRange);
            if (at != null) return Vec3.atBottomCenterOf(at);
        }
        return null;
    }

    private static BlockPos settle(Level level, BlockPos pos, int verticalRange) {
        BlockPos at = pos;
        for (int i = 0; i <= verticalRange && level.getBlockState(at).isSolid(); i++) at = at.above();
        for (int i = 0; i <= verticalRange && !level.getBlockState(at.below()).isSolid(); i++) at = at.below();
        return level.getBlockState(at.below()).isSolid() && !level.getBlockState(at).isSolid() ? at : null;
    }
}
