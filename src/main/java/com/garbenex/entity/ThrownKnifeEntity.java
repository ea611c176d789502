/*
 * Carries a one-knife copy of the thrown stack as synced data and reads the knife's stats from it
 * whenever they are needed. On its first entity hit, onHitEntity works out the damage, doubling up
 * on backstabs by the stats' multiplier, then bleeding, blood particles, the knife's special and
 * the impact sound. The dealtDamage flag ends further entity hits, and both the flag and the stack
 * go through save and load.
 */
package com.garbenex.entity;

import com.garbenex.ModRegistry;
import com.garbenex.item.GhostKnifeEvents;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.KnifeStats;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown knife: an arrow that strikes once with the knife's throw damage
 * ({@code KnifeStats}) and can make living targets bleed.
 */
public class ThrownKnifeEntity extends AbstractArrow {
    /**
     * Synced, so client and server both hold the knife stack; it starts empty until the throwing
     * constructor or a load sets it.
     */
    private static final EntityDataAccessor<ItemStack> KNIFE =
        SynchedEntityData.defineId(ThrownKnifeEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * Set on the first entity hit so that findHitEntity returns null afterwards; saved as well, so
     * a reloaded knife cannot strike again.
     */
    private boolean dealtDamage = false;

    public ThrownKnifeEntity(EntityType<? extends ThrownKnifeEntity> type, Level level) {
        super(type, level);
    }

    public ThrownKnifeEntity(Level level, LivingEntity owner, ItemStack knife) {
        super(ModRegistry.THROWN_KNIFE.get(), owner, level, knife, null);
        // Only one item is stored, whatever the count of the stack that was thrown.
        entityData.set(KNIFE, knife.copyWithCount(1));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(KNIFE, ItemStack.EMPTY);
    }

    public ItemStack getKnife() {
        ItemStack s = entityData.get(KNIFE);
        // An empty stack means none was ever set, as with the type-only constructor; a fresh ghost
        // knife stands in so that stats() always has a knife to read.
        return s.isEmpty() ? new ItemStack(ModRegistry.GHOST_KNIFE.get()) : s;
    }

    public KnifeStats stats() {
        return GhostKnifeItem.statsOf(getKnife());
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModRegistry.GHOST_KNIFE.get());
    }

    @Override
    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return dealtDamage ? null : super.findHitEntity(from, to);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = getOwner();
        KnifeStats stats = stats();
        // Arrow damage credited to the owner; the strength comes from the
        // knife's stats.
        DamageSource src = damageSources().arrow(this, owner == null ? this : owner);
        // For example, a throw damage of 6 with a backstab multiplier of 1.5 becomes 9 from
        // behind.
        float dmg = stats.throwDamage();
        boolean back = target instanceof LivingEntity le
            && owner instanceof LivingEntity lo
            && GhostKnifeItem.isBackstab(le, lo);
        if (back) dmg *= stats.backstab(); // from behind: the backstab multiplier
        dealtDamage = true; // one strike only
        // Bleeding, particles and specials follow only when hurt() reports that the damage landed.
        if (target.hurt(src, dmg)) {
            if (target instanceof LivingEntity le) {
                // A backstab always bleeds; otherwise at least an even chance.
                if (back || random.nextFloat() < Math.max(0.5F, stats.bleedChance())) {
                    GhostKnifeItem.applyBleeding(le,
                        stats.bleedSeconds() + (back ? 3 : 0),
                        stats.bleedAmp() + (back ? 1 : 0));
                }
                if (level() instanceof ServerLevel server) {
                    // Fourteen redstone-block particles burst at 60% of the target's height.
                    server.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK,
                            Blocks.REDSTONE_BLOCK.defaultBlockState()),
                        le.getX(), le.getY(0.6), le.getZ(), 14,
                        0.25, 0.3, 0.25, 0.1);
                }
                // Its special on impact.
                switch (stats.special()) {
                    // Forty ticks at amplifier 6 is two seconds of Slowness VII.
                    case PIN -> {
                        // Pinned: a brief, heavy slow.
                        le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                            40, 6));
                        playSound(SoundEvents.ARROW_HIT_PLAYER, 1.0F, 0.6F);
                        // Only players get the red "pinned" message, shown above the hotbar.
                        if (le instanceof ServerPlayer sp) {
                            sp.displayClientMessage(
                                Component.translatable("garbenex.weapon.pinned")
                                    .withStyle(ChatFormatting.RED), true);
                        }
                    }
                    case PLAGUE -> {
                        // Plague: poison, plus a plague cloud from the owner.
                        le.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                        if (owner instanceof LivingEntity lo) {
                            GhostKnifeEvents.plagueCloud(le, lo);
                        }
                    }
                    default -> {} // the rest have no effect on throw
                }
            }
        }
        // Nearly stop the knife, slightly reversed, after the hit.
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
        // A slow throw lands with a lower pitch than a fast one.
        playSound(SoundEvents.TRIDENT_HIT, 1.0F,
            stats.throwVelocity() < 2.0F ? 0.8F : 1.3F);
    }

    @Override
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return SoundEvents.TRIDENT_HIT_GROUND;
    }

    /** True while it is still moving. */
    public boolean isFlying() {
        // Squared speed above 0.01 means more than 0.1 blocks per tick.
        return getDeltaMovement().lengthSqr() > 0.01;
    }

    // --- Persistence: the embedded item survives save/load ---

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A save without the key reads as false, so the knife can strike again.
        dealtDamage = tag.getBoolean("DealtDamage");
        if (tag.contains("Knife")) {
            // A stack that fails to parse leaves the synced value empty, and getKnife then falls
            // back to a ghost knife.
            ItemStack.parse(registryAccess(), tag.getCompound("Knife"))
                .ifPresent(s -> entityData.set(KNIFE, s));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("DealtDamage", dealtDamage);
        ItemStack k = entityData.get(KNIFE);
        // An empty stack is not written, so on load it stays empty and the same fallback applies.
        if (!k.isEmpty()) tag.put("Knife", k.save(registryAccess()));
    }
}
