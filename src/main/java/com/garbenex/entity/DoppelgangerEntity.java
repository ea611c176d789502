/*
 * A hostile mob tied to one player through a synced owner UUID. setOwnerPlayer stores the UUID,
 * the targeting filter chases only the player whose UUID matches, and save and load carry it
 * across restarts. On death the mob looks that player up on the server and passes them to
 * Finale.onDoppelDeath. With no owner set, the filter compares against null and selects nobody,
 * though retaliation still picks targets.
 */
package com.garbenex.entity;

import com.garbenex.campaign.Finale;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The finale's last foe: the player's own double, wearing the owner's skin (DoppelgangerRenderer
 * reads the synced owner). It hunts its owner; when it falls, Finale.onDoppelDeath wins the finale.
 */
public class DoppelgangerEntity extends Monster {
    /**
     * Kept in synced entity data rather than a plain field so clients hold the owner too; empty
     * until setOwnerPlayer or a load fills it.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(DoppelgangerEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    public DoppelgangerEntity(EntityType<? extends DoppelgangerEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Adds 40 health (twenty hearts), 0.3 speed, 6 attack damage and a 48-block follow range,
     * which bounds how far the target goals search.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // 1.2 is the chase speed multiplier; true keeps it pursuing a target it can no longer see.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, true));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        // Retaliation runs before the owner search, so anyone who hurts it becomes its target,
        // owner or not.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Interval 10 spaces out the searches; the two falses drop the sight and reach checks.
        // getOwnerId is read on each test, so an owner set after spawning still counts.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false,
                p -> p.getUUID().equals(getOwnerId())));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Registers the empty default; reads and writes of OWNER would fail without it.
        builder.define(OWNER, Optional.empty());
    }

    public void setOwnerPlayer(ServerPlayer owner) {
        entityData.set(OWNER, Optional.of(owner.getUUID()));
    }

    @Nullable
    public UUID getOwnerId() {
        // Null when no owner has been set or loaded.
        return entityData.get(OWNER).orElse(null);
    }

    @Override
    public void die(DamageSource source) {
        // Vanilla death handling runs before the finale hook.
        super.die(source);
        UUID owner = getOwnerId();
        // Server side only, and only when the owner is online, because the player list returns
        // null for an absent UUID. A doppelganger killed while its owner is away calls nothing.
        ServerPlayer p = owner != null && level() instanceof ServerLevel sl ? sl.getServer().getPlayerList().getPlayer(owner) : null;
        if (p != null) Finale.onDoppelDeath(p);
    }

    /**
     * Never despawns by distance, so it stays while its owner is far off.
     */
    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        UUID owner = getOwnerId();
        // Written only when set, so an ownerless mob saves no key and loads back ownerless.
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Restores into the synced data, so clients learn the owner again after a reload.
        if (tag.hasUUID("Owner")) entityData.set(OWNER, Optional.of(tag.getUUID("Owner")));
    }
}
