/*
 * Runs a boss mob that is summoned in front of a player. It fights in melee while a server-side
 * tick loop fires timed abilities at its player target: page volleys, spawning Ghostface allies,
 * locking doors, forcing the time to midnight and teleporting the player far away. Each ability
 * has its own countdown in ticks. Falling below half health sets a synced flag that halves every
 * countdown except the taunt one, strengthens the pages and turns the bar red. The UUIDs of
 * spawned allies are kept in a list that is pruned whenever it is read and is saved to NBT, and
 * while two or more allies are alive incoming damage is halved. On death the live allies are told
 * to vanish, two items drop and the campaign's unlock and finish hooks run.
 */
package com.garbenex.entity.boss;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.campaign.Act2;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * THE SCREENWRITER — a boss that throws pages, writes Ghostfaces into the
 * scene, locks nearby doors, rewrites the time to midnight and cuts the
 * player from the scene by teleporting them away.
 *
 * Below half health he enters the last chapter: a red bar, speed and
 * strength, and all ability cooldowns run twice as fast.
 *
 * Killing him drops THE WRITER'S QUILL and the Script and unlocks the
 * Act II locks.
 */
public class ScreenwriterEntity extends Monster {

    // ---------------- synced animation ----------------
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.defineId(ScreenwriterEntity.class, EntityDataSerializers.INT);
    /**
     * Synced so the client can read lastChapter(); the server sets it once when health drops below
     * half and restores it on load.
     */
    private static final EntityDataAccessor<Boolean> CHAPTER2 =
            SynchedEntityData.defineId(ScreenwriterEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Animation ids, also used as indices into ANIM_LENGTH, whose entries are each animation's
     * duration in ticks; A_NONE has length 0 so it never counts down.
     */
    public static final int A_NONE = 0, A_TYPE = 1, A_THROW = 2, A_REWRITE = 3;
    public static final int[] ANIM_LENGTH = {0, 30, 14, 26};

    /**
     * Not saved with the entity: its colour and name are set again in readAdditionalSaveData, and
     * its progress is refreshed every AI step.
     */
    private final ServerBossEvent boss = new ServerBossEvent(
            Component.translatable("entity.garbenex.screenwriter"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * UUIDs of Ghostfaces this boss spawned; may still hold dead or unloaded ones until liveCast
     * prunes them.
     */
    private final List<UUID> cast = new ArrayList<>();

    /**
     * Server-side ticks left on the current animation; reaching zero resets ANIM to A_NONE.
     */
    private int animTicks;
    /**
     * Ability countdowns in ticks, lowered by rate each AI step (the taunt one always by 1); the
     * starting values delay the first use of each ability after spawning.
     */
    private int pageCd = 60;       // attack cadence
    private int rewriteCd = 400;
    private int lockCd = 200;
    private int cutCd = 300;
    private int castCd = 160;
    private int tauntCd = 240;

    public int clientAnimStart; // synced via ANIM change tick

    public ScreenwriterEntity(EntityType<? extends ScreenwriterEntity> type, Level level) {
        super(type, level);
        this.xpReward = 200;
        // Together with removeWhenFarAway returning false, this keeps the boss from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(ANIM, 0);
        b.define(CHAPTER2, false);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1D, true));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Passing GhostfaceEntity means hits from Ghostfaces do not make the boss retarget, so its
        // own spawned allies cannot turn it against them.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, GhostfaceEntity.class));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ---------------- animation ----------------

    public boolean lastChapter() {
        return this.entityData.get(CHAPTER2);
    }

    public int getAnim() {
        return this.entityData.get(ANIM);
    }

    /** 0..1 progress of the current one-shot animation (client side). */
    public float animProgress(float partial) {
        // Ticks since ANIM last changed, divided by the animation length and capped at 1; for
        // A_THROW (14 ticks), seven ticks in with no partial gives 0.5. Ids outside 1..3 yield 0.
        int a = getAnim();
        if (a <= 0 || a >= ANIM_LENGTH.length) return 0.0F;
        return Math.min(1.0F, (this.tickCount + partial - clientAnimStart) / ANIM_LENGTH[a]);
    }

    public void playAnim(int anim) {
        // A call during another animation replaces it and restarts the countdown from the new
        // length.
        this.entityData.set(ANIM, anim);
        this.animTicks = ANIM_LENGTH[anim];
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs on both sides; on the client it stamps the tick the new id arrived, which is the
        // zero point animProgress measures from.
        if (ANIM.equals(key)) clientAnimStart = this.tickCount;
    }

    // ---------------- summoning ----------------

    /**
     * Spawns the Screenwriter in front of the player.
     */
    public static ScreenwriterEntity summon(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ScreenwriterEntity w = ModExtras.SCREENWRITER.get().create(level);
        // Returns null when the entity type cannot create an instance, so callers must handle a
        // null boss.
        if (w == null) return null;
        // Yaw turned into a horizontal facing vector (yaw 0 gives +Z, yaw 90 gives -X), then
        // scaled to a point 12 blocks ahead.
        double ang = player.getYRot() * Mth.DEG_TO_RAD;
        Vec3 fwd = new Vec3(-Mth.sin((float) ang), 0.0, Mth.cos((float) ang));
        Vec3 at = player.position().add(fwd.scale(12.0));
        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(at));
        // If the surface there is more than 6 blocks above or below the player, for example a roof
        // over a cave, the spawn falls back to the player's own height in that column.
        if (Math.abs(top.getY() - player.getY()) > 6) {
            top = BlockPos.containing(at.x, player.getY(), at.z);
        }
        // Yaw plus 180 turns the boss to face the player.
        w.moveTo(top.getX() + 0.5, top.getY(), top.getZ() + 0.5, player.getYRot() + 180.0F, 0.0F);
        w.finalizeSpawn(level, level.getCurrentDifficultyAt(top), MobSpawnType.EVENT, null);
        level.addFreshEntity(w);
        w.setTarget(player);
        w.playAnim(A_TYPE);
        level.sendParticles(ParticleTypes.SQUID_INK, w.getX(), w.getY() + 1, w.getZ(),
                60, 0.6, 1.0, 0.6, 0.05);
        level.playSound(null, w.blockPosition(), ModSounds.GHOST_SCREAM.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.6F);
        w.say(level, "garbenex.writer.intro", player.getName());
        return w;
    }

    // ---------------- helpers ----------------

    /** Screenwriter speaks — purple prefix, italic line. */
    private void say(ServerLevel level, String key, Object... args) {
        // Built once and sent to every player within 64 blocks, compared on squared distance
        // (4096).
        Component msg = Component.translatable("garbenex.writer.prefix")
                .withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.translatable(key, args)
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        for (Player p : level.players()) {
            if (p.distanceToSqr(this) < 64 * 64) p.sendSystemMessage(msg);
        }
    }

    private void typewriter(float vol) {
        // Three clicks at random pitch between 1.6 and 1.9, then a bell at 0.4 of the volume.
        for (int i = 0; i < 3; i++) {
            playSound(SoundEvents.WOODEN_BUTTON_CLICK_ON, vol, 1.6F + random.nextFloat() * 0.3F);
        }
        playSound(SoundEvents.NOTE_BLOCK_BELL.value(), vol * 0.4F, 2.0F);
    }

    /**
     * Returns the cast members that resolve to living Ghostfaces in this level. As a side effect
     * it drops every id that does not resolve, including entities not loaded right now, so the
     * saved list shrinks as well.
     */
    private List<GhostfaceEntity> liveCast(ServerLevel level) {
        List<GhostfaceEntity> out = new ArrayList<>();
        cast.removeIf(id -> {
            Entity e = level.getEntity(id);
            if (e instanceof GhostfaceEntity g && g.isAlive()) { out.add(g); return false; }
            return true;
        });
        return out;
    }

    // ---------------- AI ----------------

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) return;

        // Pre-decrement: only the tick where the counter goes from 1 to 0 clears the animation.
        if (animTicks > 0 && --animTicks == 0) this.entityData.set(ANIM, A_NONE);

        // Ratio of health to maximum, e.g. 150 of 300 gives 0.5; the name is reset every step so a
        // custom name shows up at once.
        boss.setProgress(getHealth() / getMaxHealth());
        boss.setName(this.hasCustomName() ? getDisplayName() : Component.translatable(lastChapter()
                ? "garbenex.writer.bar2" : "garbenex.writer.bar1"));

        if (tickCount % 10 == 0) {
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 0.2, getZ(),
                    1, 0.3, 0.05, 0.3, 0.0);
        }

        // chapter 2 flip at half page-hp
        if (!lastChapter() && getHealth() < getMaxHealth() * 0.5F) {
            // Runs once, since the flag is never cleared; the buffs last 20 * 900 = 18000 ticks.
            // Zeroing castCd makes the cast ability fire later in this same step if the target is
            // a living player, because the counter drops to -2 before its check.
            entityData.set(CHAPTER2, true);
            boss.setColor(BossEvent.BossBarColor.RED);
            say(level, "garbenex.writer.chapter2");
            playAnim(A_REWRITE);
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 900, 0));
            addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 900, 0));
            rewriteTime(level);
            castCd = 0;
        }

        LivingEntity target = getTarget();
        // Abilities run only against a living player target; the animation, bar and chapter checks
        // above still run for any other target.
        if (!(target instanceof ServerPlayer p) || !p.isAlive()) return;

        // In the last chapter each countdown loses 2 per tick, so e.g. the 500-tick cast cooldown
        // elapses in 250 ticks.
        int rate = lastChapter() ? 2 : 1;

        // The countdown keeps falling while the player is out of range or hidden, so the volley
        // fires on the first step where both conditions hold.
        if ((pageCd -= rate) <= 0 && distanceTo(p) < 18.0F && hasLineOfSight(p)) {
            pageCd = 70 + random.nextInt(40);
            throwPages(level, p);
        }
        if ((castCd -= rate) <= 0) {
            castCd = 500;
            List<GhostfaceEntity> live = liveCast(level);
            // With 0 live members two are written in, with 3 only one, and with 4 or more none;
            // the cooldown resets either way.
            if (live.size() < 4) writeIn(level, p, Math.min(2, 4 - live.size()));
        }
        if ((lockCd -= rate) <= 0) {
            // The cooldown resets even if no doors were locked; the line, sound and animation
            // follow only a positive count.
            lockCd = 600;
            int n = Act2.lockDoors(level, p.blockPosition(), 16, 800);
            if (n > 0) {
                say(level, "garbenex.writer.doors");
                typewriter(1.5F);
                playAnim(A_TYPE);
            }
        }
        // Only within 6 blocks; as with pages, an elapsed countdown waits until the player is in
        // range.
        if ((cutCd -= rate) <= 0 && distanceTo(p) < 6.0F) {
            cutCd = 500 + random.nextInt(200);
            cutFromScene(level, p);
        }
        if ((rewriteCd -= rate) <= 0) {
            rewriteCd = 900;
            rewriteTime(level);
        }
        // Fixed step of 1, so taunts keep their pace in the last chapter; the key suffix picks one
        // of eight lines, 0 to 7.
        if ((tauntCd -= 1) <= 0) {
            tauntCd = 260 + random.nextInt(120);
            say(level, "garbenex.writer.taunt" + random.nextInt(8), p.getName());
            typewriter(1.0F);
        }
    }

    /** CAST — writes ghosts into the scene. */
    private void writeIn(ServerLevel level, ServerPlayer p, int n) {
        playAnim(A_TYPE);
        typewriter(2.0F);
        say(level, "garbenex.writer.cast");
        for (int i = 0; i < n; i++) {
            // A spawn can fail and return null; failed attempts are skipped, so fewer than n may
            // appear. Each success is tagged, set on this player and recorded in cast.
            GhostfaceEntity g = CampaignManager.spawnGhost(p, GhostfaceEntity.ROLE_CHASER, 7, 14, false);
            if (g != null) {
                g.addTag("writer_cast");
                g.setHuntedPlayer(p.getUUID());
                g.setTarget(p);
                cast.add(g.getUUID());
                level.sendParticles(ParticleTypes.SQUID_INK, g.getX(), g.getY() + 1, g.getZ(),
                        30, 0.4, 0.8, 0.4, 0.05);
            }
        }
    }

    /** THROW PAGES — hurts and slows players in a narrow cone toward the target. */
    private void throwPages(ServerLevel level, ServerPlayer target) {
        playAnim(A_THROW);
        playSound(SoundEvents.BOOK_PAGE_TURN, 2.0F, 0.7F);
        Vec3 from = position().add(0, 1.5, 0);
        // Unit vector from 1.5 blocks above the feet toward the target's eyes; it both draws the
        // volley and defines the hit cone.
        Vec3 dir = target.getEyePosition().subtract(from).normalize();
        // visible page volley
        for (int i = 1; i <= 14; i++) {
            // Particles at every block out to 14, with spread growing with distance: about 0.04 at
            // 1 block and about 0.58 at 14.
            Vec3 at = from.add(dir.scale(i));
            level.sendParticles(ParticleTypes.CLOUD, at.x, at.y, at.z, 2,
                    0.25 * i / 6.0, 0.2, 0.25 * i / 6.0, 0.0);
            level.sendParticles(ParticleTypes.ENCHANT, at.x, at.y, at.z, 3, .3, .3, .3, 0.2);
        }
        // Hits every player, not only the target, who is within 18 blocks, in line of sight, and
        // whose eye direction is within about 31 degrees of the aim (dot product above 0.86).
        for (Player pl : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(18.0))) {
            Vec3 to = pl.getEyePosition().subtract(from);
            if (to.length() < 18 && to.normalize().dot(dir) > 0.86 && hasLineOfSight(pl)) {
                // direct damage + slowness
                pl.hurt(damageSources().mobAttack(this), lastChapter() ? 6.0F : 4.0F);
                // Slowness at amplifier 1 for 60 ticks. In the last chapter damage rises from 4 to
                // 6 and 30 ticks of blindness are added.
                pl.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                if (lastChapter()) pl.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0));
            }
        }
    }

    /** REWRITE TIME — overwrites the day with midnight. */
    private void rewriteTime(ServerLevel level) {
        playAnim(A_REWRITE);
        typewriter(2.5F);
        long t = level.getDayTime();
        // Keeps whole days and moves to tick 18000 of the current day, or of the next day if
        // already past it. For example, t = 30000 (in-day 6000) becomes 42000, and t = 43000
        // (in-day 19000) becomes 66000; at exactly 18000 the time is unchanged.
        long inDay = t % 24000;
        // always snap forward to midnight
        long target = 18000;
        long newDay = t - (t % 24000) + (inDay <= target ? target : 24000 + target);
        level.setDayTime(newDay);
        say(level, "garbenex.writer.rewrite");
        level.playSound(null, blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    /**
     * WRITE YOU OUT — cuts the player from the scene. A long-distance
     * teleport to dry ground 16-24 blocks away, with blindness and darkness.
     */
    private void cutFromScene(ServerLevel level, ServerPlayer p) {
        // The animation and line play before a spot is found; if all 12 tries fail, the player
        // stays where they are.
        playAnim(A_REWRITE);
        say(level, "garbenex.writer.cut", p.getName());
        for (int tries = 0; tries < 12; tries++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Random point on a ring 16 to 24 blocks out from the player.
            double dist = 16 + random.nextInt(9);
            int x = Mth.floor(p.getX() + Math.cos(angle) * dist);
            int z = Mth.floor(p.getZ() + Math.sin(angle) * dist);
            // The heightmap lookup uses only x and z, so the 0 passed as Y does not matter.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            // Rejects columns whose surface is more than 12 blocks above or below the player, or
            // whose top block holds fluid.
            if (Math.abs(top.getY() - p.getY()) > 12 || !level.getFluidState(top.below()).isEmpty()) continue;
            // Ink is sent at the old position before the move; the sound afterwards uses the new
            // one.
            level.sendParticles(ParticleTypes.SQUID_INK, p.getX(), p.getY() + 1, p.getZ(),
                    40, 0.4, 0.8, 0.4, 0.05);
            p.teleportTo(top.getX() + 0.5, top.getY(), top.getZ() + 0.5);
            p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 140, 0));
            level.playSound(null, p.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                    net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.5F);
            CampaignManager.jumpscare(p, 1);
            return;
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The extra effects apply only on a landed hit against a living target, and the normal
        // attack's result is returned unchanged.
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity le) {
            // ink in the eyes
            le.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            playSound(SoundEvents.BOOK_PAGE_TURN, 1.2F, 0.6F);
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // damage is halved while at least two of the cast are alive
        if (level() instanceof ServerLevel level && liveCast(level).size() >= 2) {
            // Calling liveCast here also prunes the cast list on every hit. The halved amount
            // still goes through normal damage handling, and on average one hit in five prompts
            // one of three lines.
            amount *= 0.5F;
            if (random.nextInt(5) == 0) say(level, "garbenex.writer.deflect" + random.nextInt(3));
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        // Everything runs before super.die, while the boss is still in the level. The items drop
        // at its position, and each player within 48 blocks gets Act2.finish.
        if (level() instanceof ServerLevel level) {
            say(level, "garbenex.writer.death");
            for (GhostfaceEntity g : liveCast(level)) g.vanish();
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1, getZ(), 120, 1.5, 1.5, 1.5, 0.15);
            spawnAtLocation(new ItemStack(ModExtras.WRITER_QUILL.get()));
            spawnAtLocation(new ItemStack(ModContent.SCRIPT.get()));
            Act2.unlockAll(level);
            for (Player pl : level.players()) {
                if (pl.distanceToSqr(this) < 48 * 48 && pl instanceof ServerPlayer sp) Act2.finish(sp);
            }
            ModAdvancements.awardNearby(this, 48.0, "act2");
        }
        super.die(source);
    }

    @Override
    public void startSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Bar visibility follows entity tracking, so a player sees the bar only while the boss is
        // tracked for them.
        boss.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {
        super.stopSeenByPlayer(player);
        boss.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BOOK_PAGE_TURN;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.GHOST_SCREAM.get();
    }

    // ---------------- persistence ----------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Cast is written as a list of UUID tags so the allies are still counted after a reload.
        tag.putBoolean("LastChapter", lastChapter());
        ListTag list = new ListTag();
        for (UUID id : cast) list.add(NbtUtils.createUUID(id));
        tag.put("Cast", list);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The flag and the bar colour are restored here because the bar itself is not saved.
        entityData.set(CHAPTER2, tag.getBoolean("LastChapter"));
        if (lastChapter()) boss.setColor(BossEvent.BossBarColor.RED);
        cast.clear();
        // 11 is the int-array tag type that NbtUtils.createUUID writes; entries of any other type
        // are not read.
        for (Tag t : tag.getList("Cast", 11)) cast.add(NbtUtils.loadUUID(t));
        if (this.hasCustomName()) boss.setName(getDisplayName());
    }
}
