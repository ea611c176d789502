// Stand-in of the host's type net.minecraft.world.entity.ai.goal.FloatGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps a mob afloat: while in water it rises a little each tick. */
public class FloatGoal extends net.minecraft.world.entity.ai.goal.Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        mob.setPos(mob.getX(), mob.getY() + 0.04, mob.getZ());
    }
}
