// Stand-in of the host's type net.minecraft.world.entity.ai.behavior.BlockPosTracker, written from the mod's own calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements net.minecraft.world.entity.ai.behavior.PositionTracker {
    private final BlockPos pos;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.immutable();
    }

    @Override public Vec3 currentPosition() { return Vec3.atCenterOf(pos); }

    @Override public BlockPos currentBlockPosition() { return pos; }
}
