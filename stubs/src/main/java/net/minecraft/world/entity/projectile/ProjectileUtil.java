// Stand-in of the host's type net.minecraft.world.entity.projectile.ProjectileUtil, written from the mod's own calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The entity in the box, other than the shooter, whose (slightly grown) box the segment meets first. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult hit = null;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, filter)) {
            if (e == shooter) {
                continue;
            }
            Optional<Vec3> at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent()) {
                double d = from.distanceToSqr(at.get());
                if (d < best) {
                    best = d;
                    hit = new EntityHitResult(e, at.get());
                }
            }
        }
        return hit;
    }
}
