// Stand-in of the host's type net.minecraft.world.entity.ai.behavior.EntityTracker, written from the mod's own calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Follows an entity: its feet, or its eyes when trackEyeHeight. */
public class EntityTracker implements net.minecraft.world.entity.ai.behavior.PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 currentPosition() {
        return trackEyeHeight ? new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()) : entity.position();
    }

    @Override public BlockPos currentBlockPosition() { return entity.blockPosition(); }
}
