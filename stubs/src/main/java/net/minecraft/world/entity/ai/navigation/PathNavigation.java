// Stand-in of the host's type net.minecraft.world.entity.ai.navigation.PathNavigation, written from the mod's own calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Moves a mob in a straight line toward its target, each tick by its movement speed times the speed
 * modifier (blocks per tick), facing where it goes; done when it arrives or is stopped.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Path createPath(BlockPos pos, int accuracy) {
        return new Path(Vec3.atBottomCenterOf(pos), accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return new Path(entity, accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(new Path(new Vec3(x, y, z), 0), speedModifier);
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(createPath(entity, 1), speedModifier);
    }

    public boolean moveTo(Path path, double speedModifier) {
        if (path == null) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speedModifier;
        return true;
    }

    public void setSpeedModifier(double speedModifier) {
        this.speedModifier = speedModifier;
    }

    public boolean isDone() {
        return path == null;
    }

    public void stop() {
        path = null;
    }

    public void tick() {
        if (path == null) return;
        if (path.getTargetEntity() != null && !path.getTargetEntity().isAlive()) {
            path = null;
            return;
        }
        Vec3 end = path.getEnd();
        double dx = end.x - mob.getX(), dy = end.y - mob.getY(), dz = end.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // An entity target is reached next to it, a point within its accuracy (at least half a block).
        double arrive = path.getTargetEntity() != null ? 1.0 : Math.max(0.5, path.getAccuracy());
        if (dist <= arrive) {
            path = null;
            return;
        }
        double step = Math.min(dist - arrive + 0.01, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (step <= 0) return;
        mob.setPos(mob.getX() + dx / dist * step, mob.getY() + dy / dist * step, mob.getZ() + dz / dist * step);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(yaw);
            mob.setYBodyRot(yaw);
        }
    }
}
