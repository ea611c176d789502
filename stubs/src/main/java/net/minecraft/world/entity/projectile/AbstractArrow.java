// Stand-in of the host's type net.minecraft.world.entity.projectile.AbstractArrow, written from the mod's own calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow-like projectile: it flies along its motion with gravity, hits the first entity on its
 * path (findHitEntity) or sticks in the first solid block, and once stuck a player can pick it up
 * as its pickup item.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;
    }

    public AbstractArrow.Pickup pickup = Pickup.DISALLOWED;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private boolean inGround;
    private int inGroundTime;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOldPosAndRot();
        this.pickupItemStack = pickupItem.copy();
        if (owner instanceof Player) {
            this.pickup = Pickup.ALLOWED;
        }
    }

    protected ItemStack getDefaultPickupItem() {
        return ItemStack.EMPTY;
    }

    protected ItemStack getPickupItem() {
        return pickupItemStack.isEmpty() ? getDefaultPickupItem() : pickupItemStack.copy();
    }

    @Nullable
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        // Null means a landing plays no sound, whereas the real class returns the arrow-hit sound
        // by default.
        return null;
    }

    /** The nearest entity (not the owner in its first ticks) whose box the path from..to crosses. */
    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(to.x - from.x, to.y - from.y, to.z - from.z).inflate(1.0),
                e -> e != this && e.isAlive() && !e.isSpectator() && (e != getOwner() || tickCount > 5) && (e instanceof LivingEntity || e.isPickable()));
    }

    /** Plain arrow damage: 2 times its speed, then it is gone. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity owner = getOwner();
        DamageSource src = damageSources().arrow(this, owner == null ? this : owner);
        // Damage is the ceiling of speed times base damage. Unlike the real class, this stub adds
        // no critical-hit bonus and no fire or piercing.
        float damage = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
        if (hit.getEntity().hurt(src, damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        inGround = true;
        Vec3 at = hit.getLocation();
        setPos(at.x, at.y, at.z);
        setDeltaMovement(Vec3.ZERO);
        SoundEvent sound = getDefaultHitGroundSoundEvent();
        if (sound != null) {
            playSound(sound, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Once stuck, the arrow never falls again here, whereas the real class sets it falling
        // when the block it sits in changes.
        if (inGround) {
            if (!level().isClientSide()) {
                if (++inGroundTime >= 1200) {
                    discard();
                    return;
                }
                for (Player p : level().players()) {
                    // Pickup is by distance here, under 1.5 blocks from a player's position,
                    // whereas the real class picks the arrow up when a player touches it.
                    if (p.isAlive() && p.distanceToSqr(this) < 2.25 && tryPickup(p)) {
                        discard();
                        return;
                    }
                }
            }
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) {
            to = block.getLocation();
        }
        if (!level().isClientSide()) {
            EntityHitResult entity = findHitEntity(from, to);
            if (entity != null) {
                onHitEntity(entity);
                if (isRemoved()) {
                    return;
                }
                motion = getDeltaMovement();
                to = from.add(motion);
            } else if (block.getType() != HitResult.Type.MISS) {
                onHitBlock(block);
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        // Drag is always 0.99 here, whereas the real class slows arrows more in water.
        Vec3 next = motion.scale(0.99);
        if (!isNoGravity()) {
            next = next.add(0.0, -0.05, 0.0);
        }
        setDeltaMovement(next);
        if (next.lengthSqr() > 1.0E-7) {
            faceMotion();
        }
    }

    /** Gives the pickup item to the player as the pickup rule allows. */
    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.isCreative();
            case DISALLOWED -> false;
        };
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("inGround", inGround);
        tag.putInt("life", inGroundTime);
        tag.putInt("pickup", pickup.ordinal());
        if (!pickupItemStack.isEmpty()) {
            tag.put("item", pickupItemStack.save(registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inGround = tag.getBoolean("inGround");
        inGroundTime = tag.getInt("life");
        pickup = Pickup.values()[Math.max(0, Math.min(2, tag.getInt("pickup")))];
        pickupItemStack = tag.contains("item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("item")) : ItemStack.EMPTY;
    }
}
