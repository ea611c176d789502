/*
 * A town-repair worker mob that stays tied to one repair job id and a home site, and acts out
 * repair work there. assign gives it the job, site, outfit skin, home restriction and a random
 * held tool. aiStep runs on the server: it discards the worker once the job is gone, sometimes
 * picks a work spot and walks to it or plays tool effects there, and sometimes sends chat lines.
 * Replies to hits and clicks share the talkCd cooldown. Job, site and skin are saved to entity NBT
 * and restored on load.
 */
package com.garbenex.entity;

import com.garbenex.world.town.TownRepair;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * A rebuild crew member that acts out repairs around its site with server-sent
 * particles and sounds.
 */
public class WorkerEntity extends PathfinderMob {
    /** Outfit variant, synced to clients. */
    private static final EntityDataAccessor<Integer> SKIN =
            SynchedEntityData.defineId(WorkerEntity.class, EntityDataSerializers.INT);

    /**
     * assign wraps any skin into 0..2 with floorMod, so a skin of 5 becomes 2 and a skin of -1
     * becomes 2.
     */
    public static final int SKINS = 3;

    /**
     * A job of 0 means the worker has no job, and aiStep then discards it at its next 100-tick
     * check.
     */
    private long job;
    /**
     * Stays null until assign runs or a save with a Site tag loads; while null, the worker does no
     * work and its restriction is not restored.
     */
    private @Nullable BlockPos site;
    /**
     * The first work action comes after 40 ticks; each one after that comes 30 to 79 ticks later.
     */
    private int workCd = 40;
    /**
     * The first chat line comes after 400 ticks; later ones come every 600 to 1499 ticks.
     */
    private int chatCd = 400;
    /** Cooldown for replies to players. */
    private int talkCd;
    /**
     * The held tool picks the work sound and the chip particles: a shovel gives gravel and dirt, a
     * pickaxe stone, an axe wood; bricks and planks get the stone-place sound and brick chips.
     */
    private static final Item[] TOOLS = {Items.IRON_AXE, Items.IRON_SHOVEL,
            Items.IRON_PICKAXE, Items.BRICKS, Items.OAK_PLANKS};

    public WorkerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // This works with removeWhenFarAway returning false so the worker never despawns by
        // distance; it leaves only through discard or bypassing damage.
        setPersistenceRequired();
        setInvulnerable(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.45);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // Skin 0 holds until assign or a load sets it.
        b.define(SKIN, 0);
    }

    public int skin() {
        return entityData.get(SKIN);
    }

    public void assign(long job, BlockPos site, int skin) {
        // The worker must be assigned after it spawns; until then job stays 0 and it removes
        // itself.
        this.job = job;
        // The immutable copy keeps a mutable position passed in by the caller from moving the site
        // later.
        this.site = site.immutable();
        entityData.set(SKIN, Math.floorMod(skin, SKINS));
        // Keep the worker within 9 blocks of its site.
        restrictTo(this.site, 9);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TOOLS[random.nextInt(TOOLS.length)]));
        // A drop chance of 0 means the tool never drops.
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        setCustomName(Component.translatable("entity.garbenex.worker"));
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MoveTowardsRestrictionGoal(this, 0.5));
        goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.35));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 6.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource src, float amount) {
        // Damage that bypasses invulnerability (such as the void) still applies.
        if (src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return super.hurt(src, amount);
        // Any other hit only draws a complaint from the worker.
        if (src.getEntity() instanceof ServerPlayer p && talkCd <= 0) {
            // 60 ticks is three seconds between complaints, and each complaint picks one of the
            // keys hit0 to hit2.
            talkCd = 60;
            say(p, "garbenex.worker.hit" + random.nextInt(3));
        }
        // Returning false without calling super skips all damage handling for the hit.
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel sl)) return;
        // talkCd counts down only on the server, so replies are paced in server ticks.
        if (talkCd > 0) talkCd--;
        // Despawn once the repair job is no longer active.
        if (tickCount % 100 == 0 && (job == 0 || !TownRepair.active(sl, job))) {
            discard();
            return;
        }
        // Restore the site restriction if it was cleared.
        if (site != null && !hasRestriction()) restrictTo(site, 9);
        // This is decremented first, so the work branch runs on the tick the counter reaches 0.
        if (--workCd <= 0) {
            workCd = 30 + random.nextInt(50);
            // Prefer a damaged block nearby, else a random spot around the site.
            BlockPos spot = site == null ? null : TownRepair.damageNear(sl, job, blockPosition(), 8);
            // The random spot lies within 3 blocks of the site on x and z and 0 to 2 blocks above
            // it.
            if (spot == null && site != null) spot = site.offset(random.nextInt(7) - 3, random.nextInt(3), random.nextInt(7) - 3);
            // The bound is strict, so a spot 3 blocks and 4 blocks away on two axes (distance
            // squared 25) makes the worker walk instead of swing.
            if (spot != null && spot.distSqr(blockPosition()) < 25.0) {
                // Close enough: stop, face the spot and swing.
                getNavigation().stop();
                // Adding 0.5 aims at the block centre rather than its corner.
                getLookControl().setLookAt(spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5);
                swing(InteractionHand.MAIN_HAND);
                // Sound depends on the held tool; purely cosmetic.
                net.minecraft.world.item.ItemStack tool = getMainHandItem();
                net.minecraft.sounds.SoundEvent sound = tool.is(Items.IRON_SHOVEL) ? SoundEvents.GRAVEL_HIT
                        : tool.is(Items.IRON_PICKAXE) ? SoundEvents.STONE_HIT
                        : tool.is(Items.IRON_AXE) ? SoundEvents.WOOD_HIT : SoundEvents.STONE_PLACE;
                // The pitch varies from 0.9 to 1.1 so repeated hits do not sound the same.
                sl.playSound(null, spot, sound, SoundSource.NEUTRAL, 0.6f, 0.9f + random.nextFloat() * 0.2f);
                // Dirt or brick chips where the work lands, and the occasional spark.
                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.BLOCK,
                        tool.is(Items.IRON_SHOVEL) ? Blocks.DIRT.defaultBlockState() : Blocks.BRICKS.defaultBlockState()),
                        spot.getX() + 0.5, spot.getY() + 0.6, spot.getZ() + 0.5, 6, 0.25, 0.2, 0.25, 0.05);
                // There is a one-in-six chance of crit sparks on each work action.
                if (random.nextInt(6) == 0)
                    sl.sendParticles(ParticleTypes.CRIT, spot.getX() + 0.5, spot.getY() + 0.6, spot.getZ() + 0.5, 4, 0.2, 0.2, 0.2, 0.1);
            } else if (spot != null) {
                // Too far to swing at: walk over first.
                getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0.45);
            }
        }
        // Occasional chat line to the nearest player within 14 blocks.
        if (--chatCd <= 0) {
            chatCd = 600 + random.nextInt(900);
            // This returns null when no player is within 14 blocks, which the instanceof test then
            // skips.
            net.minecraft.world.entity.player.Player near = sl.getNearestPlayer(this, 14);
            if (near instanceof ServerPlayer p) say(p, "garbenex.worker.chat" + random.nextInt(10));
        }
    }

    /**
     * Unlike Windbag.say, this uses gray brackets and the worker's name in yellow.
     */
    private void say(ServerPlayer p, String key, Object... args) {
        // Chat-style line prefixed with the worker's name.
        p.sendSystemMessage(Component.literal("<").withStyle(ChatFormatting.GRAY)
                .append(Component.translatable("entity.garbenex.worker").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("> ").withStyle(ChatFormatting.GRAY))
                .append(Component.translatable(key, args).withStyle(ChatFormatting.WHITE)));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Handle the main hand only.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The reply cooldown here is 40 ticks; during it, the click still succeeds but gets no
        // reply.
        if (!level().isClientSide && player instanceof ServerPlayer sp && talkCd <= 0
                && level() instanceof ServerLevel sl) {
            talkCd = 40;
            // The hours left go in as the translation argument of the status key.
            int h = TownRepair.hoursLeft(sl, job);
            say(sp, "garbenex.worker.status" + random.nextInt(3), h);
            playSound(SoundEvents.VILLAGER_AMBIENT, 0.7f, 0.9f);
        }
        // Success is returned on both sides even when no reply is sent, so the click is used up
        // either way.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putLong("Job", job);
        // The site is stored as a packed long, which BlockPos.of unpacks on load; with no site the
        // tag is left out.
        if (site != null) tag.putLong("Site", site.asLong());
        tag.putInt("Skin", skin());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        job = tag.getLong("Job");
        // The restriction is not reapplied here; aiStep restores it on the next tick once a site
        // is present.
        site = tag.contains("Site") ? BlockPos.of(tag.getLong("Site")) : null;
        entityData.set(SKIN, tag.getInt("Skin"));
    }
}
