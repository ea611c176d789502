package com.garbenex.entity;
import com.garbenex.Config;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.ChaseChoice;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/**
 * Hostile mob whose behaviour depends on an assigned archetype. All character logic below runs on
 * the server and keeps its state in these fields.
 */
public class GhostfaceEntity extends Monster {

    /** Countdown set when it pops up behind the player. */
    private int waveTicks = 0;

    /** Where and when the ghost last saw the player (for searching). */
    @Nullable
    private Vec3 lastSeenPos;
    private int lastSeenTick;
    /** Searching after losing the player. */
    private boolean searching;
    @Nullable
    private Vec3 searchPoint;
    private int searchTicks;
    private boolean smsTried;
    private boolean seenOnce;

    /**
     * Positions already visited during a search. Cleared when a new hunt starts, so every spot
     * counts as unsearched again.
     */
    private final List<BlockPos> checked = new ArrayList<>();

    // ---------------------------------------------------------------- characters
    /** Archetype index; -1 until assigned. */
    private int archetype = -1;
    // per-character state
    private int restrain;       // ticks the ghost must keep its distance
    private int lungeCd;
    private int torments;


    // ---------------------------------------------------------------- dispatch
    /** Damage reaction of the active character. */
    private void archetypeHurt(DamageSource source, float amount) {
        // A ghost with no character takes no damage reaction here.
        if (!hasCharacter()) return;
        switch (archetype()) {
            case IMPULSIVE -> addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 80, 1, false, false));
            case CAUTIOUS -> {
                // below half health: retreat instead of fighting on
                if (getHealth() - amount < getMaxHealth() * 0.5F && restrain <= 0
                        && getTarget() instanceof Player p) {
                    restrain = 100;
                    teleportNear(p, 18, 26);
                }
            }
            // Being hurt sets torments to 99 and ends any distance-keeping at once.
            case TORMENTOR, STALKER -> { torments = 99; restrain = 0; }
            case SHOWMAN -> {
                if (random.nextInt(4) == 0 && source.getEntity() != null) {
                    // dodge sideways
                    Vec3 side = source.getEntity().getLookAngle().cross(new Vec3(0, 1, 0)).normalize();
                    setDeltaMovement(side.x * (random.nextBoolean() ? 0.8 : -0.8), 0.25, side.z * 0.8);
                }
            }
            default -> characterHurt(source, amount);
        }
    }

    /** Cooldown for periodic abilities (ticks). */
    private int charCd = 100;
    private int charCd2 = 200;

    private int rage;           // aggressive
    private int tags;           // playful: tag counter
    private int quizzes;        // cinephile
    private int lightsOut;      // methodical
    private int methodicalWait; // methodical: waited N ticks for dark
    private int panicTicks;
    private int flinchCd;
    private int countTicks;
    private int talkTicks;
    private boolean asked;
    private float nextHitBonus;
    private int quizzesRight;
    private boolean hideSeekPlayed;

    // ---------------------------------------------------------------- shared helpers
    private void say(Player p, String key) {
        // Lines go only to server players; any other player gets nothing.
        if (p instanceof ServerPlayer sp) CampaignManager.ghostSays(sp, key);
    }
    private String archKey(String suffix) {
        // Builds a key of the form garbenex.chat.arch.<id>.<suffix>, so each character has its
        // own lines.
        return "garbenex.chat.arch." + archetype().id + "." + suffix;
    }

    /** Run the active character's behaviour for this tick (server).
     *  Returns true to skip the default movement. */
    private boolean characterTick(ServerLevel sl, LivingEntity target, @Nullable Player p, double dist) {
        // Cooldowns count down even when there is no player, so they keep running while it has no
        // player target.
        if (charCd > 0) charCd--;
        if (charCd2 > 0) charCd2--;
        if (flinchCd > 0) flinchCd--;
        if (p == null) return false;
        boolean sees = hasLineOfSight(p);

        switch (archetype()) {

            // 1) CALM: sometimes walks instead of running — and crawls close before the strike
            case CALM -> {
                if (dist > 7) {
                    // A 15-tick slowdown refreshed every 10 ticks keeps it slowed without a break
                    // beyond 7 blocks. Once closer, the effect runs out within 15 ticks.
                    if (tickCount % 10 == 0) addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 0, false, false));
                }
                if (dist < 5 && lungeCd <= 0 && sees) {
                    lungeCd = 140;
                    // Clears the slowdown first so it does not cancel out the Speed III burst.
                    removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 2, false, false)); // explodes forward
                    if (random.nextInt(2) == 0) say(p, archKey("rush"));
                }
                // unnerving: stand still and watch — sustained, unblinking eye contact
                if (charCd <= 0 && dist > 8 && dist < 20 && sees && isWatchedBy(this, p, 20)) {
                    // Cooldown of 400 to 599 ticks before it stares again.
                    charCd = 400 + random.nextInt(200);
                    restrain = 50;
                    getNavigation().stop();
                    playAnim(23);
                    setFlag(1, true);
                    say(p, archKey("watch"));
                    return true;
                }
                // slow regen when it has not been hurt for a while
                if (tickCount % 60 == 0 && getHealth() < getMaxHealth() && tickCount - getLastHurtByMobTimestamp() > 200) {
                    heal(1f);
                }
                archChatter(p, 600);
                return false;
            }

            // 2) NERVOUS: double jabs with a delay (see characterHit) — here they panic and get jumpy
            case NERVOUS -> {
                if (panicTicks > 0) {
                    panicTicks--;
                    // Math.max tops up a short hold every tick without cutting a longer restrain
                    // that is already set.
                    restrain = Math.max(restrain, 3); // anxious pacing: away, then back
                    if (tickCount % 10 == 0) {
                        // Point 8 blocks straight away from the player. If both stand on the same
                        // spot, normalize gives zero and the target is its own position.
                        Vec3 away = position().add(position().subtract(p.position()).normalize().scale(8));
                        getNavigation().moveTo(away.x, away.y, away.z, 1.3);
                    }
                    if (panicTicks == 0) say(p, archKey("back"));
                    return true;
                }
                if (charCd <= 0 && dist < 12 && dist > 2.5) {
                    // Jabs at most every 40 to 89 ticks, and only between 2.5 and 12 blocks away.
                    charCd = 40 + random.nextInt(50);
                    playAnim(21); // jabs at the air/player
                    // jumpy little sidestep
                    sidestep(p, 0.45 + random.nextDouble() * 0.3);
                    if (random.nextInt(4) == 0) archLine(p, 1);
                }
                archChatter(p, 500);
                return false;
            }

            // 3) AGGRESSIVE: a roar that staggers, and it smashes through obstacles
            case AGGRESSIVE -> {
                if (charCd <= 0 && dist < 9 && sees) {
                    // Each point of rage shortens the cooldown by 30 ticks. For example, rage 4
                    // gives 200 to 359 ticks.
                    charCd = 320 + random.nextInt(160) - rage * 30;
                    playAnim(22);
                    playSound(ModSounds.scream(random), 1.6f, 0.55f);
                    // push + slow everyone nearby (including the player)
                    for (Player near : sl.getEntitiesOfClass(Player.class, getBoundingBox().inflate(6),
                                                             pl -> !pl.isSpectator())) {
                        Vec3 push = near.position().subtract(position()).normalize();
                        near.push(push.x * 0.9, 0.35, push.z * 0.9);
                        // Setting hurtMarked makes the server send the new velocity to the client.
                        // Without it, a player's client would not receive the push.
                        near.hurtMarked = true;
                        near.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
                    }
                    say(p, archKey("roar" + random.nextInt(3)));
                    return true;
                }
                if (horizontalCollision) {
                    // smashes through whatever it runs into
                    if (tickCount % 8 == 0) smashAhead(sl, p);
                }
                archChatter(p, 450);
                return false;
            }

            // 4A) PLAYFUL countdown before hide & seek
            case PLAYFUL -> {
                if (countTicks > 0) {
                    countTicks--;
                    getNavigation().stop();
                    restrain = Math.max(restrain, 3); // hold still while it counts
                    // Only the last 200 ticks are announced, once per second. Example: countTicks
                    // 180 gives n = 1, so "count0" plays; countTicks 20 gives "count8"; countTicks
                    // 0 gives n = 10, capped to "count9", and "hs_go" plays right after.
                    if (countTicks % 20 == 0 && countTicks / 20 < 10) {
                        int n = 10 - countTicks / 20;
                        say(p, archKey("count" + Math.min(9, n - 1)));
                        if (getAnim() == 0) playAnim(20);
                    }
                    if (countTicks == 0) {
                        say(p, archKey("hs_go"));
                        restrain = 0;
                        // start the hunt: it looks around the last known spot
                        if (Config.GHOST_SEARCH.get()) {
                            searching = true;
                            seenOnce = true;
                            searchTicks = 0;
                            smsTried = true; // already counting — don't text too
                            // The search centre is 6 blocks from the ghost towards the player, not
                            // the player's own position.
                            lastSeenPos = position().add(
                                position().subtract(p.position()).normalize().scale(-6));
                            // Backdating by 100 ticks makes the sighting count as old from the
                            // start of the search.
                            lastSeenTick = tickCount - 100; // "long ago"
                            searchPoint = null;
                            checked.clear(); // fresh hunt: no spot searched yet
                        }
                    }
                    return true;
                }
                // 4B) PLAYFUL: pops up behind you while you are not looking
                if (charCd <= 0 && dist > 7 && dist < 22 && !isWatchedBy(this, p, 60)) {
                    charCd = 500 + random.nextInt(300);
                    // Aims 3 blocks behind the player on the horizontal plane. Because y is
                    // dropped from the look vector, the offset is shorter than 3 when the player
                    // looks up or down.
                    Vec3 behind = p.position().subtract(p.getLookAngle().multiply(3, 0, 3));
                    BlockPos bp = BlockPos.containing(behind);
                    // Teleports only if its hitbox fits at the target and the block below is
                    // solid. Otherwise it tries again on a later tick, since charCd is already
                    // reset.
                    if (sl.noCollision(this, getBoundingBox().move(behind.subtract(position())))
                        && sl.getBlockState(bp.below()).isSolid()) {
                        teleportTo(behind.x, behind.y, behind.z);
                        setFlag(16, true); waveTicks = 30;
                        playAnim(20);
                        restrain = 25; // pops out before it can be hit
                        say(p, archKey("peek" + random.nextInt(2)));
                        return true;
                    }
                }
                // offer: a game of Hide & Seek (only once, and only by chance)
                if (!asked && dist < 14 && sees && random.nextInt(160) == 0 && p instanceof ServerPlayer sp
                    && !com.garbenex.campaign.ChaseChoice.pending(sp)) {
                    asked = true;
                    restrain = 300;
                    getNavigation().stop();
                    playAnim(20);
                    com.garbenex.campaign.ChaseChoice.ask(sp, this, "hide_seek", archKey("hs_ask"),
                        java.util.List.of("garbenex.choice.hs.yes", "garbenex.choice.hs.no"), -1, 12);
                    return true;
                }
                // Only the long hold set when asking is above 100. The ghost keeps 4 to 10 blocks
                // away while the answer is pending.
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    keepDistance(p, dist, 4, 10);
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 5) CINEPHILE: asks quiz questions mid-chase and remarks when the player climbs above it
            case CINEPHILE -> {
                // Comments at most every 600 ticks when the player stands more than 3.5 blocks
                // above it.
                if (charCd2 <= 0 && p.getY() > getY() + 3.5 && dist < 16) {
                    charCd2 = 600;
                    say(p, archKey("upstairs"));
                }
                // At most two quizzes per ghost, each followed by a 700 to 999 tick cooldown.
                if (quizzes < 2 && charCd <= 0 && dist > 4 && dist < 16 && sees && p instanceof ServerPlayer sp
                    && !ChaseChoice.pending(sp)) {
                    charCd = 700 + random.nextInt(300);
                    quizzes++;
                    restrain = 400;
                    getNavigation().stop();
                    playAnim(24);
                    say(p, archKey("quiz" + random.nextInt(3)));
                    // a random quiz question with shuffled answers
                    int q = random.nextInt(12);
                    String b = "garbenex.dialog.q" + q + ".";
                    java.util.List<String> opts = new java.util.ArrayList<>();
                    int right = ChaseChoice.shuffled(java.util.List.of(b + "0", b + "1", b + "2"), opts, random);
                    ChaseChoice.ask(sp, this, "quiz", "garbenex.dialog.q" + q, opts, right, 15);
                    return true;
                }
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    keepDistance(p, dist, 5, 10);
                    if (getAnim() == 0 && tickCount % 40 == 0) playAnim(24);
                    return true;
                }
                // Once the question is no longer pending but restrain is still running, it hangs
                // back 10 to 18 blocks.
                if (restrain > 0) {
                    keepDistance(p, dist, 10, 18);
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 6) METHODICAL: turns off the lights, closes doors, then strikes calmly
            case METHODICAL -> {
                // snuff out light sources now and then
                if (tickCount % 50 == 0 && dist < 28 && lightsOut < 10) {
                    if (extinguish(sl, p)) {
                        lightsOut++;
                        if (lightsOut == 10 && p instanceof ServerPlayer sp2)
                            com.garbenex.ModAdvancements.award(sp2, "dark_plan");
                        if (lightsOut == 1 || random.nextInt(3) == 0) say(p, archKey("light" + random.nextInt(2)));
                    }
                }
                // closes open doors around the player
                if (tickCount % 100 == 0 && dist < 20) closeDoors(sl, p);
                // waits for darkness before striking
                int light = sl.getMaxLocalRawBrightness(p.blockPosition());
                // Waits only while the player stands at light level 12 or above. methodicalWait
                // counts the ticks spent waiting; at 600 it stops waiting and attacks anyway.
                if (light >= 12 && methodicalWait < 600 && dist > 3 && dist < 14) {
                    methodicalWait++;
                    restrain = Math.max(restrain, 3); // keep its distance while it waits
                    keepDistance(p, dist, 7, 12);
                    if (getAnim() == 0 && random.nextInt(120) == 0) {
                        playAnim(25); say(p, archKey("wait"));
                    }
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 7) MELANCHOLIC: may tell you its story mid-chase; afterwards it either
            // leaves you in peace or attacks anyway.
            case MELANCHOLIC -> {
                if (talkTicks > 0) {
                    talkTicks--;
                    getNavigation().stop();
                    restrain = Math.max(restrain, 3); // stands still while it talks
                    if (getAnim() == 0) playAnim(19);
                    // staged lines, one per 60 ticks remaining
                    if (talkTicks == 160 || talkTicks == 100 || talkTicks == 40) {
                        int line = talkTicks == 160 ? 0 : talkTicks == 100 ? 1 : 2;
                        say(p, archKey("story" + (tags % 2) + "." + line));
                    }
                    if (talkTicks == 0) {
                        playAnim(0);
                        // Even odds between leaving and attacking.
                        if (random.nextInt(2) == 0 && p instanceof ServerPlayer sp2) {
                            // it leaves you in peace
                            say(p, archKey("thanks"));
                            com.garbenex.ModAdvancements.award(sp2, "listener");
                            vanish();
                        } else {
                            // not enough — it attacks anyway
                            say(p, archKey("betray"));
                            playSound(ModSounds.scream(random), 1.3f, 0.8f);
                            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
                            nextHitBonus = 4; // betrayed: one harder strike
                            restrain = 0;
                        }
                    }
                    return true;
                }
                // offer to talk mid-chase
                if (!asked && dist < 12 && sees && random.nextInt(200) == 0 && p instanceof ServerPlayer sp
                    && !com.garbenex.campaign.ChaseChoice.pending(sp)) {
                    asked = true;
                    restrain = 300;
                    getNavigation().stop();
                    playAnim(19);
                    com.garbenex.campaign.ChaseChoice.ask(sp, this, "listen", archKey("ask"),
                        java.util.List.of("garbenex.choice.mel.talk", "garbenex.choice.mel.run"), -1, 15);
                    return true;
                }
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    getNavigation().stop();
                    getLookControl().setLookAt(p, 20, 20);
                    return true;
                }
                if (charCd <= 0 && dist > 10 && random.nextInt(4) == 0) {
                    charCd = 500 + random.nextInt(300);
                    restrain = 60;
                    getNavigation().stop();
                    playAnim(19);
                    say(p, archKey("sigh" + random.nextInt(2)));
                    return true;
                }
                archChatter(p, 550);
                return false;
            }

            default -> { return false; }
        }
    }

    /** Occasional lines: roughly one random line per interval ticks while within 24 blocks. */
    private void archChatter(Player p, int interval) {
        // Rolls every 20 ticks with a 1-in-(interval/20) chance. For example, 500 gives 1 in 25,
        // which averages one line per 500 ticks. Math.max keeps the bound at least 1 when interval
        // is under 20, since nextInt(0) throws.
        if (tickCount % 20 == 0 && distanceToSqr(p) < 24 * 24
            && random.nextInt(Math.max(1, interval / 20)) == 0) {
            archLine(p, 1);
        }
    }

    /** Destroys weak blocks it runs into (doors, fences, gates, trapdoors, glass). */
    private void smashAhead(ServerLevel sl, Player p) {
        // Respects the mobGriefing game rule.
        if (!sl.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return;
        Vec3 dir = p.position().subtract(position()).multiply(1, 0, 1).normalize();
        BlockPos base = BlockPos.containing(getX() + dir.x * 0.9, getY(), getZ() + dir.z * 0.9);
        // Checks both foot and head level, and breaks at most one block per call.
        for (BlockPos bp : new BlockPos[]{ base, base.above() }) {
            BlockState st = sl.getBlockState(bp);
            if (st.is(BlockTags.DOORS) || st.is(BlockTags.FENCES) || st.is(BlockTags.FENCE_GATES)
                || st.is(BlockTags.TRAPDOORS) || st.is(Tags.Blocks.GLASS_BLOCKS) || st.is(Tags.Blocks.GLASS_PANES)) {
                // Unbreakable blocks report -1 and are skipped. Blocks harder than 5 are also
                // skipped.
                if (st.getDestroySpeed(sl, bp) >= 0 && st.getDestroySpeed(sl, bp) <= 5) {
                    sl.destroyBlock(bp, true, this);
                    com.garbenex.world.town.TownRepair.broken(sl, bp);
                    playAnim(22);
                    if (random.nextInt(2) == 0) say(p, archKey("smash"));
                    return;
                }
            }
        }
    }

    /** Snuff out a nearby light. Returns true if it did something. */
    private boolean extinguish(ServerLevel sl, Player p) {
        if (!sl.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return false;
        BlockPos c = p.blockPosition();
        List<BlockPos> found = new ArrayList<>();
        // Scans a 15 × 7 × 15 box around the player, biased upward, which is 1575 positions.
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-7, -2, -7), c.offset(7, 4, 7))) {
            BlockState st = sl.getBlockState(bp);
            if (st.is(net.minecraft.world.level.block.Blocks.TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.WALL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_WALL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.LANTERN)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_LANTERN)) {
                // betweenClosed reuses one mutable position, so each match must be copied before
                // it is stored.
                found.add(bp.immutable());
            } else if (st.is(BlockTags.CANDLES) && st.hasProperty(BlockStateProperties.LIT)
                       && st.getValue(BlockStateProperties.LIT)) {
                found.add(bp.immutable());
            }
        }
        if (found.isEmpty()) return false;
        BlockPos bp = found.get(random.nextInt(found.size()));
        BlockState st = sl.getBlockState(bp);
        // Lit candles are just switched off. Torches and lanterns have no LIT property, so they
        // are broken and drop as items.
        if (st.hasProperty(BlockStateProperties.LIT)) {
            // Flag 3 notifies neighbouring blocks and sends the change to clients.
            sl.setBlock(bp, st.setValue(BlockStateProperties.LIT, false), 3);
        } else {
            sl.destroyBlock(bp, true, this);
            com.garbenex.world.town.TownRepair.broken(sl, bp);
        }
        sl.playSound(null, bp, SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.6f, 1.4f);
        sl.sendParticles(ParticleTypes.SMOKE, bp.getX() + 0.5, bp.getY() + 0.6, bp.getZ() + 0.5,
                         6, 0.1, 0.1, 0.1, 0.01);
        return true;
    }

    /** Close one open door near the player (not the one right next to them). */
    private void closeDoors(ServerLevel sl, Player p) {
        BlockPos c = p.blockPosition();
        // Scans a 17 × 6 × 17 box. Only the lower half is matched, so each door counts once.
        // distSqr > 4 skips doors within 2 blocks of the player.
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-8, -2, -8), c.offset(8, 3, 8))) {
            BlockState st = sl.getBlockState(bp);
            if (st.getBlock() instanceof DoorBlock door
                && st.getValue(DoorBlock.HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                && st.getValue(DoorBlock.OPEN)
                && bp.distSqr(p.blockPosition()) > 4) {
                // Returns after the first door, so at most one door closes per call.
                door.setOpen(this, sl, st, bp.immutable(), false);
                if (random.nextInt(3) == 0) say(p, archKey("door"));
                return;
            }
        }
    }

    // ---------------------------------------------------------------- attack hooks
    /** Extra things that happen when it hits someone (server). */
    private void characterHit(LivingEntity victim) {
        // Does nothing on the client or for a ghost with no character.
        if (!hasCharacter() || !(level() instanceof ServerLevel sl)) return;
        if (nextHitBonus > 0) {
            // pending betrayal strike — hits a touch harder
            victim.hurt(damageSources().mobAttack(this), nextHitBonus);
            // The bonus is used up on the first hit after it is set.
            nextHitBonus = 0;
        }
        Player p = victim instanceof Player pl ? pl : null;
        switch (archetype()) {
            case CALM -> { if (p != null && random.nextInt(4) == 0) say(p, archKey("hit")); }
            case NERVOUS -> {
                // double jab: a second hit arrives 6 ticks later
                if (random.nextInt(2) == 0) {
                    CampaignManager.schedule(sl.getServer(), 6, () -> {
                        // Checks again after the delay, because either entity may have died or
                        // moved more than 3.5 blocks apart.
                        if (isAlive() && victim.isAlive() && distanceToSqr(victim) < 3.5 * 3.5) {
                            // Clears the victim's post-hit invulnerability so the second jab is
                            // not absorbed.
                            victim.invulnerableTime = 0; // let the second jab land
                            victim.hurt(damageSources().mobAttack(this), 2f);
                            swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                        }
                    });
                }
            }
            case AGGRESSIVE -> {
                // rage adds damage and knockback
                if (rage > 0) victim.hurt(damageSources().mobAttack(this), rage * 0.6f);
                Vec3 push = victim.position().subtract(position()).normalize();
                victim.push(push.x * (0.5 + rage * 0.15), 0.3, push.z * (0.5 + rage * 0.15));
                victim.hurtMarked = true;
            }
            case PLAYFUL -> {
                // At most three tags. On the third, tags has just reached 3, so "tag_done" plays
                // instead of a tag line.
                if (tags < 3 && p != null) {
                    tags++;
                    restrain = 80; // keeps off for a while after tagging
                    // it tags you and runs off a few blocks
                    Vec3 away = position().add(position().subtract(victim.position()).normalize().scale(9));
                    getNavigation().moveTo(away.x, away.y, away.z, 1.35);
                    playAnim(20);
                    say(p, archKey(tags < 3 ? "tag" + random.nextInt(3) : "tag_done"));
                }
            }
            case METHODICAL -> {
                // darkness makes it even worse
                if (sl.getMaxLocalRawBrightness(victim.blockPosition()) < 7) {
                    victim.hurt(damageSources().mobAttack(this), 2f);
                    if (p != null && random.nextInt(3) == 0) say(p, archKey("dark"));
                }
            }
            default -> {}
        }
    }

}
