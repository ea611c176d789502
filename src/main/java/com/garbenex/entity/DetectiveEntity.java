/*
 * Runs a detective mob that strolls around a village, sometimes stops to inspect, and on the
 * server drops whatever it is doing to defend a nearby player from a ghostface by drawing a
 * pistol, shooting and calling police backup. Players talk to it through NpcTalk: mobInteract
 * opens the dialog, talk turns each chosen option into reply lines and follow-up options, and hub
 * supplies the main menu whenever a branch does not return early. Case state lives in the player's
 * PlayerStore tag: det_quest holds the active case number and det_base holds the counter value at
 * acceptance. count, progress and ready compare that counter against NEED to decide when a case is
 * done and rewarded. The same dialog builds a police station for emeralds, summons villagers for
 * interrogation and reviews case notes, while trySpawn places detectives at a station or near a
 * player.
 */
package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.Police;
import com.garbenex.investigation.CaseFile;
import com.garbenex.investigation.Interrogation;
import com.garbenex.investigation.VillagerCalls;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Sightings;
import com.garbenex.world.PoliceStation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Детектив: житель-сыщик с диалогом, личными делами игрока и пистолетом против гостфейса.
 *
 * Дел всего пять:
 *  1. evidence     — собрать улики;
 *  2. ghost_photos — сфотографировать гостфейса;
 *  3. ghost_kills  — убить гостфейса;
 *  4. принести маску гостфейса;
 *  5. closet_found — найти шкаф.
 */
public class DetectiveEntity extends PathfinderMob implements NpcTalk.Talker {
    /**
     * Synced flag for the idle inspection pause, so isInspecting gives the same answer on the
     * client as on the server.
     */
    private static final EntityDataAccessor<Boolean> INSPECTING = SynchedEntityData.defineId(DetectiveEntity.class, EntityDataSerializers.BOOLEAN);
    /** Целится в гостфейса, пока защищает игрока. */
    private static final EntityDataAccessor<Boolean> AIMING = SynchedEntityData.defineId(DetectiveEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks left in the current inspection pause; zero means the detective is not inspecting.
     */
    private int inspectTicks;
    /**
     * Ticks before mobInteract may open the dialog again; set to 20 on each opening and counted
     * down in aiStep.
     */
    private int talkCooldown;
    /**
     * Holds the conversation state; while its tick reports listening, aiStep skips inspection.
     */
    private final NpcTalk.Listening listening = new NpcTalk.Listening();

    /* Число реплик лора и советов. */
    private static final int LORE = 8, TIPS = 8;

    /**
     * defendTicks counts down the remaining time in defense mode, gunCd is the ticks until the
     * next shot, and shots counts every shot fired so that only some of them get a spoken line.
     */
    private int defendTicks, gunCd, shots;
    /**
     * UUID of the ghostface being defended against, resolved again on every tick because the
     * entity may unload or die.
     */
    @Nullable private UUID defendTarget;
    /**
     * UUID of the last ghostface backup was called for, so each target gets at most one dispatch.
     */
    @Nullable private UUID calledFor;

    /**
     * Persistence is required and removeWhenFarAway returns false, so despawning cannot clear the
     * detective or its restriction home.
     */
    public DetectiveEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
        // Пистолет из руки не выпадает.
        setDropChance(EquipmentSlot.MAINHAND, 0);
    }

    /**
     * 30 health, 0.5 base speed and a 24-block follow range; goal speeds such as 0.42 and 0.75 are
     * multipliers of this base speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.5D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    /**
     * Both flags must be defined here with their defaults before entityData.get or set can be used
     * on them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(INSPECTING, false);
        b.define(AIMING, false);
    }

    /**
     * Reads the synced value, so it also works client-side where tickDefense never runs.
     */
    public boolean isAiming() { return entityData.get(AIMING); }

    public boolean isInspecting() { return entityData.get(INSPECTING); }

    /**
     * Lower numbers win: floating, fleeing and panic come first, then doors, returning to the home
     * area, strolling and looking around.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Убегает от гостфейса (не от приманки) и паникует, только пока не защищает игрока.
        goalSelector.addGoal(1, new AvoidEntityGoal<GhostfaceEntity>(this, GhostfaceEntity.class, 10.0F, 0.55D, 0.75D,
                e -> !e.getTags().contains("decoy")) {
            // While defendTicks is positive, fleeing is switched off so the detective stays in
            // range and keeps shooting instead of running from the target.
            @Override public boolean canUse() { return defendTicks <= 0 && super.canUse(); }
        });
        goalSelector.addGoal(1, new PanicGoal(this, 0.75D) {
            // Panic is suppressed the same way, because taking damage during a fight would
            // otherwise make it bolt.
            @Override public boolean canUse() { return defendTicks <= 0 && super.canUse(); }
        });
        goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        // Pulls the detective back toward the centre set by restrictTo, which is the station or
        // its spawn spot.
        goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 0.5D));
        goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.42D));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    /**
     * Paired with setPersistenceRequired in the constructor, this keeps a detective far from
     * players loaded instead of despawning it.
     */
    @Override public boolean removeWhenFarAway(double dist) { return false; }

    /**
     * Client ticks only draw smoke; server ticks run defense first, then conversation, then idle
     * inspection, and each earlier stage can end the tick.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        // The super call runs first so movement and goals are updated before this tick's own
        // logic.
        Level level = level();

        // The client has no defense or quest state, so after the particle it returns without
        // touching any counters.
        if (level.isClientSide) {
            // Дымок у лица.
            if (random.nextInt(12) == 0) {
                // Head yaw in degrees is converted to radians; (-sin, cos) is the facing direction
                // in the horizontal plane.
                float yaw = yHeadRot * Mth.DEG_TO_RAD;
                // Example: at yaw 0, fx = 0 and fz = 1, so the puff sits 0.42 blocks along +Z in
                // front of the face.
                double fx = -Mth.sin(yaw), fz = Mth.cos(yaw);
                // The perpendicular (-fz, fx) at yaw 0 is (-1, 0), giving a 0.1-block sideways
                // shift, like smoke from a pipe at the corner of the mouth.
                double sx = -fz, sz = fx; // перпендикуляр: смещение вбок
                // Spawns on roughly one client tick in twelve, drifting upward at 0.02.
                level.addParticle(ParticleTypes.SMOKE,
                        getX() + fx * 0.42 + sx * 0.1, getEyeY() + 0.08, getZ() + fz * 0.42 + sz * 0.1, 0, 0.02, 0);
            }
            // Everything below is server-only logic.
            return;
        }
        // Counted down here so the dialog cooldown keeps running even when defense returns early
        // below.
        if (talkCooldown > 0) talkCooldown--;

        // Защита важнее разговора.
        if (tickDefense((ServerLevel) level)) return;

        // A conversation cancels any running inspection, because inspection stops navigation and
        // would keep the detective frozen.
        if (listening.tick(this)) { // пока слушает, не осматривается
            if (inspectTicks > 0) { inspectTicks = 0; entityData.set(INSPECTING, false); }
            return;
        }

        // Either the pause counts down and clears the flag when it reaches zero, or, when idle and
        // standing still, a one-in-300 roll starts a new pause.
        if (inspectTicks > 0) {
            if (--inspectTicks == 0) entityData.set(INSPECTING, false);
        } else if (getNavigation().isDone() && random.nextInt(300) == 0) {
            // A pause lasts 60 to 139 ticks, roughly three to seven seconds.
            inspectTicks = 60 + random.nextInt(80);
            entityData.set(INSPECTING, true);
        }
        // Stopping navigation on every tick of the pause keeps stroll goals from moving the
        // detective while it inspects.
        if (inspectTicks > 0) getNavigation().stop();
    }

    /* Защищает игрока от гостфейса: достаёт пистолет, стреляет и вызывает подкрепление. */
    private boolean tickDefense(ServerLevel sl) {
        // Cooldown ticks down even outside defense, so a detective that fought recently may shoot
        // at once.
        if (gunCd > 0) gunCd--;
        // Scanning only every fifth tick keeps the entity search cheap; between scans the current
        // target keeps defense alive.
        if (tickCount % 5 == 0 && Config.DETECTIVE_DEFENDS.get()) {
            // Decoys, cuffed ghostfaces and those with the watcher role are skipped, and only the
            // first qualifying ghostface found within 20 blocks is used.
            for (GhostfaceEntity g : sl.getEntitiesOfClass(GhostfaceEntity.class,
                    getBoundingBox().inflate(20), g -> g.isAlive() && !g.getTags().contains("decoy")
                            && !g.isCuffed() && g.getRole() != GhostfaceEntity.ROLE_WATCHER)) {
                // Только гостфейс, который преследует игрока рядом с детективом.
                if (!(g.getTarget() instanceof ServerPlayer victim)
                        || victim.distanceToSqr(this) >= 100 || victim.isSpectator()) continue;
                // The draw, line, sound and advancement happen only when defense starts or the
                // target changes; rescans of the same target just refresh the timer.
                if (defendTicks <= 0 || !g.getUUID().equals(defendTarget)) {
                    // Picks one of six random lines, keys run0 to run5.
                    say(victim, "garbenex.det.gun.run" + random.nextInt(6));
                    playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1, 1.4F);
                    setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModExtras.DETECTIVE_PISTOL.get()));
                    ModAdvancements.award(victim, "detective_meet");
                }
                // Refreshing to 240 ticks on each scan means defense lasts about 12 seconds after
                // the chase is last seen.
                defendTarget = g.getUUID();
                defendTicks = 240;
                break;
            }
        }
        // Returning false lets aiStep go on to conversation and inspection.
        if (defendTicks <= 0) return false;
        defendTicks--;

        // The target is looked up by UUID in the level; null means it is gone, dead or cuffed.
        GhostfaceEntity g = defendTarget != null && sl.getEntity(defendTarget) instanceof GhostfaceEntity ge
                && ge.isAlive() && !ge.isCuffed() ? ge : null;
        // A lost target, or one beyond 32 blocks, caps the timer at 20 ticks, so the pistol is put
        // away within about a second unless a scan finds a chase again.
        if (g == null || distanceToSqr(g) > 32 * 32) defendTicks = Math.min(defendTicks, 20);
        // holster clears the pistol and flags when the timer runs out.
        if (defendTicks <= 0) { holster(); return false; }

        // Defense ends any conversation and inspection so neither can freeze or distract the
        // detective mid-fight.
        listening.stop();
        inspectTicks = 0;
        entityData.set(INSPECTING, false);
        // AIMING is true only while a live target is resolved; during the grace period the pistol
        // stays out but lowered.
        entityData.set(AIMING, g != null);
        // Returning true still blocks conversation and inspection while the detective waits out
        // the grace ticks.
        if (g == null) return true; // цель потеряна: ждёт, не целясь

        // Navigation is stopped each tick so it holds position; only the retreat below can move
        // it.
        getNavigation().stop();
        getLookControl().setLookAt(g, 60, 60);

        // Слишком близко — отходит.
        if (distanceToSqr(g) < 9) {
            // Moves 4 blocks directly away from the target when it is within 3 blocks, since 9 is
            // 3 squared.
            Vec3 away = position().add(position().subtract(g.position()).normalize().scale(4));
            getNavigation().moveTo(away.x, away.y, away.z, 0.7);
        }

        // The cooldown is set before shooting and only when sight is clear, so a hidden target
        // does not use up a shot.
        if (gunCd <= 0 && hasLineOfSight(g)) { // стреляет только при прямой видимости
            // 22 to 35 ticks between shots, about one to 1.75 seconds.
            gunCd = 22 + random.nextInt(14);
            shoot(sl, g);
        }
        return true;
    }

    /** Выстрел: трасса частицами, шанс попасть падает с расстоянием. */
    private void shoot(ServerLevel sl, GhostfaceEntity g) {
        // Swinging the main hand plays the arm animation for the shot.
        swing(InteractionHand.MAIN_HAND);
        // Uses the shotgun sound at high pitch, played to everyone nearby with no excluded player.
        sl.playSound(null, getX(), getY(), getZ(), ModSounds.SHOTGUN_FIRE.get(), SoundSource.NEUTRAL, 1.4F, 1.7F);

        // The muzzle is 0.6 blocks ahead of the eyes and 0.25 down, near where the hand holds the
        // pistol.
        Vec3 from = getEyePosition().add(getLookAngle().scale(0.6)).subtract(0, 0.25, 0);
        Vec3 to = g.getEyePosition().subtract(0, 0.5, 0); // целится чуть ниже глаз

        // Вспышка у ствола.
        sl.sendParticles(ParticleTypes.SMOKE, from.x, from.y, from.z, 4, 0.03, 0.03, 0.03, 0.01);
        // A single flame particle is the muzzle flash, beside the smoke puff above.
        sl.sendParticles(ParticleTypes.FLAME, from.x, from.y, from.z, 1, 0, 0, 0, 0);

        // Hit chance is 0.9 minus 0.03 per block, never below 0.35: at 5 blocks it is 0.75, and
        // from about 18.3 blocks it stays at the floor of 0.35.
        double d = Math.sqrt(distanceToSqr(g));
        boolean hit = random.nextFloat() < Math.max(0.35, 0.9 - d * 0.03);
        // A miss shifts the trace end by Gaussian noise, wider horizontally, so the tracer visibly
        // goes off target.
        if (!hit) to = to.add(random.nextGaussian() * 0.8, random.nextGaussian() * 0.5, random.nextGaussian() * 0.8);

        // Eight CRIT particles at steps of one eighth trace the shot from just past the muzzle to
        // the end point.
        for (int i = 1; i <= 8; i++) {
            Vec3 at = from.lerp(to, i / 8.0);
            sl.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        }
        if (hit) {
            // A hit deals 4 damage as a mob attack from the detective.
            g.hurt(damageSources().mobAttack(this), 4F);
            // Попадание замедляет.
            g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            // Redstone block particles at the impact point act as the hit splash.
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    to.x, to.y, to.z, 10, 0.2, 0.2, 0.2, 0.1);
        }
        // Shots are pre-incremented, so a line is spoken on shots 1, 4, 7 and so on, to the
        // nearest player within 24 blocks.
        if (++shots % 3 == 1 && sl.getNearestPlayer(this, 24) instanceof ServerPlayer near) {
            say(near, "garbenex.det.gun.shot" + random.nextInt(6));
        }

        // Гостфейс сильно ранен — вызывает подкрепление, один раз на цель.
        if (g.getHealth() < g.getMaxHealth() * 0.4F && !g.getUUID().equals(calledFor)) {
            // Recorded before dispatch, so a failed dispatch is still not retried for this target.
            calledFor = g.getUUID();
            ServerPlayer near = sl.getNearestPlayer(this, 32) instanceof ServerPlayer p ? p : null;
            // Requests two units at the ghostface's block; the nearest player within 32 blocks, if
            // any, is passed as the caller.
            PoliceCarEntity car = Police.dispatchCar(sl, g.blockPosition(), 2,
                    near != null ? near.getUUID() : null, null, near != null, false);
            // The reply key depends on whether dispatchCar returned a car.
            if (near != null) say(near, car != null ? "garbenex.det.gun.backup" : "garbenex.det.gun.backup_walk");
        }
    }

    /**
     * Resets every defense field and empties the main hand; used when defense times out and on
     * load.
     */
    private void holster() {
        defendTicks = 0;
        defendTarget = null;
        entityData.set(AIMING, false);
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }

    /**
     * Only the main-hand event is handled, so one click does not run the logic twice.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client just reports success; the dialog is opened from the server branch.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // Кулдаун не даёт открыть диалог повторно сразу же.
        if (talkCooldown <= 0 && player instanceof ServerPlayer sp) {
            talkCooldown = 20;
            getNavigation().stop();
            getLookControl().setLookAt(player);
            ModAdvancements.award(sp, "detective_meet");
            // Low pitch gives the detective its deeper villager voice, as in getVoicePitch.
            playSound(SoundEvents.VILLAGER_AMBIENT, 0.8F, 0.75F);
            // NpcTalk.open starts the dialog, which later calls back into talk with the chosen
            // option ids.
            NpcTalk.open(sp, this);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    /** Реплика в чат: префикс детектива и текст, со звуком. */
    private void say(ServerPlayer p, String key, Object... args) {
        // Only the given player gets the message; the sound plays at the entity for anyone nearby.
        p.sendSystemMessage(Component.translatable("garbenex.det.prefix").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(key, args).withStyle(ChatFormatting.YELLOW)));
        playSound(SoundEvents.VILLAGER_AMBIENT, 0.8F, 0.75F);
    }

    /**
     * Called by NpcTalk; listening then makes aiStep pause inspection until the listening state
     * stops.
     */
    @Override public void listenTo(ServerPlayer p) { listening.start(p); }

    /** Счётчик для каждого дела; у дела 4 (маска) счётчика нет. */
    private static final String[] COUNTER = {
            "", "evidence", "ghost_photos", "ghost_kills", "", "closet_found"};

    /**
     * Target amounts indexed by case number, matching COUNTER: case 1 needs 3 pieces of evidence
     * and the others need 1; index 0 is unused.
     */
    private static final int[] NEED = {0, 3, 1, 1, 1, 1};

    @Override
    @Nullable
    public NpcTalk.Reply talk(ServerPlayer p, String opt) {
        // All quest and dialog state is read from and written to this per-player tag.
        CompoundTag t = PlayerStore.get(p);
        NpcTalk.Reply r = new NpcTalk.Reply();
        // 0 means no active case; otherwise it is a case number from 1 to 5.
        int q = t.getInt("det_quest");

        // Branches that return early build their own options; the rest fall through to hub, which
        // appends the main menu.
        switch (opt) {
            case "hello" -> {
                // det_met marks the first greeting, so that greeting is used only once per player.
                if (!t.getBoolean("det_met")) {
                    t.putBoolean("det_met", true);
                    r.line("garbenex.det.d.first", p.getGameProfile().getName());
                } else r.line("garbenex.det.d.hello" + random.nextInt(4), p.getGameProfile().getName());
                // Reminds the player that a case is still open.
                if (q != 0) r.line("garbenex.det.d.case_open");
            }
            case "hub" -> r.line("garbenex.det.d.what_else");
            case "case" -> {
                // With no active case the detective offers one, remembered in det_offer until
                // accept reads it.
                if (q == 0) {
                    // Не предлагает то же дело дважды подряд.
                    int next = 1 + random.nextInt(5);
                    // A repeat of det_last moves to the next case number, wrapping 5 to 1: last 3
                    // gives 4, last 5 gives 5 % 5 + 1 = 1.
                    if (next == t.getInt("det_last")) next = next % 5 + 1;
                    t.putInt("det_offer", next);
                    r.line("garbenex.det.d.offer");
                    r.line("garbenex.det.q" + next);
                    r.opt("accept", "garbenex.det.o.accept").opt("hub", "garbenex.det.o.later");
                    return r;
                }
                if (ready(p, q)) {
                    r.line("garbenex.det.d.ready");
                    r.opt("turn_in", "garbenex.det.o.turn_in");
                } else {
                    r.line("garbenex.det.d.progress");
                    // Case 4 has no counter, so 0 is shown as progress; the other cases show
                    // progress against NEED[q].
                    r.line("garbenex.det.wait" + q, q == 4 ? 0 : progress(p, q), NEED[q]);
                    hint(p, r);
                }
                // The drop and back options appear both when the case is ready and when it is
                // still in progress.
                r.opt("drop", "garbenex.det.o.drop").opt("hub", "garbenex.det.o.back");
                return r;
            }
            case "accept" -> {
                int next = t.getInt("det_offer");
                // Accepting needs no active case and a stored offer; otherwise nothing changes and
                // the player just gets the main menu.
                if (q == 0 && next > 0) {
                    t.putInt("det_quest", next);
                    // det_last feeds the no-repeat rule in the case branch.
                    t.putInt("det_last", next);
                    // Прогресс считается от значения счётчика на момент приёма.
                    t.putInt("det_base", next == 4 ? 0 : t.getInt(COUNTER[next]));
                    // Removing the offer stops a second accept from restarting the same case.
                    t.remove("det_offer");
                    r.line("garbenex.det.d.accepted");
                    hint(p, r);
                    playSound(SoundEvents.BOOK_PAGE_TURN, 1, 1);
                }
            }
            case "turn_in" -> {
                // ready is checked again here because the inventory or counters may have changed
                // since the option was shown.
                if (q != 0 && ready(p, q)) {
                    // The mask is taken before reward so case 4 consumes one mask.
                    if (q == 4) takeMask(p);
                    reward(p, q, r);
                } else r.line("garbenex.det.d.not_yet");
            }
            case "drop" -> {
                // Only det_quest is cleared; det_base stays until the next accept overwrites it.
                t.putInt("det_quest", 0);
                r.line("garbenex.det.cancel");
            }
            case "seen" -> {
                r.line("garbenex.det.d.seen_intro");
                hint(p, r);
            }
            case "profile" -> profile(p, r);
            case "suspects" -> suspects(p, r);
            case "lore" -> {
                int n = (t.getInt("det_lore") + 1) % LORE;
                t.putInt("det_lore", n);
                r.line("garbenex.det.d.lore" + n);
                r.opt("lore", "garbenex.det.o.more").opt("hub", "garbenex.det.o.back");
                return r;
            }
            case "tips" -> {
                // Same cycling as lore, over TIPS lines with its own det_tip index.
                int n = (t.getInt("det_tip") + 1) % TIPS;
                t.putInt("det_tip", n);
                r.line("garbenex.det.d.tip" + n);
                r.opt("tips", "garbenex.det.o.more").opt("hub", "garbenex.det.o.back");
                return r;
            }
            // Reports completed cases and the raw lifetime counters, not the progress on the
            // current case.
            case "stats" -> r.line("garbenex.det.d.stats",
                    t.getInt("det_cases"), t.getInt("evidence"),
                    t.getInt("ghost_kills"), t.getInt("closet_found"), t.getInt("ghost_photos"));
            case "station" -> {
                // Searches for a station within 160 blocks of the detective, wider than the 112
                // used for building checks.
                BlockPos st = PoliceStation.near((ServerLevel) level(), blockPosition(), 160);
                if (st != null) r.line("garbenex.det.d.station", st.getX(), st.getY(), st.getZ());
                else r.line("garbenex.det.d.no_station");
            }
            // These branches return their own replies, so the main menu is not added after them.
            case "station_build" -> { stationOffer(p, r); return r; }
            case "build_confirm" -> { buildStation(p, r); return r; }
            case "summon" -> { summonList(p, r); return r; }
            case "review" -> review(p, r);
            // Returning null here and in the default branch ends the reply; listening is stopped
            // so the detective returns to idle behaviour.
            case "leave" -> { listening.stop(); return null; }
            default -> {
                // Options built by summonList carry a villager UUID after the seven-character
                // "summon:" prefix.
                if (opt.startsWith("summon:")) { summonVillager(p, opt.substring(7), r); return r; }
                // Any other option, including bye, ends the talk with a random farewell sent
                // directly to chat.
                listening.stop();
                p.sendSystemMessage(Component.translatable("garbenex.det.prefix").withStyle(ChatFormatting.GOLD)
                        .append(Component.translatable("garbenex.det.d.bye" + random.nextInt(3))
                                .withStyle(ChatFormatting.YELLOW)));
                return null;
            }
        }
        hub(p, r);
        return r;
    }

    /**
     * Профиль ближайшего к игроку гостфейса: его архетип и какие из замеченных
     * игроком черт этот гостфейс уже учитывает.
     */
    private void profile(ServerPlayer p, NpcTalk.Reply r) {
        // The nearest ghostface is chosen by distance to the player, not to the detective, among
        // those within 160 blocks of the player.
        ServerLevel sl = (ServerLevel) level();
        GhostfaceEntity best = null;
        for (GhostfaceEntity g : sl.getEntitiesOfClass(GhostfaceEntity.class,
                p.getBoundingBox().inflate(160), g -> !g.getTags().contains("decoy")
                        && !g.isCuffed())) {
            if (best == null || g.distanceToSqr(p) < best.distanceToSqr(p)) best = g;
        }
        // Редкие гостфейсы и «чуваки» профилю не поддаются.
        if (best == null || best.isRare() || best.isDude()) {
            r.line("garbenex.det.d.profile_none");
            return;
        }
        r.line("garbenex.det.d.profile_intro");
        // The archetype id picks both the description and the matching tip line.
        r.line("garbenex.det.d.profile." + best.archetype().id);
        r.line("garbenex.det.d.profile_tip." + best.archetype().id);

        // До трёх известных игроку черт: учёл ли их этот гостфейс.
        List<GhostMemory.Trait> known = GhostMemory.known(p);
        if (known.isEmpty()) {
            r.line("garbenex.det.d.memory_none");
        } else {
            for (int i = 0; i < Math.min(3, known.size()); i++) {
                GhostMemory.Trait t = known.get(i);
                // countered means this ghostface's counters already include that trait.
                boolean countered = GhostMemory.has(best.counters(), t);
                r.line(countered ? "garbenex.det.d.memory_countered" : "garbenex.det.d.memory_seen",
                        NpcTalk.tr("garbenex.memory." + t.id()));
            }
            r.line("garbenex.det.d.memory_tip");
        }
    }

    /**
     * Appends the main menu options; the case option's label reflects no case, a ready case or one
     * in progress.
     */
    private void hub(ServerPlayer p, NpcTalk.Reply r) {
        int q = PlayerStore.get(p).getInt("det_quest");
        r.opt("case", q == 0 ? "garbenex.det.o.case_new"
                : ready(p, q) ? "garbenex.det.o.case_ready" : "garbenex.det.o.case");
        r.opt("seen", "garbenex.det.o.seen");
        r.opt("suspects", "garbenex.det.o.suspects");
        r.opt("profile", "garbenex.det.o.profile");
        r.opt("lore", "garbenex.det.o.lore");
        r.opt("tips", "garbenex.det.o.tips");
        r.opt("summon", "garbenex.det.o.summon");
        r.opt("review", "garbenex.det.o.review");
        r.opt("stats", "garbenex.det.o.stats");
        r.opt("station", "garbenex.det.o.station");
        // The build option appears only when no station exists within 112 blocks, the same radius
        // buildStation checks.
        if (PoliceStation.near((ServerLevel) level(), blockPosition(), 112) == null)
            r.opt("station_build", "garbenex.det.o.station_build", Config.STATION_PRICE.get());
        r.opt("bye", "garbenex.det.o.bye");
    }

    /* === Участок === */

    /** Предложение построить участок за изумруды. */
    private void stationOffer(ServerPlayer p, NpcTalk.Reply r) {
        // Also reached from buildStation when a station already exists, which then shows its
        // location instead.
        ServerLevel sl = (ServerLevel) level();
        BlockPos st = PoliceStation.near(sl, blockPosition(), 112);
        if (st != null) { // участок уже есть
            r.line("garbenex.det.d.station", st.getX(), st.getY(), st.getZ());
            r.opt("hub", "garbenex.det.o.back");
            return;
        }

        int price = Config.STATION_PRICE.get();
        // Remaining cases before a station is built automatically by reward; the line is shown
        // only while this is positive.
        int need = Config.STATION_AUTO_CASES.get() - PlayerStore.get(p).getInt("det_cases");
        r.line("garbenex.det.d.build_offer", price);
        if (need > 0) r.line("garbenex.det.d.build_or_cases", need);
        r.line("garbenex.det.d.build_where");

        // Creative players with instabuild get the confirm option regardless of how many emeralds
        // they have.
        int have = p.getInventory().countItem(Items.EMERALD);
        if (have < price && !p.getAbilities().instabuild) {
            r.line("garbenex.det.d.build_no_money", price, have);
        } else {
            r.opt("build_confirm", "garbenex.det.o.build_confirm", price);
        }
        r.opt("hub", "garbenex.det.o.later");
    }

    /** Строит участок на окраине деревни за изумруды. */
    private void buildStation(ServerPlayer p, NpcTalk.Reply r) {
        // Everything is checked again at confirm time, since the offer may be stale when it is
        // clicked.
        ServerLevel sl = (ServerLevel) level();
        if (PoliceStation.near(sl, blockPosition(), 112) != null) { stationOffer(p, r); return; }
        int price = Config.STATION_PRICE.get();
        int have = p.getInventory().countItem(Items.EMERALD);
        if (have < price && !p.getAbilities().instabuild) {
            r.line("garbenex.det.d.build_no_money", price, have);
            r.opt("hub", "garbenex.det.o.back");
            return;
        }
        // No site can mean either no village here or no free spot in it; the village lookup picks
        // which message to give.
        BlockPos corner = PoliceStation.findOutskirtsSite(sl, blockPosition());
        if (corner == null) {
            r.line(PoliceStation.village(sl, blockPosition()) == null
                    ? "garbenex.det.d.build_no_village" : "garbenex.det.d.build_no_site");
            r.opt("hub", "garbenex.det.o.back");
            return;
        }
        // Деньги берём только когда место нашлось — проваленная стройка не должна
        // отнимать изумруды.
        if (!p.getAbilities().instabuild) {
            // Removes exactly price emeralds from the inventory, including the crafting grid;
            // broadcastChanges syncs the open container with the client.
            p.getInventory().clearOrCountMatchingItems(st -> st.is(Items.EMERALD), price, p.inventoryMenu.getCraftSlots());
            p.containerMenu.broadcastChanges();
        }
        // The station is built and registered so that later PoliceStation.near lookups find it.
        PoliceStation.build(sl, corner);
        PoliceStation.register(sl, corner);
        // The detective's home becomes the station centre with a 7-block radius, which
        // MoveTowardsRestrictionGoal pulls it back to.
        restrictTo(PoliceStation.center(corner), 7);
        playSound(SoundEvents.VILLAGER_CELEBRATE, 1, 0.8F);
        sl.playSound(null, corner, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8F, 1);
        r.line("garbenex.det.d.build_done", corner.getX(), corner.getY(), corner.getZ());
        p.sendSystemMessage(Component.translatable("garbenex.station.built").withStyle(ChatFormatting.BLUE));
        r.opt("hub", "garbenex.det.o.back");
    }

    /* === Допрос === */

    /** Кого вызвать на допрос: взрослые жители рядом, не спящие и не звонящие. */
    private void summonList(ServerPlayer p, NpcTalk.Reply r) {
        // Summoning requires the evidence checked by Interrogation.hasEvidence; the message shows
        // the configured minimum.
        if (!Interrogation.hasEvidence(p)) {
            r.line("garbenex.det.d.summon_no_evidence", Config.INTERROGATION_MIN_EVIDENCE.get());
            r.opt("hub", "garbenex.det.o.back");
            return;
        }
        List<Villager> list = Witnesses.adults((ServerLevel) level(), blockPosition(), 64, null);
        // Sleeping villagers and those currently calling are removed, so neither is offered.
        list.removeIf(v -> v.isSleeping() || VillagerCalls.isCalling(v));
        if (list.isEmpty()) { r.line("garbenex.det.d.summon_nobody"); r.opt("hub", "garbenex.det.o.back"); return; }
        // Sorted by distance to the player; only the eight nearest become options.
        list.sort(Comparator.comparingDouble(v -> v.distanceToSqr(p)));
        r.line("garbenex.det.d.summon_pick");
        for (int i = 0; i < Math.min(8, list.size()); i++) {
            VillagerMind m = VillagerMind.of(list.get(i));
            // Имя и профессия жителя.
            r.opt("summon:" + list.get(i).getUUID(), "garbenex.inv.o.about_plain",
                    NpcTalk.tr(m.nameKey()), NpcTalk.tr(m.jobKeyOf()));
        }
        r.opt("hub", "garbenex.det.o.back");
    }

    /**
     * Reached from the default branch of talk with the text after "summon:"; an unparsable id just
     * shows the main menu.
     */
    private void summonVillager(ServerPlayer p, String id, NpcTalk.Reply r) {
        UUID uuid;
        try { uuid = UUID.fromString(id); } catch (IllegalArgumentException e) { hub(p, r); return; }
        // Checked again at pick time: the villager may have died, moved past 80 blocks or the
        // evidence may have changed since the list was built.
        if (((ServerLevel) level()).getEntity(uuid) instanceof Villager v
                && v.isAlive() && v.distanceTo(this) <= 80 && Interrogation.hasEvidence(p)) {
            VillagerMind m = VillagerMind.of(v);
            // introduce is called before the summon so the villager is known when the summon goes
            // out.
            m.introduce();
            Interrogation.summon(p, v);
            // The gendered line variant is chosen from the villager's sex, "mf" or "mm".
            r.lineG("m" + (m.female() ? "f" : "m"), "garbenex.det.d.summon_sent", NpcTalk.tr(m.nameKey()));
            r.opt("bye", "garbenex.det.o.bye");
            return;
        }
        r.line("garbenex.det.d.summon_nobody");
        r.opt("hub", "garbenex.det.o.back");
    }

    /* === Разбор дела === */

    /**
     * Разбор записей дела: сколько показаний и подсказок, что с последними
     * подсказками, оговорка и противоречия в показаниях.
     */
    private void review(ServerPlayer p, NpcTalk.Reply r) {
        // Notes with k equal to "hint" are counted as hints; all others count as statements, whose
        // speakers are collected.
        List<CompoundTag> notes = CaseFile.notes(p);
        if (notes.isEmpty()) { r.line("garbenex.det.d.review_empty"); return; }
        int said = 0;
        // A LinkedHashSet keeps each speaker once, in the order of their first note.
        Set<UUID> people = new LinkedHashSet<>();
        List<CompoundTag> hints = new ArrayList<>();
        for (CompoundTag n : notes) {
            // Подсказки считаются отдельно от показаний.
            if (n.getString("k").equals("hint")) { hints.add(n); continue; }
            said++;
            UUID sp = CaseFile.refId(n.getCompound("sp"));
            if (sp != null) people.add(sp);
        }
        r.line("garbenex.det.d.review_intro", said, hints.size());

        // Последние три подсказки: открыта, опровергнута или подтверждена свидетелем.
        for (int i = Math.max(0, hints.size() - 3); i < hints.size(); i++) {
            CompoundTag h = hints.get(i);
            CompoundTag ab = h.getCompound("ab");
            // A hint with no subject tag is reported as pointing at an outsider.
            if (ab.isEmpty()) { r.line("garbenex.det.d.review_hint_outsider"); continue; }
            UUID x = CaseFile.refId(ab);
            int verdict = CaseFile.verdict(p, h);
            String g = "m" + (ab.getBoolean("f") ? "f" : "m");
            // verdict 0 or an unresolvable subject means the hint is still open.
            if (verdict == 0 || x == null) {
                r.lineG(g, "garbenex.det.d.review_hint_open", NpcTalk.tr(ab.getString("k")));
                continue;
            }
            boolean innocentHint = h.getString("t").equals("innocent");
            // Which kind of witness to cite: a refuted guilt hint or a supported innocence hint
            // cites a home witness, while the other two cases cite the other kind.
            boolean homeWitness = (verdict < 0) != innocentHint;
            CompoundTag w = CaseFile.witnessFor(p, x, homeWitness);
            // When no witness note is found, "?" is shown in place of a name.
            String witness = w == null ? "" : w.getCompound("sp").getString("k");
            r.lineG(g, verdict < 0 ? "garbenex.det.d.review_hint_refuted"
                            : "garbenex.det.d.review_hint_supported",
                    NpcTalk.tr(ab.getString("k")), witness.isEmpty() ? "?" : NpcTalk.tr(witness));
        }

        int shown = 0;
        // Первая оговорка в показаниях.
        for (CompoundTag n : notes) {
            if (n.getString("k").equals("said") && n.getString("t").equals("slip")) {
                CompoundTag sp = n.getCompound("sp");
                r.lineG("m" + (sp.getBoolean("f") ? "f" : "m"), "garbenex.det.d.review_slip",
                        NpcTalk.tr(sp.getString("k")));
                shown++;
                break;
            }
        }
        // Противоречия — прямым именем.
        for (UUID x : people) {
            if (shown >= 3) break;
            if (CaseFile.against(p, x).isEmpty()) continue;
            CompoundTag ref = null;
            // The last note by or about the person wins, giving the name tag used in the line.
            for (CompoundTag n : notes) {
                if (CaseFile.by(n, x)) ref = n.getCompound("sp");
                else if (CaseFile.about(n, x)) ref = n.getCompound("ab");
            }
            if (ref == null) continue;
            r.lineG("m" + (ref.getBoolean("f") ? "f" : "m"), "garbenex.det.d.review_contra",
                    NpcTalk.tr(ref.getString("k")));
            shown++;
        }
        if (shown == 0) r.line("garbenex.det.d.review_no_contra");
        r.line("garbenex.det.d.review_tip" + random.nextInt(4));
    }

    /** Дело 4 готово, если у игрока есть маска; остальные — по счётчику. */
    private boolean ready(ServerPlayer p, int q) {
        if (q == 4) {
            // Case 4 is ready while any inventory stack holds a ghost mask; other cases compare
            // progress with NEED.
            for (ItemStack s : p.getInventory().items) if (s.getItem() instanceof GhostMaskItem) return true;
            return false;
        }
        // Out-of-range case numbers, including 0, are never ready.
        return q > 0 && q < NEED.length && progress(p, q) >= NEED[q];
    }

    /**
     * Shrinks only the first mask stack found, by one.
     */
    private static void takeMask(ServerPlayer p) {
        for (ItemStack s : p.getInventory().items)
            if (s.getItem() instanceof GhostMaskItem) { s.shrink(1); return; }
    }

    /** Называет профессию первого найденного рядом жителя с меткой gp_secret. */
    private void suspects(ServerPlayer p, NpcTalk.Reply r) {
        // Searches 96 blocks around the detective; only the first tagged villager is named.
        List<Villager> secret = level()
                .getEntitiesOfClass(Villager.class,
                        getBoundingBox().inflate(96), v -> v.getTags().contains("gp_secret"));
        if (secret.isEmpty()) {
            r.line("garbenex.det.d.no_suspects");
            return;
        }
        Villager v = secret.get(0);
        String prof = BuiltInRegistries.VILLAGER_PROFESSION
                .getKey(v.getVillagerData().getProfession()).getPath();
        r.line("garbenex.det.d.suspect", NpcTalk.tr(prof.equals("none")
                ? "entity.minecraft.villager" : "entity.minecraft.villager." + prof));
        r.line("garbenex.det.d.suspect_how");
    }

    /** Подсказка: где гостфейса видели последний раз, если это было не дольше суток назад. */
    private void hint(ServerPlayer p, NpcTalk.Reply r) {
        Sightings.Sighting s = Sightings.last(p);
        // 24000 ticks is one Minecraft day; older sightings give the no-hint line.
        if (s != null && p.serverLevel().getGameTime() - s.time() < 24000) {
            r.line("garbenex.det.hint", s.pos().getX(), s.pos().getZ());
        } else {
            r.line("garbenex.det.hint_none");
        }
    }

    /** Сколько сделано по делу сейчас: счётчик минус то, что уже было на момент приёма. */
    private static int progress(ServerPlayer p, int q) {
        CompoundTag t = PlayerStore.get(p);
        // Clamped at 0 so a counter lower than the base never shows negative progress. Example:
        // evidence 10 at accept, 13 now, gives 3, which meets NEED[1].
        return Math.max(0, t.getInt(COUNTER[q]) - t.getInt("det_base"));
    }

    /**
     * Called only from turn_in after ready passes; it closes the case before paying.
     */
    private void reward(ServerPlayer p, int q, NpcTalk.Reply r) {
        CompoundTag t = PlayerStore.get(p);
        // Clearing the case first means repeated turn-in clicks find no active case.
        t.putInt("det_quest", 0);
        int cases = t.getInt("det_cases") + 1;
        t.putInt("det_cases", cases);

        r.line("garbenex.det.done" + q);
        r.line("garbenex.det.d.paid");

        // Pays 6 to 9 emeralds plus 2 per case number: case 3 pays 12 to 15.
        give(p, new ItemStack(Items.EMERALD, 6 + random.nextInt(4) + q * 2));

        // One of six bonuses with equal chance; the default branch covers roll 5, a golden apple.
        ItemStack bonus = switch (random.nextInt(6)) {
            case 0 -> new ItemStack(ModContent.FLASHLIGHT.get());
            case 1 -> new ItemStack(ModContent.BEAR_TRAP_ITEM.get(), 2);
            case 2 -> new ItemStack(ModContent.BELL_WIRE_ITEM.get(), 4);
            // The cassette is picked at random from the whole CASSETTES list.
            case 3 -> new ItemStack(ModExtras.cassette(random.nextInt(ModExtras.CASSETTES.size())));
            case 4 -> new ItemStack(ModContent.CALLER_ID.get());
            default -> new ItemStack(Items.GOLDEN_APPLE);
        };
        give(p, bonus);
        playSound(SoundEvents.VILLAGER_YES, 1, 0.8F);
        ModAdvancements.award(p, "detective_case");
        // detective_master is awarded at five or more completed cases, so later cases award it
        // again.
        if (cases >= 5) ModAdvancements.award(p, "detective_master");

        // Набралось нужное число дел — участок строится сам.
        ServerLevel sl = (ServerLevel) level();
        // Auto-build happens only at the configured case count and only with no station within 112
        // blocks.
        if (cases >= Config.STATION_AUTO_CASES.get() && PoliceStation.near(sl, blockPosition(), 112) == null) {
            BlockPos corner = PoliceStation.buildOnOutskirts(sl, blockPosition());
            if (corner != null) {
                // On success the detective's home moves to the new station, as with a bought one.
                restrictTo(PoliceStation.center(corner), 7);
                r.line("garbenex.det.d.station_earned", corner.getX(), corner.getY(), corner.getZ());
                p.sendSystemMessage(Component.translatable("garbenex.station.built").withStyle(ChatFormatting.BLUE));
            }
        }
    }

    private static void give(ServerPlayer p, ItemStack stack) {
        // Whatever does not fit in the inventory is dropped at the player instead of being lost.
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    /** Добавляет найденные улики в счётчик. */
    public static void evidence(ServerPlayer p, int n) {
        // Entry point for evidence finds; it adds to the evidence counter through count.
        count(p, "evidence", n);
    }

    /** Увеличивает счётчик; когда текущее дело выполнено — сообщение в чат и SMS, если есть телефон. */
    public static void count(ServerPlayer p, String counter, int n) {
        // The counter is raised whether or not a case is active, so lifetime totals stay current.
        CompoundTag t = PlayerStore.get(p);
        t.putInt(counter, t.getInt(counter) + n);
        int q = t.getInt("det_quest");
        // Announces only when the active case uses this counter and progress equals NEED exactly,
        // so a jump past the target, such as from 2 to 5, sends no notice.
        if (q > 0 && q < COUNTER.length && counter.equals(COUNTER[q])
                && progress(p, q) == NEED[q]) {
            p.sendSystemMessage(Component.translatable("garbenex.det.prefix").withStyle(ChatFormatting.GOLD)
                    .append(Component.translatable("garbenex.det.ready").withStyle(ChatFormatting.YELLOW)));
            // The SMS goes only to players who have a phone.
            if (MobileData.hasPhone(p))
                MobileData.sms(p, "det", "garbenex.sms.det_ready", p.getGameProfile().getName(), null);
        }
    }

    /** Днём в деревне может появиться детектив: в участке, если он есть, иначе рядом с игроком. */
    public static void trySpawn(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Only in daytime, in a dimension with skylight, and with the player standing in a
        // village.
        if (!level.dimensionType().hasSkyLight() || !level.isDay() || !level.isVillage(p.blockPosition())) return;
        // The configured chance is tested per call, before any entity search.
        if (level.random.nextDouble() >= Config.DETECTIVE_CHANCE.get()) return;
        // No spawn when a detective is already within 96 blocks of the player.
        if (!level.getEntitiesOfClass(DetectiveEntity.class, p.getBoundingBox().inflate(96)).isEmpty()) return;

        // Участка нет, но дел у игрока достаточно — ищем или строим.
        BlockPos station = PoliceStation.near(level, p.blockPosition(), 112);
        // A player with enough cases gets a station found or built here even if the detective
        // never offered it.
        if (station == null && PlayerStore.get(p).getInt("det_cases") >= Config.STATION_AUTO_CASES.get())
            station = PoliceStation.findOrBuild(level, p);
        if (station != null) {
            BlockPos spot = PoliceStation.detectiveSpot(station);
            // The box is 192 blocks across, so any detective within 96 blocks of the spot on each
            // axis blocks a second one.
            if (!level.getEntitiesOfClass(DetectiveEntity.class, AABB.ofSize(Vec3.atCenterOf(spot), 192, 192, 192)).isEmpty()) return;
            DetectiveEntity det = ModExtras.DETECTIVE.get().create(level);
            if (det != null) {
                // Yaw 180 sets its facing at spawn.
                det.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 180, 0);
                det.finalizeSpawn(level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
                // Home is the station centre with a 7-block radius, matching buildStation and
                // reward.
                det.restrictTo(PoliceStation.center(station), 7);
                level.addFreshEntity(det);
                // У участка появляется и журналист.
                JournalistEntity.spawnNear(level, station.offset(4, 0, -3));
            }
            // With a station, the nearby fallback is never tried, even when creation fails.
            return;
        }

        // Up to 12 random tries on a ring 10 to 21 blocks from the player.
        for (int i = 0; i < 12; i++) {
            double a = level.random.nextDouble() * Math.PI * 2;
            int d = 10 + level.random.nextInt(12);
            int x = Mth.floor(p.getX() + Math.cos(a) * d), z = Mth.floor(p.getZ() + Math.sin(a) * d);
            // The heightmap gives the first block above the surface, ignoring leaves.
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            // The block below must have a sturdy top and two blocks of air must be free for the
            // detective's height.
            if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                    || !level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) continue;
            DetectiveEntity det = ModExtras.DETECTIVE.get().create(level);
            if (det == null) return;
            det.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360, 0);
            det.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
            // Without a station the home is the spawn point with a 32-block radius.
            det.restrictTo(pos, 32);
            level.addFreshEntity(det);
            return;
        }
    }

    /* Голос жителя, только ниже тоном. */
    @Override
    @Nullable
    protected SoundEvent getAmbientSound() {
        // Returns a sound on about one in three calls and null otherwise, making the detective
        // quieter than a villager.
        return random.nextInt(3) == 0 ? SoundEvents.VILLAGER_AMBIENT : null;
    }

    @Override
    public float getVoicePitch() { return 0.75F; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VILLAGER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }

    /** Номера дел. */
    public static final int Q_EVIDENCE = 1, Q_PHOTO = 2, Q_KILL = 3, Q_MASK = 4, Q_CLOSET = 5;

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (hasRestriction()) tag.putLong("Home", getRestrictCenter().asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Defense fields are not saved, so loading starts holstered with an empty hand and both
        // flags cleared.
        holster();
        // The saved centre is restored with a radius of 32, whatever radius was in use before
        // saving.
        if (tag.contains("Home")) restrictTo(BlockPos.of(tag.getLong("Home")), 32);
    }
}
