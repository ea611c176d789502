// Stand-in of the host's type net.minecraft.world.entity.ai.navigation.GroundPathNavigation, written from the mod's own calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Navigation of a mob that walks; whether it opens doors on its way (those that open by hand) is read by
 * the path search, OpenDoorGoal and a villager's brain.
 */
public class GroundPathNavigation extends net.minecraft.world.entity.ai.navigation.PathNavigation {
    private boolean canOpenDoors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }
}
