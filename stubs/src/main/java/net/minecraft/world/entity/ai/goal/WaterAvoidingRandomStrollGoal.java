// Stand-in of the host's type net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in 120 ticks) walks to a random dry spot within 10 blocks. */
public class WaterAvoidingRandomStrollGoal extends net.minecraft.world.entity.ai.goal.Goal {
    private static final int INTERVAL = 120;

    protected final PathfinderMob mob;
    protected final double speedModifier;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The game halves the interval (1 in 60 ticks) and skips mobs idle for 100 ticks; here it
        // is 1 in 120 with no idle check.
        if (mob.getRandom().nextInt(INTERVAL) != 0) return false;
        wanted = DefaultRandomPos.getPos(mob, 10, 7);
        // The game searches land spots, farther when in water; this stub just drops a spot holding
        // fluid.
        return wanted != null && mob.level().getFluidState(BlockPos.containing(wanted)).isEmpty();
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
