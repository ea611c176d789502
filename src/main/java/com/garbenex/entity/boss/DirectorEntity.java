/*
 * Runs a boss that escalates through three scenes as its health drops, backed by a film camera
 * entity and ghost actors it spawns and tracks by UUID. summon creates and places both entities,
 * links the camera and starts scene 1. Each server AI step then refreshes the boss bar, escalates
 * the scene, enrages once a linked camera is gone, buffs actors while the camera lives, darkens
 * nearby players in scene 2, and shouts or reinforces once fighting. hurt cuts damage while the
 * camera and any actor live, onPlayerDied raises a retake counter kept in the player's persistent
 * data, and die clears the cast and camera and resets counters nearby. The animation id is synced,
 * and the client stamps its start tick to compute progress.
 */
package com.garbenex.entity.boss;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.MegaphoneItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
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
 * The Director boss.
 * <p>
 * He works alongside a {@link FilmCameraEntity} and a cast of ghostface actors.
 * While the camera is rolling and at least one actor is alive, he takes only a
 * fraction of incoming damage.  Destroying the camera enrages him and makes him
 * fight directly.  Each player death counts as a retake.
 */
public class DirectorEntity extends Monster {

    // Animation state, synced so client keyframes match server.
    public static final int A_NONE = 0, A_CLAP = 1, A_SHOUT = 2, A_POINT = 3;
    /**
     * Animation lengths in ticks, indexed by animation id; for example A_SHOUT lasts 24 ticks and
     * A_NONE has length 0.
     */
    public static final int[] ANIM_LENGTH = {0, 20, 24, 20};
    /**
     * The server clears this back to A_NONE when animTicks runs out, and any change to it makes
     * each side restamp clientAnimStart.
     */
    private static final EntityDataAccessor<Integer> ANIM = SynchedEntityData.defineId(DirectorEntity.class, EntityDataSerializers.INT);
    /**
     * Current scene from 1 to 3; the health check only ever raises it, and loading clamps it to at
     * least 1.
     */
    private static final EntityDataAccessor<Integer> SCENE = SynchedEntityData.defineId(DirectorEntity.class, EntityDataSerializers.INT);
    /**
     * Set once when a linked camera disappears; it turns off the damage cut and makes fighting()
     * true.
     */
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(DirectorEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Players are added and removed as they start and stop tracking him; progress and name are
     * refreshed every AI step.
     */
    private final ServerBossEvent boss = new ServerBossEvent(
            Component.translatable("entity.garbenex.director"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Stays null unless summon links a camera, so a Director spawned any other way never triggers
     * the broken-camera enrage.
     */
    @Nullable
    private UUID cameraId;
    /**
     * UUIDs of spawned actors; dead or unresolvable ones are pruned only when liveActors runs, and
     * the list is saved to NBT.
     */
    private final List<UUID> actors = new ArrayList<>();
    /**
     * Take number shown in the bar and messages, always one more than the stored retake count.
     */
    private int take = 1;
    /**
     * Server-side countdown for the current animation; reaching zero resets ANIM.
     */
    private int animTicks;
    /**
     * Cooldowns in ticks, all unsaved; shout and reinforce tick down only while fighting a target,
     * and darkCd only in scene 2, so starting at 0 makes the first darkness immediate.
     */
    private int shoutCd = 120, reinforceCd = 300, darkCd = 0;
    /**
     * tickCount on this side when ANIM last changed.
     */
    public int clientAnimStart;

    public DirectorEntity(EntityType<? extends DirectorEntity> type, Level level) {
        super(type, level);
        this.xpReward = 120;
        // Required persistence keeps him from despawning along with the removeWhenFarAway
        // override.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 250.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are no animation, scene 1 and not enraged.
        builder.define(ANIM, A_NONE);
        builder.define(SCENE, 1);
        builder.define(ENRAGED, false);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Gated on fighting(), while DirectGoal requires the opposite, so the two never qualify at
        // the same time.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.15D, true) {
            @Override
            public boolean canUse() {
                return fighting() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return fighting() && super.canContinueToUse();
            }
        });
        this.goalSelector.addGoal(2, new DirectGoal(this));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // The Ghostface class is passed as an ignored attacker, so hits from his own actors do not
        // make him retaliate.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, GhostfaceEntity.class));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * True from scene 3 onward or once enraged, whichever comes first.
     */
    public boolean fighting() {
        return getScene() >= 3 || isEnraged();
    }

    public int getScene() {
        return entityData.get(SCENE);
    }

    public boolean isEnraged() {
        return entityData.get(ENRAGED);
    }

    public int getAnim() {
        return entityData.get(ANIM);
    }

    /**
     * Fraction from 0 to 1 of the current animation; for A_CLAP (20 ticks), 10 ticks after the
     * start with partial tick 0.5 gives 10.5 / 20 = 0.525. It returns 0 for A_NONE or an
     * out-of-range id.
     */
    public float animProgress(float pt) {
        int anim = getAnim();
        if (anim <= 0 || anim >= ANIM_LENGTH.length) return 0;
        return Math.min(1.0F, (tickCount + pt - clientAnimStart) / (float) ANIM_LENGTH[anim]);
    }

    /**
     * The id must be a valid index into ANIM_LENGTH, since it is used to read the duration.
     */
    public void playAnim(int anim) {
        entityData.set(ANIM, anim);
        animTicks = ANIM_LENGTH[anim];
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Fires when ANIM changes on either side, so the client's animation clock starts from the
        // tick the new id arrived.
        if (ANIM.equals(key)) clientAnimStart = tickCount;
    }

    /** Summons the Director and his camera in front of the player and starts the first scene. */
    public static boolean summon(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // If either entity cannot be created, the method returns false before anything is added to
        // the world.
        DirectorEntity director = ModContent.DIRECTOR.get().create(level);
        FilmCameraEntity cam = ModContent.FILM_CAMERA.get().create(level);
        if (director == null || cam == null) return false;
        double ang = player.getYRot() * Mth.DEG_TO_RAD;
        // Turns yaw into a horizontal forward vector; yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
        // 0, 0).
        Vec3 fwd = new Vec3(-Mth.sin((float) ang), 0, Mth.cos((float) ang));
        Vec3 at = player.position().add(fwd.scale(10.0D));
        BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(at));
        // If the surface ten blocks ahead is more than 6 blocks above or below the player, for
        // example under a cliff or inside a cave, the player's own height is used instead.
        if (Math.abs(ground.getY() - player.getY()) > 6) ground = BlockPos.containing(at.x, player.getY(), at.z);
        // Yaw plus 180 turns him back to face the player.
        director.moveTo(ground.getX() + 0.5D, ground.getY(), ground.getZ() + 0.5D, player.getYRot() + 180.0F, 0.0F);
        director.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), MobSpawnType.EVENT, null);
        director.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModContent.CLAPPERBOARD.get()));
        director.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModContent.MEGAPHONE.get()));
        director.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        director.setDropChance(EquipmentSlot.OFFHAND, 0.0F);
        // A player with two stored retakes starts the fight on take 3.
        director.take = 1 + player.getPersistentData().getInt("garbenex_director_take");
        // Camera placed a few blocks to the side.
        Vec3 side = new Vec3(fwd.z, 0, -fwd.x).scale(2.5D);
        cam.moveTo(director.getX() + side.x, director.getY(), director.getZ() + side.z, player.getYRot() + 180.0F, 0.0F);
        level.addFreshEntity(director);
        level.addFreshEntity(cam);
        director.cameraId = cam.getUUID();
        // The target must be set before startScene, because actors are only spawned when the
        // target is a server player.
        director.setTarget(player);
        director.say(level, "garbenex.director.intro", director.take);
        director.playAnim(A_CLAP);
        level.playSound(null, director.blockPosition(), ModSounds.CLAPPER.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        director.startScene(level, 1);
        return true;
    }

    /**
     * Builds a gold prefix followed by the yellow italic translated line and sends it to every
     * player within 64 blocks, compared as squared distance.
     */
    private void say(ServerLevel level, String key, Object... args) {
        Component msg = Component.translatable("garbenex.director.prefix").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(key, args).withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
        // The Director talks shop to everyone in range, not just the hunted.
        for (Player p : level.players()) if (p.distanceToSqr(this) < 64 * 64) p.sendSystemMessage(msg);
    }

    private void megaphone(SoundEvent sound) {
        // Louder than normal entity sounds so it carries across the set.
        playSound(sound, 3.0F, 1.0F);
    }

    /** Scene change: new ghost {@code actors} spawn and the boss bar changes colour. */
    private void startScene(ServerLevel level, int scene) {
        entityData.set(SCENE, scene);
        playAnim(A_CLAP);
        playSound(ModSounds.CLAPPER.get(), 2.5F, 1.0F);
        megaphone(ModSounds.MEGAPHONE_ACTION.get());
        say(level, "garbenex.director.scene" + scene, take);
        // With no server-player target, the scene still changes but no actors appear.
        if (getTarget() instanceof ServerPlayer p) {
            if (scene == 1) {
                spawnActor(level, p, GhostfaceEntity.ROLE_CHASER);
                spawnActor(level, p, GhostfaceEntity.ROLE_CHASER);
            } else if (scene == 2) {
                spawnActor(level, p, GhostfaceEntity.ROLE_AMBUSHER);
                spawnActor(level, p, GhostfaceEntity.ROLE_AMBUSHER);
                // Resetting darkCd makes scene 2's darkness start on the next AI step.
                darkCd = 0;
            } else {
                spawnActor(level, p, GhostfaceEntity.ROLE_CHASER);
            }
        }
        // Scene 1 is yellow, scene 2 purple, and anything higher red.
        boss.setColor(scene == 1 ? BossEvent.BossBarColor.YELLOW : scene == 2 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);
    }

    private void spawnActor(ServerLevel level, ServerPlayer p, int role) {
        // A null result is ignored, so nothing is tagged or recorded.
        GhostfaceEntity actor = CampaignManager.spawnGhost(p, role, 8, 16, role == GhostfaceEntity.ROLE_AMBUSHER);
        if (actor != null) {
            actor.addTag("director_actor");
            actor.setHuntedPlayer(p.getUUID());
            // Only chasers get an immediate target; ambushers are left to find the player on their
            // own.
            if (role == GhostfaceEntity.ROLE_CHASER) actor.setTarget(p);
            actors.add(actor.getUUID());
        }
    }

    /**
     * Returns the actors that resolve to a living Ghostface in this level and permanently drops
     * every other UUID, including actors that are only unloaded.
     */
    private List<GhostfaceEntity> liveActors(ServerLevel level) {
        List<GhostfaceEntity> out = new ArrayList<>();
        actors.removeIf(id -> {
            Entity e = level.getEntity(id);
            if (e instanceof GhostfaceEntity g && g.isAlive()) {
                out.add(g);
                return false;
            }
            return true;
        });
        return out;
    }

    @Nullable
    private FilmCameraEntity camera(ServerLevel level) {
        // Yields the camera only if it resolves in this level and is still alive; otherwise null.
        return cameraId != null && level.getEntity(cameraId) instanceof FilmCameraEntity c && c.isAlive() ? c : null;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) return;

        // The decrement happens only while time remains, and ANIM is cleared on the tick the
        // countdown reaches zero.
        if (animTicks > 0 && --animTicks == 0) entityData.set(ANIM, A_NONE);
        boss.setProgress(getHealth() / getMaxHealth());
        boss.setName(hasCustomName() ? getDisplayName() : Component.translatable("garbenex.director.bar", getScene(), take));
        // Scene escalation is driven by his own health.
        int scene = getHealth() > getMaxHealth() * 0.66F ? 1 : getHealth() > getMaxHealth() * 0.33F ? 2 : 3;
        // Only increases count, so healing never drops the scene back, and a big hit from scene 1
        // straight to 3 runs only startScene(3).
        if (scene > getScene()) startScene(level, scene);

        List<GhostfaceEntity> cast = liveActors(level);
        FilmCameraEntity cam = camera(level);
        // Checking that cameraId is set and that he is not yet enraged makes this fire once, and
        // only for a camera that was actually linked.
        if (cam == null && cameraId != null && !isEnraged()) {
            // Camera destroyed mid-take: the Director takes it personally.
            entityData.set(ENRAGED, true);
            say(level, "garbenex.director.camera_broken");
            megaphone(ModSounds.MEGAPHONE_CUT.get());
            // Lasts 240 * 50 = 12000 ticks, with Speed at amplifier 1 (level II) and Strength at
            // level I.
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240 * 50, 1));
            addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 240 * 50, 0));
        }
        // While the camera rolls, his actors get short strength and speed boosts.
        if (cam != null && tickCount % 20 == 0) {
            cam.setRolling(true);
            for (GhostfaceEntity g : cast) {
                g.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, false, false));
                g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, false, false));
            }
        }
        // Scene 2: gels the lights for mood.
        if (getScene() == 2 && --darkCd <= 0) {
            darkCd = 100;
            for (Player p : level.players())
                if (p.distanceToSqr(this) < 40 * 40) p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 140, 0));
        }

        LivingEntity target = getTarget();
        if (fighting() && target != null) {
            // The counter keeps dropping below zero while the target is out of range or hidden, so
            // a shout fires as soon as both conditions hold; the next shout comes after 160 to 219
            // ticks.
            if (--shoutCd <= 0 && distanceTo(target) < 10.0F && hasLineOfSight(target)) {
                shoutCd = 160 + random.nextInt(60);
                shout(level);
            }
            // The decrement runs first on every fighting tick; a new chaser comes at most every
            // 400 ticks, and only while fewer than two actors are alive.
            if (--reinforceCd <= 0 && target instanceof ServerPlayer p && cast.size() < 2) {
                reinforceCd = 400;
                spawnActor(level, p, GhostfaceEntity.ROLE_CHASER);
                say(level, "garbenex.director.reinforce");
                playAnim(A_POINT);
            }
        } else if (target != null && tickCount % 200 == 0) {
            // Snark to the victim just for flavour.
            say(level, "garbenex.director.taunt" + random.nextInt(6));
            playAnim(random.nextBoolean() ? A_POINT : A_SHOUT);
        }
    }

    /** Megaphone shout: plays the cut sound and triggers a megaphone blast around him. */
    public void shout(ServerLevel level) {
        playAnim(A_SHOUT);
        megaphone(ModSounds.MEGAPHONE_CUT.get());
        MegaphoneItem.blast(level, this, 10.0D, 2.2D, 4.0F);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The clap animation and sound play only when the hit landed.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            playAnim(A_CLAP);
            playSound(ModSounds.CLAPPER.get(), 1.5F, 0.9F + random.nextFloat() * 0.2F);
        }
        return hit;
    }

    /**
     * Camera shield: while he is not enraged, the camera is rolling and at least
     * one actor is alive, incoming damage is cut to a fifth.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Calling liveActors here also prunes dead actors from the list.
        if (level() instanceof ServerLevel level && !isEnraged() && camera(level) != null && !liveActors(level).isEmpty()) {
            // A 20-point hit is cut to 4.
            amount *= 0.2F;
            // About one blocked hit in four gets one of three deflect lines.
            if (random.nextInt(4) == 0) say(level, "garbenex.director.deflect" + random.nextInt(3));
        }
        return super.hurt(source, amount);
    }

    /**
     * Increments the player's retake count, announces the next take and heals
     * the Director by a quarter of his maximum health.
     */
    public void onPlayerDied(ServerPlayer p) {
        if (!(level() instanceof ServerLevel level)) return;
        // A missing key reads as 0, so a player's first death stores 1 and moves the take to 2.
        int count = p.getPersistentData().getInt("garbenex_director_take") + 1;
        p.getPersistentData().putInt("garbenex_director_take", count);
        take = count + 1;
        say(level, "garbenex.director.retake", count + 1);
        megaphone(ModSounds.MEGAPHONE_CUT.get());
        // With 250 max health this restores 62.5, though the scene stays where it is.
        heal(getMaxHealth() * 0.25F);
        if (count >= 1) ModAdvancements.award(p, "director_retake");
    }

    @Override
    public void die(DamageSource source) {
        // All cleanup happens before super.die, while the entity is still in the level and
        // liveActors and camera can resolve.
        if (level() instanceof ServerLevel level) {
            say(level, "garbenex.director.death");
            // Actors vanish rather than being killed.
            for (GhostfaceEntity actor : liveActors(level)) actor.vanish();
            FilmCameraEntity cam = camera(level);
            if (cam != null) {
                cam.setRolling(false);
                cam.discard();
            }
            spawnAtLocation(new ItemStack(ModContent.MEGAPHONE.get()));
            spawnAtLocation(new ItemStack(ModContent.CLAPPERBOARD.get()));
            spawnAtLocation(new ItemStack(ModContent.DIRECTOR_CHAIR_ITEM.get()));
            ModAdvancements.awardNearby(this, 48.0D, "director_kill");
            for (Player p : level.players())
                if (p.distanceToSqr(this) < 48 * 48) p.getPersistentData().putInt("garbenex_director_take", 0);
        }
        super.die(source);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer p) {
        super.startSeenByPlayer(p);
        // The boss bar is visible exactly while a client is tracking him.
        boss.addPlayer(p);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer p) {
        super.stopSeenByPlayer(p);
        boss.removePlayer(p);
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        // Never despawns for distance, however far players go.
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MEGAPHONE_CUT.get();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Animation and cooldowns are not saved, so after a reload they start from their field
        // defaults.
        tag.putInt("Scene", getScene());
        tag.putInt("Take", take);
        tag.putBoolean("Enraged", isEnraged());
        if (cameraId != null) tag.putUUID("Camera", cameraId);
        ListTag list = new ListTag();
        // Each actor UUID is written as an int-array tag.
        for (UUID id : actors) list.add(NbtUtils.createUUID(id));
        tag.put("Actors", list);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing Scene or Take tag reads as 0 and is clamped to 1.
        entityData.set(SCENE, Math.max(1, tag.getInt("Scene")));
        take = Math.max(1, tag.getInt("Take"));
        entityData.set(ENRAGED, tag.getBoolean("Enraged"));
        cameraId = tag.hasUUID("Camera") ? tag.getUUID("Camera") : null;
        actors.clear();
        // 11 is the NBT int-array type id, matching how UUIDs were written in the save method.
        for (Tag element : tag.getList("Actors", 11))
            actors.add(NbtUtils.loadUUID(element));
        // startScene does not run on load, so the bar colour is set here from the restored scene.
        boss.setColor(getScene() == 1 ? BossEvent.BossBarColor.YELLOW : getScene() == 2 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);
        if (hasCustomName()) boss.setName(getDisplayName());
    }

    /** While directing, keeps him between 9 and 22 blocks from the target. */
    static class DirectGoal extends Goal {
        /**
         * Owner whose target and navigation this goal drives.
         */
        private final DirectorEntity d;
        /**
         * Ticks until the next distance check; it starts at 0, so the first tick acts at once.
         */
        private int repath;

        DirectGoal(DirectorEntity d) {
            this.d = d;
            // Claims only movement, so the look goals can still run, although looking at the
            // target is set directly here.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return !d.fighting() && d.getTarget() != null;
        }

        @Override
        public void tick() {
            LivingEntity target = d.getTarget();
            if (target == null) return;
            d.getLookControl().setLookAt(target, 30.0F, 30.0F);
            // Distance is re-evaluated every 15 ticks; the head keeps tracking the target on every
            // tick.
            if (--repath > 0) return;
            repath = 15;
            double dist = d.distanceTo(target);
            if (dist < 9.0D) {
                // Closer than 9 blocks, for example at 5, he paths 8 blocks straight away from the
                // target at speed 1.15.
                Vec3 away = d.position().subtract(target.position()).normalize().scale(8.0D);
                d.getNavigation().moveTo(d.getX() + away.x, d.getY(), d.getZ() + away.z, 1.15D);
            } else if (dist > 22.0D) {
                d.getNavigation().moveTo(target, 1.0D);
            } else {
                d.getNavigation().stop();
            }
        }
    }
}
