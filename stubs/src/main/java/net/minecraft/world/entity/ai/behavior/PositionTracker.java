// Stand-in of the host's type net.minecraft.world.entity.ai.behavior.PositionTracker, written from the mod's own calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A position a brain walks to or looks at: fixed, or following an entity. */
public interface PositionTracker {
    Vec3 currentPosition();

    BlockPos currentBlockPosition();
}
