/*
 * Parked construction truck that falls under simple gravity and stays put once grounded. Every 100
 * ticks on the server it checks its job id against TownRepair and discards itself when the id is 0
 * or no longer active. Between checks it puffs smoke at an offset from its body and plays an
 * occasional rumble. It cannot be pushed or damaged. The job id is saved under "Job", so the check
 * continues after a reload.
 */
package com.garbenex.entity;

import com.garbenex.world.town.TownRepair;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

/** Truck parked for a town repair job; removes itself once its job is no longer active. */
public class ConstructionTruckEntity extends Entity {
    /**
     * Zero means no job, and the truck is removed at its next 100-tick check.
     */
    public long job;

    public ConstructionTruckEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public void tick() {
        super.tick();
        // In the air, gravity adds 0.08 downward and the velocity is then damped by 0.98. On the
        // ground, velocity is zeroed so the truck does not slide.
        if (!onGround()) setDeltaMovement(getDeltaMovement().add(0, -0.08, 0).multiply(0.98, 0.98, 0.98));
        else setDeltaMovement(0, 0, 0);
        move(MoverType.SELF, getDeltaMovement());
        if (!(level() instanceof ServerLevel sl)) return;
        // When job is 0, the check short-circuits before TownRepair is asked.
        if (tickCount % 100 == 0 && (job == 0 || !TownRepair.active(sl, job))) { discard(); return; }
        // exhaust puff + a rumble now and then
        if (tickCount % 12 == 0) {
            double rad = Math.toRadians(getYRot());
            // The exhaust offset is rotated by yaw. At yaw 0, fx = 0.9 and fz = -2.2, so smoke
            // rises 2.2 blocks toward -Z and 0.9 toward +X.
            double fx = -Math.sin(rad) * -2.2 + Math.cos(rad) * 0.9;
            double fz = Math.cos(rad) * -2.2 + Math.sin(rad) * 0.9;
            sl.sendParticles(ParticleTypes.SMOKE, getX() + fx, getY() + 2.6, getZ() + fz, 1, 0.02, 0.05, 0.02, 0.01);
        }
        if (tickCount % 80 == 0) sl.playSound(null, blockPosition(), SoundEvents.MINECART_RIDING, SoundSource.NEUTRAL, 0.25f, 0.5f);
    }

    @Override public boolean isPickable() { return true; }
    @Override public boolean canBeCollidedWith() { return true; }
    @Override public boolean isPushable() { return false; }
    /**
     * Every hit is refused, so the truck cannot be destroyed by damage.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * 100 * 256 = 25600 squared blocks, so it renders out to 160 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 100 * 256; }

    @Override protected void readAdditionalSaveData(CompoundTag tag) { job = tag.getLong("Job"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putLong("Job", job); }
}
