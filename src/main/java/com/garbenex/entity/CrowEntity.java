package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.StalkCampaign;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class CrowEntity extends PathfinderMob {
    /**
     * Synced so the client can animate flight and the beak; all logic runs server-side.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(CrowEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> CAW = SynchedEntityData.defineId(CrowEntity.class, EntityDataSerializers.INT);
    // Ticks a perched crow stays before flying off on its own.
    private static final int LIFE = 6000;

    public static AttributeSupplier.Builder createAttributes() {
        // Speed 0: the crow never walks. All motion is set directly in tick.
        return PathfinderMob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    private int life = LIFE, flyTicks;
    private Vec3 flyDir = Vec3.ZERO;
    private boolean fleeing;
    // swarm mode: the target this crow chases and pecks until it is spent
    @javax.annotation.Nullable private LivingEntity prey;
    private int pecks, peckCd, swarmTicks;

    public CrowEntity(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(FLYING, false);
        b.define(CAW, 0);
    }

    public boolean isFlying() { return entityData.get(FLYING); }
    /* True while the caw timer is running. */
    public boolean isCawing() { return entityData.get(CAW) > 0; }

    @Override
    protected void registerGoals() {
        // Flocks do not hunt. They watch.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 24.0f, 1.0f));
    }

    /** Despawns only beyond 96 blocks. */
    @Override public boolean removeWhenFarAway(double dist) { return dist > 96 * 96; }
    @Override public boolean causeFallDamage(float dist, float mult, DamageSource src) { return false; }
    @Override public boolean isPushable() { return false; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        // The caw timer counts down on the server and reaches clients through synced data.
        int caw = entityData.get(CAW);
        if (caw > 0) entityData.set(CAW, caw - 1);

        // Swarm mode: chase and peck the prey until spent.
        if (prey != null && !fleeing) { tickSwarm(); return; }
        if ((getTags().contains("swarm") || isNoGravity()) && !fleeing) flyAway(null); // a swarm that loses its prey, or a crow saved in flight, flies off
        if (fleeing) {
            setNoGravity(true);
            setDeltaMovement(flyDir.x * 0.45, 0.28, flyDir.z * 0.45);
            // Converts atan2 radians to degrees, then subtracts 90 to match Minecraft yaw, where
            // yaw 0 faces +Z.
            setYRot((float)(Mth.atan2(flyDir.z, flyDir.x) * 57.2957763671875) - 90f);
            yBodyRot = getYRot();
            // Rising about 0.28 a tick, it leaves after 80 ticks, roughly 22 blocks up.
            if (++flyTicks > 80) discard();
            return;
        }
        // Lifetime only drains while perched. 6000 ticks is 5 minutes at 20 ticks a second.
        if (--life <= 0) { flyAway(null); return; }
        /* Any player within 4.5 blocks who isn't sneaking startles it. */
        Player near = level().getNearestPlayer(this, 4.5);
        if (near != null && !near.isSpectator() && !near.isShiftKeyDown()) flyAway(near.position());
    }

    @Override
    public void playAmbientSound() {
        super.playAmbientSound();
        // Marks the crow as cawing for 12 ticks.
        entityData.set(CAW, 12);
    }

    @Override public int getAmbientSoundInterval() { return 140; }
    @Nullable @Override protected SoundEvent getAmbientSound() { return ModExtras.CROW_CAW.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return ModExtras.CROW_CAW.get(); }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PARROT_DEATH; }
    @Override public float getVoicePitch() { return 0.85f + random.nextFloat() * 0.2f; }

    /** Lift off. Pass directly away from the thing that startled us, or nothing for a random lift. */
    public void flyAway(@Nullable Vec3 from) {
        // The first startle wins; a fleeing crow never changes direction.
        if (fleeing) return;
        fleeing = true;
        Vec3 away = from == null ? new Vec3(random.nextDouble() - 0.5, 0, random.nextDouble() - 0.5)
                : position().subtract(from).multiply(1, 0, 1);
        // A source at the crow's own spot gives a near-zero vector, so fall back to +X to keep it
        // moving.
        flyDir = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
        entityData.set(FLYING, true);
        entityData.set(CAW, 12);
        playSound(ModExtras.CROW_CAW.get(), 1.0f, 1.1f);
        playSound(SoundEvents.PARROT_FLY, 1.0f, 0.8f);
        if (level() instanceof ServerLevel sl)
            sl.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.2, getZ(), 4, 0.1, 0.1, 0.1, 0.01);
    }

    /** A crow that survives a hit flies away from its attacker. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean r = super.hurt(source, amount);
        // Only a hit that landed and left it alive, and only server-side.
        if (r && isAlive() && !level().isClientSide)
            flyAway(source.getEntity() != null ? source.getEntity().position() : null);
        return r;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Only kills by a player count.
        if (level().isClientSide || !(source.getEntity() instanceof ServerPlayer p)) return;
        // Killing a swarm crow only grants the advancement, without the campaign consequences.
        if (getTags().contains("swarm")) ModAdvancements.award(p, "crow_killed");
        else onKilled(p);
    }

    /** A swarm crow tears at its prey: swoops, pecks, veers off, and disperses once it or the prey is spent. */
    private void tickSwarm() {
        setNoGravity(true);
        // swarmTicks starts at -6 * i, so crow i gives up after 240 + 6i ticks. Three pecks at 1.5
        // deal at most 4.5 damage per crow.
        if (!prey.isAlive() || ++swarmTicks > 240 || pecks >= 3 || prey.level() != level()) { flyAway(prey.position()); return; }
        Vec3 to = prey.getEyePosition().subtract(position());
        // The entity id shifts the phase so crows don't weave in step. The wobble is applied along
        // (z, -x), perpendicular to the heading.
        double wob = Math.sin((tickCount + getId() * 7) * 0.4) * 0.15; // swooping, not dropping
        Vec3 dir = to.normalize();
        setDeltaMovement(dir.x * 0.5 + dir.z * wob, dir.y * 0.5 + 0.03, dir.z * 0.5 - dir.x * wob);
        setYRot((float)(Mth.atan2(dir.z, dir.x) * 57.2957763671875) - 90f);
        yBodyRot = getYRot();
        // It keeps steering during cooldown but cannot peck.
        if (peckCd > 0) { peckCd--; return; }
        // A squared distance of 1.6 means within about 1.26 blocks of the prey's eyes.
        if (to.lengthSqr() < 1.6) {         // close enough — peck
            prey.hurt(damageSources().mobAttack(this), 1.5f);
            pecks++;
            peckCd = 14;
            entityData.set(CAW, 10);
            playSound(ModExtras.CROW_CAW.get(), 1.0f, 1.2f);
            // Reverses and damps velocity, adding lift, so the crow pulls away before the next
            // pass.
            setDeltaMovement(getDeltaMovement().scale(-0.8).add(0, 0.3, 0)); // peck, back off, swing round again
        }
    }

    /** Spawns n swarm crows at {@code from}, all going after {@code target}. */
    public static void swarm(ServerLevel level, Vec3 from, LivingEntity target, int n) {
        for (int i = 0; i < n; i++) {
            CrowEntity crow = ModExtras.CROW.get().create(level);
            // Stops the whole swarm if the entity can't be created.
            if (crow == null) return;
            crow.moveTo(from.x + level.random.nextGaussian() * 0.4,
                    from.y + level.random.nextDouble() * 0.5,
                    from.z + level.random.nextGaussian() * 0.4,
                    level.random.nextFloat() * 360f, 0);
            crow.prey = target;
            crow.addTag("swarm");       // the tag, not the prey field, is what's saved — so a swarm crow
            crow.setNoGravity(true);    // that loads from disk disperses instead of circling phantom air
            crow.entityData.set(FLYING, true);
            crow.swarmTicks = -i * 6;   // staggered — later crows stay a little longer
            level.addFreshEntity(crow);
            level.sendParticles(ParticleTypes.SMOKE, from.x, from.y, from.z, 6, 0.2, 0.2, 0.2, 0.02);
        }
    }

    private static void onKilled(ServerPlayer p) {
        ModAdvancements.award(p, "crow_killed");
        // Picks one of three message keys, suffixed 0 to 2.
        CampaignManager.ghostSays(p, "garbenex.crow.angry" + p.getRandom().nextInt(3));
        ServerLevel level = p.serverLevel();
        // Killing a crow hurries the campaign along and strengthens nearby Ghostfaces.
        CampaignData data = CampaignData.get(p.server);
        StalkCampaign c = data.get(p.getUUID());
        // Only campaigns in stage 1 or 2 are hurried.
        if (c != null && (c.stage == 1 || c.stage == 2)) {
            c.nextEvent = Math.min(c.nextEvent, level.getGameTime() + 200L); // next event within ~10s
            // For example, a watch ending 3000 ticks from now drops to the 1200-tick floor.
            c.watchEnd = Math.max(level.getGameTime() + 1200L, c.watchEnd - 6000L); // watch ends sooner, but not within a minute
            data.setDirty();
        }
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class, p.getBoundingBox().inflate(64))) {
            g.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 2400, 0));
            g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2400, 0));
        }
        for (CrowEntity crow : level.getEntitiesOfClass(CrowEntity.class, p.getBoundingBox().inflate(32)))
            crow.flyAway(p.position());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Life", life);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Saves without Life start with a full lifetime.
        life = tag.contains("Life") ? tag.getInt("Life") : LIFE;
    }

    /** Blocks a crow prefers to perch on. */
    private static boolean perch(BlockState st) {
        return st.is(BlockTags.FENCES) || st.is(BlockTags.WALLS) || st.is(BlockTags.LEAVES)
                || st.is(BlockTags.LOGS) || st.is(BlockTags.STAIRS) || st.is(BlockTags.SLABS)
                || st.is(BlockTags.FENCE_GATES);
    }

    /**
     * Settle a murder of crows around the player — on perches where possible, on open ground otherwise.
     * No more than 8 crows are kept within 32 blocks of the player.
     * @return the number of crows that landed.
     */
    public static int flock(ServerPlayer p, int n) {
        if (!Config.CROWS.get()) return 0;
        ServerLevel level = p.serverLevel();
        // Counts every crow in the box, fleeing and swarm ones included. The 32-block range is a
        // box, not a sphere.
        int have = level.getEntitiesOfClass(CrowEntity.class, p.getBoundingBox().inflate(32)).size();
        // With 5 crows already near, a request for 10 yields at most 3.
        n = Math.min(n, 8 - have);
        if (n <= 0) return 0;

        List<BlockPos> good = new ArrayList<>();   // a fence/roof/tree a crow actually settles on
        List<BlockPos> ok = new ArrayList<>();     // any dry ground will do
        BlockPos c = p.blockPosition();
        // At most 160 random samples; stops early once there are twice as many perches as crows
        // needed.
        for (int i = 0; i < 160 && good.size() < n * 2; i++) {
            int x = c.getX() + level.random.nextInt(41) - 20;
            int z = c.getZ() + level.random.nextInt(41) - 20;
            // Skips the 11 by 11 square around the player so crows land out of reach.
            if (Math.abs(x - c.getX()) < 6 && Math.abs(z - c.getZ()) < 6) continue;
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
            // Keeps spots within 12 blocks of the player's height.
            if (Math.abs(top.getY() - c.getY()) > 12) continue;
            var under = level.getBlockState(top.below());
            if (!level.isEmptyBlock(top) || under.getFluidState().isSource()) continue;
            (perch(under) ? good : ok).add(top);    // never settle on water
        }
        // Perches are used before plain ground. The same column can be drawn twice and get two
        // crows.
        good.addAll(ok);

        int spawned = 0;
        for (BlockPos pos : good) {
            if (spawned >= n) break;
            CrowEntity crow = ModExtras.CROW.get().create(level);
            if (crow == null) break;
            // The top of the lower block's collision shape, e.g. 1.5 for a fence or 0.5 for a
            // bottom slab. The 0.5 floor below keeps the crow at least half a block above that
            // block's base.
            double y = level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).max(Direction.Axis.Y);
            crow.moveTo(pos.getX() + 0.5, pos.getY() - 1 + Math.max(0.5, y), pos.getZ() + 0.5,
                    level.random.nextFloat() * 360f, 0f);
            crow.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
            crow.lookAt(EntityAnchorArgument.Anchor.EYES, p.getEyePosition());
            level.addFreshEntity(crow);
            spawned++;
        }
        // Awarded only if at least one crow landed.
        if (spawned > 0) ModAdvancements.award(p, "crows");
        return spawned;
    }
}
