package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Mischief;
import com.garbenex.world.town.TownRepair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/**
 * Breaching, detouring and stalking — the things the ghost does when it can't path to its target.
 *
 * <p>Each time the ghost can't reach the target, this class picks one of:</p>
 * <ul>
 *   <li><b>Window breach</b> — a glass block between us and them goes, with a knife thrown at it.</li>
 *   <li><b>Stairs</b> — a line of oak stairs gets built up towards them.</li>
 *   <li><b>Dig through</b> — a wall comes out, block by block.</li>
 *   <li><b>Blast</b> — a primed charge at the wall, then an explosion.</li>
 *   <li><b>Fire</b> — air next to flammable blocks around the wall gets set alight.</li>
 *   <li><b>Detour</b> — go somewhere around the target instead.</li>
 * </ul>
 *
 * <p>Block-changing options are gated behind griefing and the flags in {@link Config}.</p>
 */
final class GhostBreach {

    /**
     * INTERCEPT, FEINT and RETREAT come only from tactics(). WAIT only follows a fire.
     */
    private enum Mode { NONE, WINDOW, STAIRS, DIG, BLAST, FIRE, DETOUR, WAIT,
                        INTERCEPT, FEINT, RETREAT }

    private static final long SAY_COOLDOWN = 800;  // ticks between repeats of the same line
    /**
     * Caps the climb at 12 blocks.
     */
    private static final int  MAX_STAIRS = 12;

    private final GhostfaceEntity g;

    private Mode mode = Mode.NONE;
    private int timer;
    /**
     * The first evaluation happens 20 ticks after creation.
     */
    private int evalCd = 20;
    @Nullable private BlockPos spot;

    // Dig state. A queue, because a doorway is two blocks tall and the second one
    // should start crumbling the instant the first is gone.
    private final List<BlockPos> digQueue = new ArrayList<>();
    private int digTicks;
    private int digTotal;
    // Stair state.
    private Direction stairDir = Direction.NORTH;
    @Nullable private BlockPos stairBase;
    private int stairStep;
    private int stairNeed;

    private int blockedStreak;
    private boolean lightsDone;   // lights get tried at most once per blocked stretch
    private boolean callDone;
    // One line per *kind* of thing he does, not per instance.
    private final Map<String, Long> said = new HashMap<>();

    // Tactics: reading the player's movement rather than just the path.
    @Nullable private Vec3 lastTargetPos;
    private long lastTargetTime;
    private Vec3 targetVel = Vec3.ZERO;
    /**
     * Ticks until the first feint is allowed. It drains only during evaluations.
     */
    private int feintCd = 1200;
    private int lureCd = 600;
    private boolean retreated;

    GhostBreach(GhostfaceEntity g) { this.g = g; }

    boolean active() { return mode != Mode.NONE; }

    /** Drops the current behaviour and clears any dig progress shown. */
    void reset() {
        // Clears the crack overlay, which is keyed by the ghost's entity id. Only DIG draws one.
        if (spot != null && g.level() instanceof ServerLevel sl && mode == Mode.DIG) {
            sl.destroyBlockProgress(g.getId(), spot, -1);
        }
        mode = Mode.NONE;
        spot = null;
        digQueue.clear();
        stairBase = null;
    }

    /**
     * @return true while breach behaviour owns movement for this tick.
     */
    boolean tick(LivingEntity target, double dist) {
        if (!(g.level() instanceof ServerLevel sl) || !Config.GHOST_BREACH.get()
                || g.isCuffed() || g.getTags().contains("decoy") || !target.isAlive()) {
            reset();
            return false;
        }

        if (mode != Mode.NONE) {
            // The person walked off. Breach is for barricades, not for solving hide-and-seek.
            if (dist > 40 && mode != Mode.RETREAT && mode != Mode.FEINT) { reset(); return false; }
            return run(sl, target);
        }

        // This countdown only runs while no behaviour is active. Finished behaviours set it low so
        // the next evaluation comes sooner.
        if (--evalCd > 0) return false;
        evalCd = 20;

        // Target velocity per tick, sampled once per evaluation.
        Vec3 now = target.position();
        // Positions are sampled once per evaluation, so the difference divided by the ticks
        // since the last sample is blocks per tick: moving 4 blocks over 20 ticks gives 0.2. The
        // first sample has nothing to compare with and reads as standing still.
        long nowTime = sl.getGameTime();
        targetVel = lastTargetPos == null ? Vec3.ZERO : now.subtract(lastTargetPos).scale(1.0 / (nowTime - lastTargetTime));
        lastTargetPos = now;
        lastTargetTime = nowTime;
        // The cooldowns count in ticks and only drain while evaluating, 20 per evaluation.
        feintCd = Math.max(0, feintCd - 20);
        lureCd = Math.max(0, lureCd - 20);

        if (tactics(sl, target, dist)) return true;
        // Tactics run before this cut-off because their own ranges reach 26 blocks.
        if (dist > 28) { blockedStreak = 0; return false; }

        Path path = g.getNavigation().createPath(target, 1);
        if (path != null && path.canReach()) {
            blockedStreak = 0;
            lightsDone = false;   // each new foothold gets to try the lights once
            callDone = false;
            return false;
        }

        blockedStreak++;
        // Two failed path checks in a row, about 40 ticks, are needed before acting, so a single
        // miss changes nothing.
        if (blockedStreak < 2) return false;
        decide(sl, target);
        return mode != Mode.NONE;
    }

    // --------------------------------------------------------------------------------- decision

    private void decide(ServerLevel sl, LivingEntity target) {
        boolean grief = Mischief.griefing(sl);
        double dy = target.getY() - g.getY();
        double h = Math.sqrt(Mth.square(target.getX() - g.getX())
                + Mth.square(target.getZ() - g.getZ()));

        // Glass in the way plus a knife: the cheapest breach there is.
        BlockHitResult bhr = sl.clip(new ClipContext(g.getEyePosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, g));
        // The ray runs eye to eye, so only glass in the direct sight line counts, and only within
        // 14 blocks.
        if (grief && bhr.getType() == HitResult.Type.BLOCK
                && isGlass(sl.getBlockState(bhr.getBlockPos())) && bhr.getLocation().distanceTo(g.getEyePosition()) < 14) {
            start(Mode.WINDOW, bhr.getBlockPos(), 34);
            g.getNavigation().stop();
            return;
        }

        // They're well above us and not far off. Build.
        if (grief && dy >= 2.5 && h < 16) {
            Direction d = Direction.getNearest(target.getX() - g.getX(), 0, target.getZ() - g.getZ());
            stairDir = d;
            stairBase = g.blockPosition();
            stairStep = 0;
            // One stair per block of height, rounded up and capped at 12, so a 4.3-block rise
            // gives 5 steps.
            stairNeed = Math.min(MAX_STAIRS, Mth.ceil(dy));
            start(Mode.STAIRS, null, 600);
            say(target, "stairs");
            return;
        }

        if (h < 14 && Math.abs(dy) < 3) {
            say(target, "barricade");
            knock(sl);
            extras(sl, target, grief);

            BlockPos wall = firstSolid(sl, target);
            int roll = g.getRandom().nextInt(100);

            // Early on (sometimes), when griefing is off, or when there is nothing to break — go round.
            if (blockedStreak <= 3 && roll < 30 || !grief || wall == null) {
                detour(target);
            } else if (roll >= 65 && (Config.CAN_BLOW_DOORS.get() || Config.CAN_SET_FIRE.get())) {
                // True for rolls under 85 when blasts are allowed, or whenever fire is not
                // allowed.
                if (roll < 85 && Config.CAN_BLOW_DOORS.get() || !Config.CAN_SET_FIRE.get()) {
                    start(Mode.BLAST, wall, 50);
                    g.getNavigation().stop();
                    sl.playSound(null, wall, SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 1, 1);
                    say(target, "blast");
                } else {
                    start(Mode.FIRE, wall, 30);
                    g.getNavigation().stop();
                    say(target, "fire");
                }
            } else {
                startDig(sl, target, wall);
            }
        }
    }

    private void start(Mode m, @Nullable BlockPos spot, int timeout) {
        mode = m;
        // Stored immutable so that a mutable position passed in cannot shift later.
        this.spot = spot == null ? null : spot.immutable();
        this.timer = timeout;
    }

    // ----------------------------------------------------------------------------------- running

    private boolean run(ServerLevel sl, LivingEntity target) {
        timer--;

        switch (mode) {
            case WINDOW -> window(sl, target);
            case STAIRS -> stairs(sl, target);
            case DIG -> dig(sl, target);
            case BLAST -> blast(sl);
            case FIRE -> fire(sl, target);
            case DETOUR, WAIT -> {
                // Re-issue the move every two seconds; finish on arrival or timeout.
                if (timer % 40 == 0 && spot != null) {
                    g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                            mode == Mode.WAIT ? 0.8 : 1.15);
                }
                g.getLookControl().setLookAt(target);
                // A squared distance of 2.5 is about 1.6 blocks.
                if (timer <= 0 || spot != null && g.distanceToSqr(Vec3.atBottomCenterOf(spot)) < 2.5) {
                    reset();
                    evalCd = 5;
                }
            }
            case INTERCEPT -> {
                if (timer % 10 == 0 && spot != null) {
                    // Keep re-aiming at the cut-off point, at a run.
                    g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 1.45);
                }
                // 12.25 is 3.5 squared. The intercept ends within 3.5 blocks of the target or
                // about 1.4 of the cut-off point.
                if (timer <= 0 || g.distanceToSqr(target) < 12.25 || spot != null && g.distanceToSqr(Vec3.atBottomCenterOf(spot)) < 2.0) {
                    reset();
                    evalCd = 10;
                }
            }
            case FEINT -> feint(sl, target);
            case RETREAT -> retreat(sl, target);
            default -> reset();
        }

        // A breach that has run far past its timeout is stuck; hand back to the normal goal.
        if (mode != Mode.NONE && timer <= -800) reset();
        return mode != Mode.NONE;
    }

    // ------------------------------------------------------------------------------- the methods

    private void window(ServerLevel sl, LivingEntity target) {
        if (spot == null) { reset(); return; }
        g.getLookControl().setLookAt(Vec3.atCenterOf(spot));

        // run() decrements before calling, so with a timeout of 34 these fire 4, 12 and 18 ticks
        // in.
        if (timer == 30) g.playAnim(3);
        if (timer == 22) {
            ThrownKnifeEntity k = new ThrownKnifeEntity(sl, g, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
            Vec3 to = Vec3.atCenterOf(spot).subtract(k.position());
            // Aim is raised by 8% of the horizontal distance to offset the knife's drop, so 10
            // blocks away lifts it by 0.8.
            k.shoot(to.x, to.y + to.horizontalDistance() * 0.08, to.z, 1.8f, 0.5f);
            sl.addFreshEntity(k);
            g.swing(InteractionHand.MAIN_HAND);
            g.playSound(ModSounds.KNIFE_THROW.get(), 1, 0.9f);
        }
        // The glass goes on this tick whether or not the knife landed.
        if (timer == 16) {
            shatter(sl, spot);
            say(target, "window");
        }
        if (timer <= 0) {
            g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 1.3);
            reset();
            evalCd = 4;
        }
    }

    private void shatter(ServerLevel sl, BlockPos hit) {
        // Take out the glass above and below the hit block too.
        for (int dy = -1; dy <= 1; dy++) {
            BlockPos p = hit.above(dy);
            if (isGlass(sl.getBlockState(p))) {
                sl.destroyBlock(p, false, g);
                TownRepair.broken(sl, p);
            }
        }
        sl.playSound(null, hit, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.4f, 0.8f);
    }

    private void stairs(ServerLevel sl, LivingEntity target) {
        if (stairBase == null) { reset(); return; }
        if (stairStep >= stairNeed) { reset(); evalCd = 3; return; }
        // One stair every 7 ticks, so 12 stairs take at least 84 ticks of the 600-tick budget.
        if (timer % 7 != 0) return;

        // Step n sits n + 1 blocks out and n blocks up, so each stair is one up and one along from
        // the last.
        BlockPos next = stairBase.relative(stairDir, stairStep + 1).above(stairStep);
        BlockState cur = sl.getBlockState(next);

        // Replaceable, with two blocks of headroom above it.
        if (cur.canBeReplaced() && free(sl, next.above()) && free(sl, next.above(2))) {
            sl.setBlock(next, Blocks.OAK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, stairDir), 3);
            sl.playSound(null, next, SoundEvents.WOOD_PLACE, SoundSource.HOSTILE, 1, 0.9f);
            g.swing(InteractionHand.MAIN_HAND);
            // Aims at the top of the new stair so he climbs as it is built.
            g.getNavigation().moveTo(next.getX() + 0.5, next.getY() + 1, next.getZ() + 0.5, 1.0);
            stairStep++;
            return;
        }

        // The thing in our way: glass gets the knife, anything else soft enough gets dug.
        BlockPos wall = !cur.canBeReplaced() ? next : !free(sl, next.above()) ? next.above() : next.above(2);
        if (isGlass(sl.getBlockState(wall))) {
            // Any change of mode here abandons the staircase, because the reset that ends the
            // window or the dig clears stairBase.
            start(Mode.WINDOW, wall, 34);
        } else if (breakable(sl, wall)) {
            digQueue.clear();
            digQueue.add(wall.immutable());
            if (!free(sl, wall.above()) && breakable(sl, wall.above())) digQueue.add(wall.above().immutable());
            say(target, "wall");
            nextDig(sl);
        } else {
            detour(target);
        }
    }

    // ----------------------------------------------------------------------------------- digging

    private void startDig(ServerLevel sl, LivingEntity target, BlockPos first) {
        digQueue.clear();
        digQueue.add(first.immutable());
        // Make the opening two blocks tall: the block above, or else the one below if it's above our feet.
        if (breakable(sl, first.above()) && !free(sl, first.above())) {
            digQueue.add(first.above().immutable());
        } else if (breakable(sl, first.below()) && !free(sl, first.below())
                && first.getY() > g.getBlockY()) {
            digQueue.add(first.below().immutable());
        }
        say(target, "dig");
        nextDig(sl);
    }

    private void nextDig(ServerLevel sl) {
        // Skip blocks already gone; stop at the first one that can't be broken.
        while (!digQueue.isEmpty()) {
            // First in, first out. An unbreakable block ends the loop, and the reset below drops
            // the rest of the queue.
            BlockPos p = digQueue.remove(0);
            if (!free(sl, p)) {
                if (!breakable(sl, p)) break;
                // Dig time grows with hardness and is clamped to 25..110 ticks. Hardness 2 gives
                // 25 + 36 = 61 ticks; hardness 5 or more hits the 110 cap.
                digTotal = Mth.clamp(25 + (int) (sl.getBlockState(p).getDestroySpeed(sl, p) * 18), 25, 110);
                digTicks = 0;
                // Each block gets a fresh 400-tick budget.
                start(Mode.DIG, p, 400);
                g.getNavigation().stop();
                return;
            } else {
                continue;
            }
        }
        // Nothing left to dig.
        reset();
        evalCd = 3;
    }

    private void dig(ServerLevel sl, LivingEntity target) {
        if (spot == null) { reset(); return; }
        if (timer <= 0) { reset(); evalCd = 3; return; }
        // Something else removed it, so clear the cracks and go on to the next block.
        if (free(sl, spot)) {
            sl.destroyBlockProgress(g.getId(), spot, -1);
            nextDig(sl);
            return;
        }
        // Reach is 3.2 blocks from the block centre.
        if (g.distanceToSqr(Vec3.atCenterOf(spot)) > 3.2 * 3.2) {
            // Not at it yet — close in, then come back to this block next tick.
            if (timer % 20 == 0) g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 1.1);
            return;
        }
        g.getNavigation().stop();
        g.getLookControl().setLookAt(Vec3.atCenterOf(spot));

        digTicks++;
        if (digTicks % 6 == 0) {
            g.swing(InteractionHand.MAIN_HAND);
            BlockState s = sl.getBlockState(spot);
            sl.playSound(null, spot, s.getSoundType(sl, spot, g).getHitSound(), SoundSource.HOSTILE, 1, 0.8f);
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, s),
                    spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
        }
        // Crack stage 0..9 follows progress, so 30 of 61 ticks gives stage 4. The min keeps the
        // stage at 9 on the final tick, where the integer maths would give 10.
        sl.destroyBlockProgress(g.getId(), spot, Math.min(9, digTicks * 10 / digTotal));
        if (digTicks >= digTotal) {
            sl.destroyBlockProgress(g.getId(), spot, -1);
            sl.destroyBlock(spot, true, g);   // breaks for real, with drops
            TownRepair.broken(sl, spot);
            nextDig(sl);
        }
    }

    private void blast(ServerLevel sl) {
        if (spot == null) { reset(); return; }
        sl.sendParticles(ParticleTypes.SMOKE, spot.getX() + 0.5, spot.getY() + 0.8, spot.getZ() + 0.5,
                2, 0.15, 0.2, 0.15, 0.01);
        // run() decrements first, so the step back comes 20 ticks into the 50-tick fuse and the
        // blast 30 ticks after that.
        if (timer == 30) {
            // Step back from the charge before it goes off.
            Vec3 away = g.position().subtract(Vec3.atCenterOf(spot)).normalize().scale(4);
            g.getNavigation().moveTo(g.getX() + away.x, g.getY(), g.getZ() + away.z, 1.2);
        }
        if (timer <= 0) {
            // Power 2.3 with no fire. The MOB interaction leaves block damage to the mob-griefing
            // rule.
            sl.explode(g, spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5,
                    2.3f, false, Level.ExplosionInteraction.MOB);
            reset();
            evalCd = 10;
        }
    }

    private void fire(ServerLevel sl, LivingEntity target) {
        if (spot == null) { reset(); return; }
        g.getLookControl().setLookAt(Vec3.atCenterOf(spot));
        if (timer == 20) {
            // Light a few random air blocks that sit next to something flammable.
            int lit = 0;
            // A 7×5×7 box from one below the wall to three above it. Each air cell has a 1-in-3
            // chance, and at most 6 are lit.
            for (BlockPos p : BlockPos.betweenClosed(spot.offset(-3, -1, -3), spot.offset(3, 3, 3))) {
                if (lit >= 6) break;
                if (!sl.isLoaded(p) || !sl.getBlockState(p).isAir() || g.getRandom().nextInt(3) != 0) continue;
                for (Direction d : Direction.values()) {
                    BlockPos n = p.relative(d);
                    if (sl.getBlockState(n).isFlammable(sl, n, d.getOpposite())) {
                        // Flag 11 is 1 | 2 | 8: neighbour updates, client sync and immediate
                        // re-render.
                        sl.setBlock(p, BaseFireBlock.getState(sl, p), 11);
                        TownRepair.broken(sl, p);
                        lit++;
                        break;
                    }
                }
            }
            g.swing(InteractionHand.MAIN_HAND);
            sl.playSound(null, spot, SoundEvents.FLINTANDSTEEL_USE, SoundSource.HOSTILE, 1, 0.9f);
            if (lit == 0) {
                // Nothing caught: dig through instead.
                startDig(sl, target, spot);
                return;
            }
        }
        if (timer <= 0) {
            // Afterwards he moves slowly to a spot 7 blocks from the target on its far side and
            // waits there up to 240 ticks.
            spot = ring(target, 7);
            start(Mode.WAIT, spot, 240);
        }
    }

    // -------------------------------------------------------------------------------- tactics

    /**
     * The game, as opposed to the pathfinding. Each of these has to pass a cooldown or one-off flag,
     * a situational read of the *target*, and mostly a dice roll.
     */
    private boolean tactics(ServerLevel sl, LivingEntity target, double dist) {
        if (!(target instanceof Player p) || g.isRare()) return false;

        // Playing wounded: once, below a quarter of his health, he pulls back and heals.
        if (!retreated && g.getHealth() < g.getMaxHealth() * 0.25f && dist < 20) {
            retreated = true;
            spot = away(target, 18);
            start(Mode.RETREAT, spot, 140);
            g.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 1));
            g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 140, 1));
            say(target, "retreat");
            return true;
        }

        boolean sees = g.hasLineOfSight(target);
        Vec3 toG = g.position().subtract(target.position());
        double speed = targetVel.horizontalDistance();

        // Cutting them off: head for where they're running to, not where they are.
        if (sees && dist > 7 && dist < 20 && speed > 0.12
                && targetVel.dot(toG.scale(-1)) > 0 && g.getRandom().nextInt(3) == 0) {
            // Leads by min(30, 1.6 × dist) ticks of their horizontal motion. At 15 blocks and 0.2
            // per tick that is 24 ticks, 4.8 blocks ahead.
            Vec3 lead = target.position().add(targetVel.multiply(1, 0, 1).scale(Math.min(30, dist * 1.6)));
            BlockPos at = ground(BlockPos.containing(lead));
            if (at != null) {
                start(Mode.INTERCEPT, at, 50);
                g.getNavigation().moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 1.45);
                say(target, "cut");
                return true;
            }
        }

        // The feint. Only when they're looking straight at us.
        if (feintCd <= 0 && sees && dist > 10 && dist < 26 && g.getRandom().nextInt(20) == 0) {
            Vec3 look = p.getViewVector(1);
            // A dot above 0.93 means he sits within about 22 degrees of the centre of their view.
            if (look.dot(toG.normalize()) > 0.93) {
                feintCd = 3600;
                spot = away(target, 16);
                start(Mode.FEINT, spot, 100);
                g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0.9);
                return true;
            }
        }

        // The lure. Still and unseen: fake door noises from beyond them, away from us.
        if (lureCd <= 0 && !sees && dist > 8 && dist < 24 && speed < 0.03 && g.getRandom().nextInt(6) == 0) {
            lureCd = 1800;
            // Six blocks past the target, on the side away from the ghost.
            Vec3 far = target.position().add(toG.normalize().scale(-6));
            BlockPos fp = BlockPos.containing(far);
            for (int i = 0; i < 3; i++) {
                // The loop variable is not effectively final, so the lambda takes a copy. Sounds
                // land at 0, 12 and 24 ticks with the door closing in the middle, then a footstep
                // at 40.
                int k = i;
                CampaignManager.schedule(sl.getServer(), i * 12, () ->
                        sl.playSound(null, fp, k == 1 ? SoundEvents.WOODEN_DOOR_CLOSE
                                : SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 0.9f, 0.8f));
            }
            CampaignManager.schedule(sl.getServer(), 40,
                    () -> sl.playSound(null, fp, SoundEvents.GRASS_STEP, SoundSource.HOSTILE, 1f, 0.7f));
            return false;   // the goal keeps stalking — the lure is a sound, not a plan
        }
        return false;
    }

    private void feint(ServerLevel sl, LivingEntity target) {
        if (timer % 20 == 0 && spot != null) {
            g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0.9);
        }
        if (timer <= 0) {
            // The teleport only happens if he is out of their sight when the 100-tick walk ends.
            if (target instanceof Player p && !g.hasLineOfSight(target)
                    && g.teleportNear(p, 3, 5, true)) {
                // The payoff: out of sight, then suddenly close with a breath.
                sl.playSound(null, g.blockPosition(), ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 1, 0.8f);
                say(target, "feint");
            }
            reset();
            evalCd = 20;
        }
    }

    private void retreat(ServerLevel sl, LivingEntity target) {
        if (timer % 20 == 0 && spot != null) {
            g.getNavigation().moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 1.3);
        }
        if (timer <= 0) {
            if (target instanceof Player p && g.teleportNear(p, 4, 7, true)) {
                say(target, "back");
            }
            reset();
            evalCd = 20;
        }
    }

    /** A point r blocks from us, directly away from the target, on solid ground if one is found. */
    private BlockPos away(LivingEntity target, int r) {
        Vec3 dir = g.position().subtract(target.position()).multiply(1, 0, 1);
        // Standing on the target gives no direction, so fall back to +x.
        if (dir.lengthSqr() < 0.01) dir = new Vec3(1, 0, 0);
        Vec3 p = g.position().add(dir.normalize().scale(r));
        BlockPos at = ground(BlockPos.containing(p));
        return at != null ? at : BlockPos.containing(p);
    }

    @Nullable
    private BlockPos ground(BlockPos p) {
        Level level = g.level();
        // Ten cells top-down, highest standing spot first. Any unloaded cell on the way means no
        // answer at all.
        for (int dy = 4; dy >= -5; dy--) {
            BlockPos q = p.above(dy);
            if (!level.isLoaded(q)) return null;
            if (level.getBlockState(q.below()).isFaceSturdy(level, q.below(), Direction.UP)
                    && free(level, q) && free(level, q.above())) {
                return q;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------ helpers

    private void detour(LivingEntity target) {
        spot = ring(target, 5 + g.getRandom().nextInt(4));
        start(Mode.DETOUR, spot, 180);
        say(target, "detour");
    }

    /** A spot ~r blocks from the target, roughly on its far side from us, with room to stand. */
    private BlockPos ring(LivingEntity target, int r) {
        Vec3 from = g.position().subtract(target.position());
        // atan2 gives the angle from the target towards the ghost. Adding pi flips it to the far
        // side, then it is spread by up to 1.1 radians (about 63 degrees) either way.
        double base = Math.atan2(from.z, from.x) + Math.PI;   // opposite side = "around the building"
        double a = base + (g.getRandom().nextDouble() - 0.5) * 2.2;
        int x = Mth.floor(target.getX() + Math.cos(a) * r);
        int z = Mth.floor(target.getZ() + Math.sin(a) * r);
        BlockPos p = BlockPos.containing(x, target.getY(), z);

        // Top-down, so the highest standing spot wins. An unloaded cell ends the scan and the raw
        // point is used.
        for (int dy = 4; dy >= -4; dy--) {
            BlockPos q = p.above(dy);
            if (!g.level().isLoaded(q)) break;
            if (g.level().getBlockState(q.below()).isFaceSturdy(g.level(), q.below(), Direction.UP)
                    && free(g.level(), q) && free(g.level(), q.above())) {
                return q;
            }
        }
        return p;   // the navigator will sort out the rest
    }

    /** The nearest breakable thing in a straight line between us and them, at leg or body height. */
    @Nullable
    private BlockPos firstSolid(ServerLevel sl, LivingEntity target) {
        // Leg height first. An unbreakable hit there still lets the body-height ray find
        // something.
        for (double h : new double[]{0.5, 1.4}) {
            Vec3 a = g.position().add(0, h, 0);
            Vec3 b = target.position().add(0, h, 0);
            BlockHitResult hr = sl.clip(new ClipContext(a, b, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, g));
            if (hr.getType() == HitResult.Type.BLOCK && breakable(sl, hr.getBlockPos())) {
                return hr.getBlockPos().immutable();
            }
        }
        return null;
    }

    private void knock(ServerLevel sl) {
        BlockPos at = g.blockPosition();
        // Three knocks 9 ticks apart, at the spot he stood on when he knocked.
        for (int i = 0; i < 3; i++) {
            int d = i * 9;
            CampaignManager.schedule(sl.getServer(), d, () ->
                    sl.playSound(null, at, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE,
                            0.9f, 0.7f + g.getRandom().nextFloat() * 0.2f));
        }
    }

    // ------------------------------------------------------------------- what else he does while at it

    /**
     * Sometimes knocks out a few torches and lanterns around the target, and sometimes rings a
     * phone near them. Each at most once per blocked stretch.
     */
    private void extras(ServerLevel sl, LivingEntity target, boolean grief) {
        // Up to four light sources near the target.
        if (grief && Config.CAN_BREAK_LIGHTS.get() && !lightsDone && g.getRandom().nextInt(100) < 35) {
            // Set before the scan, so an empty sweep also spends it. It clears again only when a
            // path is found.
            lightsDone = true;
            int out = 0;
            BlockPos c = target.blockPosition();
            // A 15×7×15 box around the target, from two below to four above its feet.
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-7, -2, -7), c.offset(7, 4, 7))) {
                if (out >= 4) break;
                if (!sl.isLoaded(p)) continue;
                BlockState s = sl.getBlockState(p);
                if (s.is(Blocks.TORCH) || s.is(Blocks.WALL_TORCH) || s.is(Blocks.LANTERN)
                        || s.is(Blocks.SOUL_LANTERN) || s.is(Blocks.SOUL_TORCH) || s.is(Blocks.SOUL_WALL_TORCH)) {
                    sl.destroyBlock(p, true, g);
                    TownRepair.broken(sl, p);
                    out++;
                }
            }
            if (out > 0) say(target, "lights");
        }

        // Ring a nearby phone that isn't already ringing.
        if (!callDone && target instanceof ServerPlayer sp && g.getRandom().nextInt(100) < 40) {
            // Set before the search, so a stretch with no phone nearby still uses up its one try.
            callDone = true;
            PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(sp, 16);
            if (phone != null && !phone.isRinging()) {
                phone.startRinging(sl, phone.getBlockPos(), 1, 1);
            }
        }
    }

    /**
     * Sends a line to the target, and to any other player within 24 blocks of the ghost, unless the
     * same kind of line was said recently.
     */
    private void say(LivingEntity target, String line) {
        if (!(target instanceof ServerPlayer sp)) return;
        long now = g.level().getGameTime();
        Long last = said.get(line);
        if (last != null && now - last < SAY_COOLDOWN) return;
        said.put(line, now);
        // The suffix picks one of three variants, rolled separately for each listener. The
        // cooldown is per key and shared by all listeners.
        CampaignManager.ghostSays(sp, "garbenex.breach." + line + g.getRandom().nextInt(3));
        // Earshot, not aggro.
        for (var o : g.level().players()) {
            if (o != sp && o instanceof ServerPlayer p && o.distanceToSqr(g) < 24 * 24) {
                CampaignManager.ghostSays(p, "garbenex.breach." + line + g.getRandom().nextInt(3));
            }
        }
    }

    static boolean isGlass(BlockState s) {
        return s.is(Tags.Blocks.GLASS_BLOCKS) || s.is(Tags.Blocks.GLASS_PANES);
    }

    /** Room to stand in: nothing there, or something he could step through if he had to. */
    private static boolean free(Level level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        // Replaceable or collision-free blocks count as open space.
        return s.isAir() || s.canBeReplaced() || s.getCollisionShape(level, p).isEmpty();
    }

    /**
     * Loaded, not air, hardness between 0 and 6, not wither- or dragon-immune, and without a block entity.
     */
    private static boolean breakable(Level level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        if (s.isAir() || !level.isLoaded(p)) return false;
        float h = s.getDestroySpeed(level, p);
        // Unbreakable blocks report a negative hardness. Block entities are excluded, so
        // containers and phone blocks are never dug.
        return h >= 0 && h <= 6
                && !s.is(BlockTags.WITHER_IMMUNE)
                && !s.is(BlockTags.DRAGON_IMMUNE)
                && level.getBlockEntity(p) == null;
    }
}
