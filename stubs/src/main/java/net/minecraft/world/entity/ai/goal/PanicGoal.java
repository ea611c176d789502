// Stand-in of the host's type net.minecraft.world.entity.ai.goal.PanicGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** While lately hurt by someone, runs to a random spot away from the attacker. */
public class PanicGoal extends net.minecraft.world.entity.ai.goal.Goal {
    /**
     * Only an attacker starts panic here; the game's PanicGoal also panics on fire or freezing
     * damage.
     */
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null) return false;
        // The game picks any random spot within 5 and 4 blocks; this stub takes only spots away
        // from the attacker.
        Vec3 to = DefaultRandomPos.getPosAway(mob, 5, 4, attacker.position());
        if (to == null) return false;
        posX = to.x;
        posY = to.y;
        posZ = to.z;
        return true;
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }
}
