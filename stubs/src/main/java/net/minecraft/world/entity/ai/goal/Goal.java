// Stand-in of the host's type net.minecraft.world.entity.ai.goal.Goal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour of a mob, run by a GoalSelector while it can be used and its flags are free. */
public abstract class Goal {
    /** The controls a goal takes; two goals holding the same flag don't run together. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        /** Held by target goals, so one target goal at a time picks the target. */
        TARGET;
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public boolean isInterruptable() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean requiresUpdateEveryTick() {
        return false;
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }
}
