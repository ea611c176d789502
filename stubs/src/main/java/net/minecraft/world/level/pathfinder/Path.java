// Stand-in of the host's type net.minecraft.world.level.pathfinder.Path, written from the mod's own calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A straight line to a target: a fixed point, or an entity followed where it goes. The host has no
 * pathfinder, so every target counts as reachable.
 */
public class Path {
    private final Vec3 target;
    private final Entity targetEntity;
    private final int accuracy;

    public Path(Vec3 target, int accuracy) {
        this.target = target;
        this.targetEntity = null;
        this.accuracy = accuracy;
    }

    public Path(Entity targetEntity, int accuracy) {
        this.target = targetEntity.position();
        this.targetEntity = targetEntity;
        this.accuracy = accuracy;
    }

    /** Where the line ends now (an entity's current position when it follows one). */
    public Vec3 getEnd() {
        return targetEntity != null ? targetEntity.position() : target;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public boolean canReach() {
        return true;
    }
}
