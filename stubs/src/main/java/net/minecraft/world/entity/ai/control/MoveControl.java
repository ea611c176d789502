// Stand-in of the host's type net.minecraft.world.entity.ai.control.MoveControl, written from the mod's own calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Sets a mob's motion sideways/forward relative to its facing when told to strafe (once per tick, then it stops). */
public class MoveControl {
    protected final Mob mob;
    private float strafeForwards;
    private float strafeRight;
    private boolean strafing;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void strafe(float forward, float right) {
        this.strafeForwards = forward;
        this.strafeRight = right;
        this.strafing = true;
    }

    public void tick() {
        if (!strafing) return;
        strafing = false;
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double yaw = Math.toRadians(mob.getYRot());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        // Facing yaw looks along (-sin, cos); its right-hand side is (-cos, -sin).
        double dx = (-sin * strafeForwards - cos * strafeRight) * speed;
        double dz = (cos * strafeForwards - sin * strafeRight) * speed;
        mob.setDeltaMovement(dx, mob.getDeltaMovement().y, dz);
    }
}
