// Stand-in of the host's type net.minecraft.world.level.Explosion, written from the mod's own calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A blast at a point: explode() finds the breakable blocks within the radius (none when the
 * interaction keeps blocks, e.g. a mob's blast without mobGriefing) and the entities within twice the
 * radius; finalizeExplosion() removes those blocks and hurts those entities, more the nearer they are.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    /** Fire is never set by the mod's blasts; kept as given. */
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    /** The mod's blasts never set fire, so fire is not modelled. */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    /** The living entity behind the blast: the source itself when it is one. */
    public LivingEntity getIndirectSourceEntity() {
        return source instanceof LivingEntity living ? living : null;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public List<Entity> getHitEntities() {
        return hitEntities;
    }

    public void explode() {
        toBlow.clear();
        hitEntities.clear();
        if (interaction.breaksBlocks(level)) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos p = center.offset(dx, dy, dz);
                        BlockState state = level.getBlockState(p);
                        // Blocks that can't be mined (negative destroy speed) withstand any blast.
                        if (!state.isAir() && state.getDestroySpeed(level, p) >= 0) toBlow.add(p);
                    }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(new Vec3(x - reach, y - reach, z - reach), new Vec3(x + reach, y + reach, z + reach));
        for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
            if (e.ignoreExplosion(this) || e.distanceToSqr(x, y, z) > reach * reach) continue;
            hitEntities.add(e);
        }
    }

    public void finalizeExplosion() {
        for (BlockPos p : toBlow) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        double reach = radius * 2.0;
        for (Entity e : hitEntities) {
            double closeness = 1.0 - Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (closeness <= 0) continue;
            // Four points of damage per block of radius at the centre, falling off linearly.
            float damage = (float) (closeness * radius * 4.0);
            e.hurt(level.damageSources().explosion(this), damage);
        }
    }
}
