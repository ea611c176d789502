// Stand-in of the host's type net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

/**
 * Targets whoever last hurt the mob (unless of an ignored class); with setAlertOthers, nearby mobs of
 * the same class without a target take it too.
 */
public class HurtByTargetGoal extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, false);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker);
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementsToIgnore) {
        this.alertSameType = true;
        this.toIgnoreAlert = reinforcementsToIgnore;
        return this;
    }

    @Override
    public void start() {
        targetMob = mob.getLastHurtByMob();
        mob.setTarget(targetMob);
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType) alertOthers();
        super.start();
    }

    protected void alertOthers() {
        double range = getFollowDistance();
        AABB box = mob.getBoundingBox().inflate(range, 10.0, range);
        for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), box)) {
            // Unlike the game's goal, a tamed mob with another owner is not skipped here.
            if (other == mob || other.getTarget() != null || other.isAlliedTo(targetMob)) continue;
            // The game skips only an exact class match; isInstance here also skips subclasses.
            if (Arrays.stream(toIgnoreAlert).anyMatch(c -> c.isInstance(other))) continue;
            other.setTarget(targetMob);
        }
    }
}
