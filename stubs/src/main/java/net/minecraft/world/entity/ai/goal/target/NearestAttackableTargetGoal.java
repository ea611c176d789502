// Stand-in of the host's type net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Targets the nearest entity of a class within follow range that passes the predicate (tried 1 in randomInterval ticks). */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is ignored here; the game's goal also rejects a target it finds no path to.
        super(mob, mustSee);
        this.targetType = targetType;
        // The game halves this interval when stored (10 becomes 1 in 5 ticks); here it is kept as
        // given.
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        AABB box = mob.getBoundingBox().inflate(range, 4.0, range);
        target = null;
        double best = range * range;
        for (T e : mob.level().getEntitiesOfClass(targetType, box)) {
            if (!canAttack(e) || selector != null && !selector.test(e)) continue;
            double d = mob.distanceToSqr(e);
            if (d <= best) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        targetMob = target;
        mob.setTarget(target);
        super.start();
    }
}
