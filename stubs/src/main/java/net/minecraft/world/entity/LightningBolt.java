// Stand-in of the host's type net.minecraft.world.entity.LightningBolt, written from the mod's own calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A bolt that lasts a few ticks; unless visual only, it strikes the living things within 3 blocks
 * (5 damage, 8 seconds of fire) on its first tick.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && !visualOnly && !struck) {
            struck = true;
            AABB box = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 6.0, getZ() + 3.0);
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, e -> e.isAlive())) {
                e.igniteForSeconds(8.0F);
                e.hurt(damageSources().lightningBolt(), 5.0F);
            }
        }
        if (--life < 0) {
            discard();
        }
    }
}
