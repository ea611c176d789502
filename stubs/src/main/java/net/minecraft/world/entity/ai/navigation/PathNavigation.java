// Stand-in of the host's type net.minecraft.world.entity.ai.navigation.PathNavigation, written from the mod's own calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Finds a walker's way over the block grid and walks it: a cell can be stood in when it and the
 * one above are free (no collision, a low block stepped onto, an open door, or a closed one that
 * opens by hand when the walker opens doors; a closed iron door is a wall) over solid ground; from
 * one cell it goes to a neighbour (diagonally only past two free sides), one block up (a jump) or
 * one down, within its follow range. Each tick it sets the mob's motion toward the
 * next cell by its movement speed times the speed modifier (blocks per tick), facing where it goes;
 * the level's collision then moves it. Done at the path's end or when stopped.
 */
public abstract class PathNavigation {
    /** Cells a search may look at for each block of the mob's follow range. */
    private static final int NODES_PER_BLOCK = 16;

    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Path createPath(BlockPos pos, int accuracy) {
        return findPath(pos, null, accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return findPath(entity.blockPosition(), entity, accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(createPath(BlockPos.containing(x, y, z), 0), speedModifier);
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
        Entity target = path.getTargetEntity();
        if (target != null) {
            if (!target.isAlive()) {
                path = null;
                return;
            }
            // an entity is followed where it goes: a new search once it stands in another block
            if (!target.blockPosition().equals(path.getTarget())) path = createPath(target, path.getAccuracy());
        }
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 next = path.getNextPos();
        // a cell is passed once the mob is within a step of its centre, and about its height
        while (next != null && Math.hypot(next.x - mob.getX(), next.z - mob.getZ()) <= Math.max(0.1, Math.min(speed, 0.5))
                && mob.getY() > next.y - 0.5 && mob.getY() < next.y + 1.5) {
            path.advance();
            next = path.getNextPos();
        }
        if (next == null) {
            path = null;
            return;
        }
        double dx = next.x - mob.getX(), dz = next.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(dist, speed);
        // A jump adds back the gravity this level pulls before each move.
        double up = next.y > mob.getY() + 0.6 && mob.onGround() ? jumpPower() + mob.getGravity() : mob.getDeltaMovement().y;
        if (dist > 1.0E-3) {
            mob.setDeltaMovement(dx / dist * step, up, dz / dist * step);
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(yaw);
            mob.setYBodyRot(yaw);
        } else {
            mob.setDeltaMovement(0.0, up, 0.0);
        }
    }

    /** The host's jump power: the mob's jump strength, plus 0.1 per level of jump boost. */
    private double jumpPower() {
        MobEffectInstance boost = mob.getEffect(MobEffects.JUMP);
        return mob.getAttributeValue(Attributes.JUMP_STRENGTH) + (boost == null ? 0.0 : 0.1 * (boost.getAmplifier() + 1));
    }

    /**
     * A* from the mob's block to the target's: the cells within the follow range, at most
     * NODES_PER_BLOCK per block of it; the path ends at the first cell within the accuracy of the
     * target (reached), else at the nearest cell found.
     */
    private Path findPath(BlockPos target, Entity entity, int accuracy) {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        BlockPos start = mob.blockPosition();
        Map<BlockPos, BlockPos> from = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Node> open = new PriorityQueue<>();
        cost.put(start, 0.0);
        open.add(new Node(start, Math.sqrt(start.distSqr(target))));
        BlockPos best = start;
        int budget = (int) (range * NODES_PER_BLOCK);
        while (!open.isEmpty() && budget-- > 0) {
            Node n = open.poll();
            double c = cost.get(n.pos);
            if (n.score > c + Math.sqrt(n.pos.distSqr(target)) + 1.0E-9) continue;
            if (n.pos.distSqr(target) < best.distSqr(target)) best = n.pos;
            if (within(n.pos, target, accuracy)) {
                best = n.pos;
                break;
            }
            for (BlockPos next : steps(n.pos)) {
                int hx = next.getX() - start.getX(), hz = next.getZ() - start.getZ();
                if (hx * hx + hz * hz > range * range) continue;
                double nc = c + Math.sqrt(n.pos.distSqr(next));
                if (nc < cost.getOrDefault(next, Double.MAX_VALUE)) {
                    cost.put(next, nc);
                    from.put(next, n.pos);
                    open.add(new Node(next, nc + Math.sqrt(next.distSqr(target))));
                }
            }
        }
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos p = best; !p.equals(start); p = from.get(p)) nodes.add(p);
        Collections.reverse(nodes);
        return new Path(nodes, target, entity, accuracy, within(best, target, accuracy));
    }

    private record Node(BlockPos pos, double score) implements Comparable<Node> {
        @Override
        public int compareTo(Node o) {
            return Double.compare(score, o.score);
        }
    }

    /** Within the accuracy sideways, and within the accuracy (at least one block) up or down. */
    private static boolean within(BlockPos p, BlockPos target, int accuracy) {
        return Math.abs(p.getX() - target.getX()) <= accuracy && Math.abs(p.getZ() - target.getZ()) <= accuracy
                && Math.abs(p.getY() - target.getY()) <= Math.max(1, accuracy);
    }

    /** The cells a walker can go to from this one. */
    private List<BlockPos> steps(BlockPos p) {
        List<BlockPos> out = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos side = p.offset(dx, 0, dz);
                if (dx != 0 && dz != 0) {
                    // diagonally only past two cells it could stand in
                    if (canStand(side) && canStand(p.offset(dx, 0, 0)) && canStand(p.offset(0, 0, dz))) out.add(side);
                } else if (canStand(side)) {
                    out.add(side);
                } else if (canStand(side.above()) && passable(p.above(2))) {
                    out.add(side.above());
                } else if (canStand(side.below()) && passable(side.above())) {
                    out.add(side.below());
                }
            }
        }
        return out;
    }

    private boolean canStand(BlockPos p) {
        BlockState feet = level.getBlockState(p);
        VoxelShape shape = feet.getCollisionShape(level, p);
        return (passable(p) || shape.max(Direction.Axis.Y) <= 0.6)
                && passable(p.above()) && level.getBlockState(p.below()).isSolid();
    }

    /** No collision, or a door that is open or that this walker opens (one that opens by hand). */
    private boolean passable(BlockPos p) {
        BlockState state = level.getBlockState(p);
        if (state.getBlock() instanceof DoorBlock door) {
            return door.isOpen(state)
                    || door.type().canOpenByHand() && this instanceof GroundPathNavigation nav && nav.canOpenDoors();
        }
        return state.getCollisionShape(level, p).isEmpty();
    }
}
