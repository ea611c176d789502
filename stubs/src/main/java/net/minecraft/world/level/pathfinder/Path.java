// Stand-in of the host's type net.minecraft.world.level.pathfinder.Path, written from the mod's own calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The cells a walker steps through to a target (a block, or an entity where it stood), found by the
 * navigation's search; it ends at the nearest cell it could reach, and canReach says whether that is
 * within the accuracy of the target.
 */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final Entity targetEntity;
    private final int accuracy;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, BlockPos target, Entity targetEntity, int accuracy, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.targetEntity = targetEntity;
        this.accuracy = accuracy;
        this.reached = reached;
    }

    /** The cell to walk to next (its bottom centre), or null past the end. */
    public Vec3 getNextPos() {
        return next < nodes.size() ? Vec3.atBottomCenterOf(nodes.get(next)) : null;
    }

    public void advance() {
        next++;
    }

    public boolean isDone() {
        return next >= nodes.size();
    }

    public BlockPos getTarget() {
        return target;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public boolean canReach() {
        return reached;
    }
}
