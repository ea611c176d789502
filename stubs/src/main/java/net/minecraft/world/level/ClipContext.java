// Stand-in of the host's type net.minecraft.world.level.ClipContext, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another and what stops it (see BlockGetter.clip). */
public class ClipContext {
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL;

        /** The shape a ray of this kind stops at: the collision shape, the outline, or the visual shape (the collision shape here). */
        public VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos) {
            return this == OUTLINE ? state.getShape(level, pos) : state.getCollisionShape(level, pos);
        }
    }
    public enum Fluid {
        NONE,
        ANY;

        public boolean stopsAt(BlockState state) {
            return this == ANY && !state.getFluidState().isEmpty();
        }
    }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block getBlock() { return block; }
    public Fluid getFluid() { return fluid; }
}
