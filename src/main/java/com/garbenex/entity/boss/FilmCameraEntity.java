/*
 * Provides an immobile, AI-less mob whose synced rolling flag shows it is filming: clients draw
 * smoke and the server plays a quiet loop sound while it is set. The Director finds it by UUID,
 * sets it rolling every 20 ticks and stops it when he dies. Its own death sends smoke and spark
 * bursts and awards nearby players.
 */
package com.garbenex.entity.boss;

import com.garbenex.ModAdvancements;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The Director's film camera.
 * <p>
 * It has no AI and does no harm; its job is to roll.  While it is filming, the
 * Director's actor-ghosts get boosts and the Director is shielded.  Destroying it
 * enrages the Director.
 */
public class FilmCameraEntity extends Mob {

    /**
     * Starts true, so a fresh camera rolls before the Director first sets it.
     */
    private static final EntityDataAccessor<Boolean> ROLLING =
            SynchedEntityData.defineId(FilmCameraEntity.class, EntityDataSerializers.BOOLEAN);

    public FilmCameraEntity(EntityType<? extends FilmCameraEntity> type, Level level) {
        super(type, level);
        // With AI off it never moves or turns by itself.
        this.setNoAi(true);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ROLLING, true);
    }

    public boolean isRolling() {
        return entityData.get(ROLLING);
    }

    public void setRolling(boolean on) {
        entityData.set(ROLLING, on);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity e) {
    }

    @Override
    public void tick() {
        super.tick();
        // Client only: a puff of smoke every 10 ticks, 1.9 blocks above its feet.
        if (level().isClientSide && isRolling() && tickCount % 10 == 0)
            level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 1.9, getZ(), 0, 0.02, 0);
        // Server only: the sound plays every 40 ticks at low volume and doubled pitch.
        if (!level().isClientSide && isRolling() && tickCount % 40 == 0)
            playSound(SoundEvents.MINECART_INSIDE_UNDERWATER, 0.15F, 2.0F);
    }

    @Override
    public void die(DamageSource source) {
        // sendParticles on the server level sends the bursts to nearby clients, and players within
        // 32 blocks get the advancement.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.4, getZ(), 20, 0.3, 0.3, 0.3, 0.05);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.4, getZ(), 30, 0.3, 0.3, 0.3, 0.2);
            ModAdvancements.awardNearby(this, 32.0D, "camera_break");
        }
        super.die(source);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ANVIL_LAND;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        return false;
    }
}
