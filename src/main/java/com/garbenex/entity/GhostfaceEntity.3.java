package com.garbenex.entity;
import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Grabs;
import com.garbenex.campaign.Mischief;
import com.garbenex.campaign.PlayerHiding;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Sightings;
import com.garbenex.world.GhostLairs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A Monster whose server AI is one chain of early returns, so the order of calls in
 * customServerAiStep decides which behaviour wins each tick.
 */
public class GhostfaceEntity extends Monster {

    /**
     * Synced id of the current animation; 0 means none, and it is set back to 0 when a timed anim
     * ends.
     */
    private static final EntityDataAccessor<Integer> ANIM = SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);

    @Nullable
    private UUID huntedPlayer;
    private boolean ambushTriggered = false;
    private int throwCooldown = 60;
    private int idleTicks = 0;
    private int lifeTicks = 0;
    private int stumbleTicks = 0;
    private int phoneTicks = 0;
    private int phoneCooldown = 600;
    private int waveTicks = 0;
    private int blastCooldown = 0;
    private int blastTimer = 0;
    @Nullable
    private BlockPos blastPos;
    private Vec3 lastPos = Vec3.ZERO;
    private int stuckTicks = 0;
    private final GhostBreach breach = new GhostBreach(this);
    private int animTicks = 0;
    private boolean enrageAfterAnim = false;
    private boolean teleportAfterAnim = false;
    @Nullable
    private GhostfaceEntity partner;

    private int blindTicks = 0;
    private int blindImmune = 0;
    /** Lost-victim state: last known position. */
    @Nullable
    private Vec3 lastSeenPos;
    private int lastSeenTick;
    private boolean searching;
    @Nullable
    private Vec3 searchPoint;
    private int searchTicks;
    private int searchPause;
    private boolean smsTried;
    /** Whether he has seen the victim yet. */
    private boolean seenOnce;
    int pressure;
    private int mood = -1;

    private int counters;

    private int archetype = -1;
    private int restrain;
    private int lungeCd;
    private int panicTicks;
    private int countTicks;
    private int talkTicks;

    private int blinkCd = 0;

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (Grabs.isAttacker(this)) return; // mid-grab: the grab drives him
        leaveFootprints();
        GhostActions.tick(this);
        if (getAnim() == 36) return; // anim 36 holds the rest of his AI

        moodTick(getTarget());
        if (isCreator()) creatorTick();
        // Christmas variants run their own tick (decoys excluded).
        if (isXmas(getVariant()) && !getTags().contains("decoy")) xmasTick(getTarget());

        // New and town variants have their own ticks.
        if (NewGhosts.isNew(getVariant())) NewGhosts.tick(this);
        if (TownGhosts.isTown(getVariant())) TownGhosts.tick(this);
        // Record the sighting
        Sightings.seen(this);

        // Role and target are captured once here, so the rest of the tick uses these copies even
        // if a call below changes the live target.
        int role = getRole();
        LivingEntity target = getTarget();

        // --- expiry logic ---
        if (stumbleTicks > 0 && --stumbleTicks == 0) { setFlag(2, false); playAnim(10); }
        // When a timed anim ends, run what was queued after it
        if (animTicks > 0 && --animTicks == 0) {
            // The anim is read before it is cleared so the follow-up can depend on it; anim 8
            // always chains into 7 and takes precedence, leaving a queued enrage or teleport for
            // the next time animTicks reaches zero.
            int finished = getAnim();
            entityData.set(ANIM, 0);
            if (finished == 8) playAnim(7);
            else if (enrageAfterAnim) { enrageAfterAnim = false; enrageNow(); }
            else if (teleportAfterAnim) { teleportAfterAnim = false; if (getTarget() instanceof Player tp) teleportNear(tp, 18, 26); }
        }
        if (blindImmune > 0) blindImmune--;
        if (blinkCd > 0) blinkCd--;
        // These countdowns clear their flag only on the tick they reach zero; the > 0 guard stops
        // them going negative.
        if (blindTicks > 0 && --blindTicks == 0) setFlag(64, false);
        if (waveTicks > 0 && --waveTicks == 0) setFlag(16, false);
        if (phoneTicks > 0 && --phoneTicks == 0) setFlag(8, false);
        // Cooldowns stop at 0, which means ready.
        if (phoneCooldown > 0) phoneCooldown--;
        if (throwCooldown > 0) throwCooldown--;
        if (blastCooldown > 0) blastCooldown--;
        // Rare encounters are checked once a second
        if ((isRare() || isDude() || getVariant() == 21 || getVariant() == 27 || getVariant() == 30 || isWeaponRare(getVariant()) || getVariant() == 43 || isCreator() || isXmasRare(getVariant())) && tickCount % 20 == 0) checkRareEncounter();
        // Copycat clumsiness
        if (isCopycat()) copycatClumsy(target);
        // A cuffed ghost still runs the timers above but skips powers, the chase, idle anims and
        // despawn.
        if (tickCuffed()) return; // cuffed: nothing else runs this tick
        variantPowers(target);
        tickSpecialBodies();
        // Dude shouts now and then while the target is within 24 blocks
        if (isDude() && target != null && tickCount % 20 == 0 && !isAnimating() && random.nextInt(10) == 0 && distanceToSqr(target) < 576) dudeShout(target);

        // Role-specific AI gates
        if (role == 1) {
            // Role 1 lives a fixed number of ticks and returns here every tick, so it never
            // chases, idles or despawns through the daylight check.
            if (--lifeTicks <= 0) vanish();
            return;
        }
        // Role 3 only chases once enrage() has set ambushTriggered.
        boolean chasing = target != null && (role == 0 || role == 2 || (role == 3 && ambushTriggered));
        if (!chasing && breach.active()) breach.reset(); // no door fights without a hunt

        pressureTick(target, chasing);
        grabTick(target, chasing);

        // Character: rolled once, server side.
        if (archetype < 0 && !level().isClientSide) {
            // Archetype -1 means unrolled; once set it is never rolled again.
            setArchetype(GhostArchetype.roll(random).ordinal());
        }
        if (restrain > 0) restrain--;
        if (lungeCd > 0) lungeCd--;
        // A running count, talk or panic beat goes first.
        if (chasing && (countTicks > 0 || talkTicks > 0 || panicTicks > 0)
                && hasCharacter() && archetypeTick(target, distanceTo(target))) return;
        // Lost sight of the victim: search instead of chasing.
        if (chasing && searchTick(target)) return;
        // Adaptive move before the regular chase.
        if (chasing && !isStumbled() && !isOnPhone() && !isAnimating()
                && adaptTick(target, distanceTo(target))) return;
        // The character's own move, only while pressure is not positive.
        if (chasing && pressure <= 0 && !isStumbled() && !isOnPhone() && !isAnimating()
                && archetypeTick(target, distanceTo(target))) return;

        if (chasing && !isStumbled() && !isOnPhone() && !isAnimating()) {
            double dist = distanceTo(target);
            // Far and out of sight: play anim 6, then teleport near the target.
            if (dist > 40.0 && !hasLineOfSight(target) && random.nextInt(100) == 0) {
                playAnim(6);
                teleportAfterAnim = true;
                return;
            }
            // Door breach
            if (!level().isClientSide && breach.tick(target, dist)) return;
            // Chase actions
            if (!level().isClientSide && GhostActions.chase(this, target, dist)) return;
            // Knife throw: fighters throw from closer and more often
            if (!isRare() && !isDude() && getVariant() != 62 && !getMainHandItem().isEmpty() && throwCooldown <= 0 && Config.GHOSTFACE_THROWS_KNIFE.get()
                    && dist > (GhostMemory.has(counters, GhostMemory.Trait.FIGHTER) ? 4 : 6) && dist < 18 && hasLineOfSight(target)
                    && random.nextInt(GhostMemory.has(counters, GhostMemory.Trait.FIGHTER) ? 8 : 20) == 0) {
                throwKnife(target);
                // 100 to 179 ticks, about 5 to 9 seconds, between throws.
                throwCooldown = 100 + random.nextInt(80);
            }
            // Occasional scream: only inside 14 blocks and with line of sight.
            if (ModSounds.newScreams() && dist < 14 && hasLineOfSight(target) && random.nextInt(600) == 0) {
                playSound(ModSounds.scream(random), 1.3f, 0.9f + random.nextFloat() * 0.25f);
            }
            // Slapstick: a random stumble while he's moving.
            if (dist > 4 && getDeltaMovement().horizontalDistanceSqr() > 0.01 && random.nextInt(900) == 0) stumble();
            // Role 2 sometimes calls the target
            if (role == 2 && phoneCooldown <= 0 && dist > 10 && dist < 28
                    && archetype() != GhostArchetype.IMPULSIVE
                    && hasLineOfSight(target) && random.nextInt(200) == 0) {
                callTarget(target);
            }
            // Doors
            tickDoors(target, dist);
        }

        // Idle animations when there is no target
        if (target == null && !isAnimating() && !isHiding() && tickCount % 20 == 0 && random.nextInt(25) == 0) {
            // Picks are uniform, so a value listed twice, like 11 for rare variants, is twice as
            // likely.
            int[] idle = isRare() ? new int[]{15, 11, 11}
                    : isDude() ? new int[]{18, 7, 11}
                    : getVariant() == 62 ? new int[]{27, 28, 29, 11}
                    : new int[]{1, 2, 11, GhostActions.idleExtra(this)};
            playAnim(idle[random.nextInt(idle.length)]);
        }
        // Lair owners and the master boss tick once a second.
        if (tickCount % 20 == 0 && !level().isClientSide) {
            if (getTags().contains("lair")) GhostLairs.tickOwner(this);
            if (MasterBoss.is(this)) MasterBoss.tick(this);
        }

        // Idle despawn in calm daylight (lairs hold their ghosts)
        if (target != null || (huntedPlayer != null && role != 0) || getTags().contains("lair")) {
            idleTicks = 0;
        } else {
            // Despawn needs over 600 ticks (30s) idle, day without rain, then a 1 in 100 chance
            // per tick.
            idleTicks++;
            boolean calm = level().isDay() && !level().isRaining();
            if (idleTicks > 600 && calm && random.nextInt(100) == 0) vanish();
        }
    }

    
    /**
     * Door logic: blows up a nearby door that blocks the chase, after a short countdown.
     */
    private void tickDoors(LivingEntity target, double dist) {
        // Blowing a door — countdown, then the explosion
        if (blastTimer > 0) {
            // During the countdown he is held in place every tick, and no new door is looked for.
            getNavigation().stop();
            if (blastPos != null && level() instanceof ServerLevel slb) {
                slb.sendParticles(ParticleTypes.SMOKE, blastPos.getX() + 0.5, blastPos.getY() + 0.8, blastPos.getZ() + 0.5, 2, 0.2, 0.3, 0.2, 0.01);
            }
            if (--blastTimer == 0 && blastPos != null) {
                // Power 2.2 without fire; the MOB interaction makes block damage follow the
                // mob-griefing rule.
                level().explode(this, blastPos.getX() + 0.5, blastPos.getY() + 0.5, blastPos.getZ() + 0.5, 2.2f, false, Level.ExplosionInteraction.MOB);
                if (target instanceof ServerPlayer sp) ModAdvancements.award(sp, "knock_knock");
                // Cleared after the blast so the countdown branch cannot explode the same door
                // twice.
                blastPos = null;
            }
            return;
        }
        // Has he been stuck at one spot? count it.
        if (tickCount % 20 == 0) {
            // Sampled once a second; moving less than about 0.55 blocks in that second adds 20, so
            // three still seconds reach 60.
            stuckTicks = position().distanceToSqr(lastPos) < 0.3 ? stuckTicks + 20 : 0;
            lastPos = position();
        }
        // A closed iron door, being stuck, or plain chance on a closed door starts a blast.
        if (blastCooldown <= 0 && !(dist < 3) && Config.CAN_BLOW_DOORS.get() && level() instanceof ServerLevel slx && Mischief.griefing(slx)) {
            BlockPos door = findDoorNearby();
            // No cooldown is set when no door is found, so the scan repeats every tick.
            if (door == null) return;
            BlockState s = level().getBlockState(door);
            boolean iron = s.getBlock() instanceof DoorBlock db && !db.type().canOpenByHand();
            boolean closed = s.getBlock() instanceof DoorBlock cb && !cb.isOpen(s);
            // Read as (iron and closed) or stuck or (closed and 1 in 3); being stuck blasts even
            // an open door.
            if (iron && closed || stuckTicks >= 60 || (closed && random.nextInt(3) == 0)) {
                blastPos = door;
                blastTimer = 50; // 2.5s countdown
                // 900 ticks (45s) after a blast, only 100 ticks (5s) after a door was passed over.
                blastCooldown = 900;
                // knock, then the fuse
                level().playSound(null, door, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 1f, 0.7f);
                level().playSound(null, door, SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 1f, 1f);
                if (target instanceof ServerPlayer sp) sp.displayClientMessage(Component.translatable("garbenex.chat.knock_knock", sp.getGameProfile().getName()).withStyle(ChatFormatting.DARK_RED), true);
            } else blastCooldown = 100;
            return;
        }
    }
    @Nullable
    private BlockPos findDoorNearby() {
        BlockPos c = blockPosition();
        // Scans a 5x3x5 box around his feet and returns the first door found.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, -1, -2), c.offset(2, 1, 2))) {
            BlockState s = level().getBlockState(p);
            // immutable() because betweenClosed hands out one reused mutable position.
            if (s.getBlock() instanceof DoorBlock) return p.immutable();
        }
        return null;
    }


    /** Unharmed by his own blasts. */
    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        // His door blasts are created with him as the source, so this spares him from them.
        return explosion.getDirectSourceEntity() == this || super.ignoreExplosion(explosion);
    }

    /**
     * Throws a copy of the held knife (or a ghost knife) at {@code target}.
     */
    void throwKnife(LivingEntity target) {
        if (getVariant() == 62) { throwPlainKnife(target, 4f); return; } // variant 62 throws the plain knife
        ItemStack held = getMainHandItem();
        // A one-item copy is thrown; the held stack stays in his hand.
        ItemStack copy = held.getItem() instanceof GhostKnifeItem ? held.copyWithCount(1) : new ItemStack(ModRegistry.GHOST_KNIFE.get());
        ThrownKnifeEntity knife = new ThrownKnifeEntity(level(), this, copy);
        // Aim with an arc that grows with horizontal distance
        double dx = target.getX() - getX(), dy = target.getY(0.4) - knife.getY(), dz = target.getZ() - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        float vel = Math.min(2.0f, knife.stats().throwVelocity() * 0.8f);
        // The arc adds 0.2 of the horizontal distance for throws under 1.5 speed, else 0.12; at 10
        // blocks and speed 1.2 he aims 2 blocks high. Copycats throw at 60% speed with spread 18
        // instead of 4.
        knife.shoot(dx, dy + h * (vel < 1.5f ? 0.2 : 0.12), dz, isCopycat() ? vel * 0.6f : vel, isCopycat() ? 18.0f : 4.0f);
        level().addFreshEntity(knife);
        playSound(ModSounds.KNIFE_THROW.get(), 1.0f, 0.9f);
        swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Throws a plain ghost knife at {@code target} with the given spread.
     */
    public void throwPlainKnife(LivingEntity target, float spread) {
        // Public entry point, so a dead thrower or a null or dead target does nothing.
        if (!isAlive() || target == null || !target.isAlive()) return;
        ThrownKnifeEntity knife = new ThrownKnifeEntity(level(), this, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        double dx = target.getX() - getX(), dy = target.getY(0.4) - knife.getY(), dz = target.getZ() - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        float vel = Math.min(1.9f, knife.stats().throwVelocity() * 0.8f);
        knife.shoot(dx, dy + h * (vel < 1.5f ? 0.2 : 0.12), dz, vel, spread);
        level().addFreshEntity(knife);
        playSound(ModSounds.KNIFE_THROW.get(), 1.0f, 1.0f + random.nextFloat() * 0.2f);
        swing(InteractionHand.OFF_HAND);
    }

    public void stumble() {
        // calm characters never stumble
        if (hasCharacter() && archetype() == GhostArchetype.CALM) return;
        ModAdvancements.awardNearby(this, 24.0, "clumsy");
        stumbleTicks = 45;
        setFlag(2, true);
        getNavigation().stop();
        playSound(SoundEvents.PLAYER_BIG_FALL, 1.0f, 0.8f);
        playSound(SoundEvents.PLAYER_HURT, 0.6f, 0.6f);
    }

    private void callTarget(LivingEntity target) {
        // 60 ticks (3s) on the phone; flag 8 is cleared when this runs out.
        phoneTicks = 60;
        phoneCooldown = 900 + random.nextInt(600); // every 45-75s
        setFlag(8, true);
        getNavigation().stop();
        if (target instanceof ServerPlayer sp) {
            sp.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.HOSTILE, 0.7f, 1.1f);
            CampaignManager.ghostSays(sp, "garbenex.chat.turn_around");
        }
    }


    public void celebrate() {
        setTarget(null);
        getNavigation().stop();
        // 256 is 16 blocks squared.
        if (partner != null && partner.isAlive() && partner.distanceToSqr(this) < 256) {
            playAnim(8); // partner close by
        } else {
            playAnim(random.nextBoolean() ? 7 : 13);
        }
    }

    public void setPartner(@Nullable GhostfaceEntity partner) { this.partner = partner; }
    @Nullable
    public GhostfaceEntity getPartner() { return partner; }

    /** Ends the ambush: plays the enrage anim, then enrages when it finishes. */
    public void enrage() {
        ambushTriggered = true;
        setFlag(4, false);
        playAnim(9);
        // enrageNow() is deferred until animTicks next reaches zero in customServerAiStep.
        enrageAfterAnim = true;
    }

    /**
     * Cleared every time the victim is seen again.
     */
    private final List<BlockPos> checked = new ArrayList<>();

    /** Is he searching for a lost victim? */
    public boolean isSearching() { return searching; }

    /** Whether he can see {@code p}; a crouching player in the dark beyond 8 blocks stays unseen. */
    private boolean canSeeVictim(Player p) {
        if (PlayerHiding.isHidden(p) || p.isInvisible() || !hasLineOfSight(p)) return false;
        double d = distanceTo(p);
        int light = level().getMaxLocalRawBrightness(p.blockPosition());
        // A crouching player at light below 7 and more than 8 blocks away stays unseen.
        return !(p.isCrouching() && light < 7 && d > 8);
    }

    /** Search mode after losing sight of the victim. Returns true to skip the hunt this tick. */
    private boolean searchTick(LivingEntity target) {
        if (!(target instanceof ServerPlayer plr) || !(level() instanceof ServerLevel slv)) return false;
        if (isRare() || isDude() || getTags().contains("decoy")) return false;
        if (!Config.GHOST_SEARCH.get() || getRole() == 1) return false;
        // a running count or talk beat holds off the search
        if (countTicks > 0 || talkTicks > 0) { lastSeenTick = tickCount; return false; }

        if (canSeeVictim(plr)) {
            if (searching) {
                searching = false;
                CampaignManager.ghostSays(plr, "garbenex.chat.search.found" + random.nextInt(3));
                playSound(ModSounds.scream(random), 1.2f, 1.0f);
                playAnim(3);
            }
            lastSeenPos = plr.position();
            lastSeenTick = tickCount;
            seenOnce = true;
            checked.clear();
            return false;
        }
        if (!searching) {
            // Only start once he has seen her, and not while she is within 5 blocks unless hidden.
            boolean hidden = PlayerHiding.isHidden(plr);
            // 25 is 5 blocks squared; before the first sighting lastSeenPos follows the player so
            // a later search starts there.
            if (!seenOnce || lastSeenPos == null || (!hidden && distanceToSqr(plr) < 25)) {
                if (!seenOnce || lastSeenPos == null) lastSeenPos = plr.position();
                lastSeenTick = tickCount;
                return false;
            }
            if (tickCount - lastSeenTick < 60) return false; // 3s grace before searching
            searching = true;
            searchTicks = 0;
            smsTried = false;
            searchPoint = lastSeenPos;
            // The lost message is only shown within 30 blocks.
            if (distanceToSqr(plr) < 900) {
                plr.displayClientMessage(Component
                        .translatable("garbenex.search.lost")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            }
        }

        searchTicks++;
        // hold back while searching
        restrain = Math.max(restrain, 5);
        setAggressive(false);

        if (searchTicks > 800) { giveUp(slv, plr); return true; } // 40s, then give up
        if (searchPause > 0) { searchPause--; getNavigation().stop(); return true; }

        // 6.25 is 2.5 blocks squared; he re-paths every 10 ticks, and a new point is picked once
        // he is that close or navigation is done on a 40-tick boundary.
        if (searchPoint != null && !(distanceToSqr(searchPoint) < 6.25)
                && (!getNavigation().isDone() || tickCount % 40 != 0)) {
            if (tickCount % 10 == 0) getNavigation().moveTo(searchPoint.x, searchPoint.y, searchPoint.z, 0.9);
        } else {
            nextSearchPoint(slv, plr); // reached or stalled → next point
        }

        // Every 2s when close: heartbeat and a warning, sometimes a call-out
        if (tickCount % 40 == 0 && distanceToSqr(plr) < (mood == 3 ? 36 : 196)) {
            plr.playNotifySound(ModExtras.HEARTBEAT.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
            plr.displayClientMessage(Component.translatable("garbenex.search.near")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            if (random.nextInt(3) == 0)
                CampaignManager.ghostSays(plr, "garbenex.chat.search.call" + random.nextInt(6));
        }

        // Once per search, he may text her asking where she is
        if (!smsTried && searchTicks > 200 && random.nextInt(300) == 0 && MobileData.hasPhone(plr)) {
            smsTried = true;
            MobileData.sms(plr, "ghost", "garbenex.sms.where", plr.getGameProfile().getName(), null);
        }
        // True tells the caller to skip the rest of the hunt this tick.
        return true;
    }

}
