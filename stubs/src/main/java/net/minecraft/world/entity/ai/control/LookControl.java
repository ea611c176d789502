// Stand-in of the host's type net.minecraft.world.entity.ai.control.LookControl, written from the mod's own calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns a mob's head toward the point it was last told to look at (on its next tick, at once). */
public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 at) {
        setLookAt(at.x, at.y, at.z);
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity);
    }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    public void tick() {
        if (wanted == null) return;
        double dx = wanted.x - mob.getX();
        double dy = wanted.y - mob.getEyeY();
        double dz = wanted.z - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            float pitch = (float) -(Mth.atan2(dy, horizontal) * (180.0 / Math.PI));
            mob.setYHeadRot(Mth.wrapDegrees(yaw));
            mob.setXRot(pitch);
        }
        wanted = null;
    }
}
