/*
 * Runs a per-resident daily-life state machine on the server: tick refreshes cached town and
 * danger flags, checks whether the resident may act, and then either picks a new plan or advances
 * the current one. choose scans nearby blocks for furniture and appliances, weighs plans by time
 * of day and what it found, and starts walking (stage 1) or acting at once (stage 2). step moves a
 * walker on to arrive once in reach, then runs the per-plan acting logic until its deadline, and
 * stop dismounts, switches things off, clears props and schedules the next rest. All progress
 * lives in the State held as mob.life. Conversations write into the partner's State too, so both
 * residents' partner fields must point at each other for a talk to continue.
 */
package com.garbenex.world.town;

import com.garbenex.Config;
import com.garbenex.ModAppliances;
import com.garbenex.ModContent;
import com.garbenex.ModFurniture;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.appliance.FridgeBlock;
import com.garbenex.block.appliance.TvBlock;
import com.garbenex.block.appliance.TvBlockEntity;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.VillagerMind;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Everyday village life for residents: they go to chairs and couches, watch television, cook
 * at stoves, open fridges, wash their hands and sit on the toilet, talk to each other, and
 * use the phone.
 */
public final class ResidentActivities {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ResidentActivities() {}

    /**
     * Per-resident routine state, kept as the resident's life field. It is read and written by
     * this class's tick code, and a partner's instance is changed during conversations and in
     * stop.
     */
    public static final class State {
        /**
         * choose sets stage 1 through goSit, goStand or startTalk, or goes straight to 2 for a
         * stand-around moment; busy only tests that stage is nonzero.
         */
        int stage;             // 0 none, 1 walking, 2 acting
        /**
         * Holds one of the P_ plan constants, or 0 when idle; the acting switch in step dispatches
         * on it.
         */
        int plan;
        /**
         * The seat or standing block being walked to; for the toilet plan it is also the position
         * flushed at the end.
         */
        @Nullable BlockPos target;
        /**
         * The block faced while acting; for cook, sink and fridge it is also the appliance
         * switched on and off, and for TV plans it is the TV whose channel is read and changed.
         */
        @Nullable BlockPos look;
        /**
         * UUID of the conversation partner, resolved again every tick by partner(); a talk stays
         * valid only while both sides name each other.
         */
        @Nullable UUID partner;
        long until;            // current stage deadline
        long next;             // earliest next plan
        /**
         * End of a seated session, set on arrival to 500 to 999 ticks ahead; sitting stops the
         * routine once it passes.
         */
        long sitUntil;
        long subUntil;         // next sub-action within a seated session (eat/read/drink)
        /**
         * Cached result of the town lookup, refreshed every 200 ticks; choose only starts routines
         * while inTown is true.
         */
        long townCheck;
        boolean inTown;
        /**
         * Cached flag for a visible, living Ghostface nearby, refreshed every 40 ticks; a true
         * value makes allowed refuse.
         */
        long dangerCheck;
        boolean danger;
        /**
         * -1 means no dialogue, a value of 0 or more is the dialogue set this resident drives, and
         * -2 marks a seated neighbour who was recruited into someone else's talk, so it neither
         * starts its own nor runs talking.
         */
        int dialogue = -1;
        /**
         * Index of the next conversation line, 0 to 2, with 3 meaning the closing gesture; the
         * phone plan reuses it as a said-once flag.
         */
        int line;
        /**
         * Game time when the next conversation or phone line may be spoken.
         */
        long nextLine;
        boolean fear;          // the conversation uses the fear dialogue set
        /**
         * Food produced by cooking or the fridge, handed to the resident on the first sub-action
         * of the following meal or snack and then cleared.
         */
        ItemStack carry = ItemStack.EMPTY;
        int after;
        /**
         * Game time of the last say call, used by its cooldown check.
         */
        long saidAt;
        /**
         * True whenever any routine, walking or acting, is in progress.
         */
        public boolean busy() {
            return stage != 0;
        }
        /**
         * Clears the routine fields without stop's side effects: no dismounting, no appliance
         * switching, no partner unlinking, and the timers such as next and until are kept.
         */
        public void reset() {
            stage = 0;
            plan = 0;
            partner = null;
            dialogue = -1;
            target = null;
            look = null;
            carry = ItemStack.EMPTY;
        }
    }

    /**
     * Action codes passed to ResidentEntity.setAction and read back through action(); effects uses
     * them to choose particles and sounds for each tick.
     */
    public static final int ACT_NONE = 0, ACT_EAT = 1, ACT_DRINK = 2, ACT_TALK = 3,
        ACT_READ = 4, ACT_COOK = 5, ACT_WASH = 6, ACT_PHONE = 7, ACT_WAVE = 8, ACT_LAUGH = 9;

    /**
     * Plan codes double as indices into the weight array in choose, so each must stay below its
     * length of 11. P_LISTEN gets no weight and is only given to the passive partner in startTalk.
     */
    private static final int P_MEAL = 1, P_TV = 2, P_COOK = 3, P_FRIDGE = 4, P_SINK = 5,
        P_TOILET = 6, P_TALK = 7, P_PHONE = 8, P_SNACK = 9, P_LISTEN = 10;

    /**
     * Number of dialogue sets. Keys are built as prefix, index, then a, b or c, so translations
     * must exist for every index below these counts.
     */
    private static final int TALKS = 24, FEAR_TALKS = 8;

    /**
     * Server-only entry point per resident tick. The order matters: the danger cache must be fresh
     * before allowed reads it, and choose or step only run when allowed passes.
     */
    public static void tick(ResidentEntity mob) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }
        State s = mob.life;
        long now = level.getGameTime();
        // The town lookup is cached for 200 ticks, so arriving in or leaving a town can take up to
        // that long to register.
        if (now >= s.townCheck) {
            s.townCheck = now + 200;
            s.inTown = TownData.townAt(level, mob.blockPosition()) != null;
        }
        // Looks for Ghostfaces within the bounding box grown by 14 blocks; because this is cached
        // for 40 ticks, an approaching one can take up to 40 ticks to interrupt a routine.
        if (now >= s.dangerCheck) {
            s.dangerCheck = now + 40;
            s.danger = !level.getEntitiesOfClass(GhostfaceEntity.class,
                mob.getBoundingBox().inflate(14), g -> g.isAlive()
                    && !g.isInvisible()).isEmpty();
        }
        // A routine interrupted here stops abruptly, which gives a fixed 200-tick pause instead of
        // the random one.
        if (!allowed(mob, level, s)) {
            if (s.stage != 0) {
                stop(mob, level, s, true);
            }
            return;
        }
        // Idle residents plan only after their rest time has passed and while in a town; choose
        // pushes next forward itself, so an idle resident tries at most once per 80 to 339 ticks.
        if (s.stage == 0) {
            if (now >= s.next && s.inTown) {
                choose(mob, level, s, now);
            }
            return;
        }
        step(mob, level, s, now);
    }

    /**
     * Returns false for dead, sleeping, endangered, hurt, tagged, special, wandering, panicking,
     * hiding or trading residents, at night, for clerks at work and for reporters during work
     * hours, or when the feature is disabled in config.
     */
    private static boolean allowed(ResidentEntity m, ServerLevel level, State s) {
        if (!m.isAlive() || m.isSleeping() || s.danger || m.hurtTime > 0 || !Config.RESIDENT_LIFE.get()) {
            return false;
        }
        // Tagged, special and wandering residents are left alone.
        if (m.getTags().contains("gp_party") || m.getTags().contains("gp_event")
                || m.getTags().contains("gp_missing") || m.isSpecial() || m.isWanderer()) {
            return false;
        }
        if (m.getBrain().isActive(Activity.PANIC) || m.getBrain().isActive(Activity.HIDE)
                || m.isTrading()) {
            return false;
        }
        // Night is the open range 13300 to 23300 of the day cycle; for example day time 18000
        // refuses, while 23300 itself and 13300 itself are allowed.
        long dayTime = level.getDayTime() % 24000L;
        if (dayTime > 13_300 && dayTime < 23_300) {
            return false; // night time is bed time
        }
        // Clerks on shift stay at their shop.
        if (m.isClerk() && Shops.atWork(level, m)) {
            return false;
        }
        // Reporters are blocked from 1000 up to 10999, so they only take part in the early morning
        // and the evening before night starts.
        if (m.isReporter()) {
            long d = level.getDayTime() % 24000L;
            if (d >= 1000 && d < 11_000) {
                return false; // reporters are only free outside the working day
            }
        }
        return true;
    }

    // -- planning ------------------------------------------------------------------------------

    private record Spot(BlockPos pos, BlockState state) {}

    /**
     * Sets next first so that every early return below still enforces a wait of 80 to 339 ticks
     * before the next try.
     */
    private static void choose(ResidentEntity mob, ServerLevel level, State s, long now) {
        RandomSource r = mob.getRandom();
        s.next = now + 80 + r.nextInt(260);
        // A resident already walking to a target more than 5 blocks away (squared distance above
        // 25) keeps going and plans nothing.
        var walk = mob.getBrain().getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isPresent() && walk.get().getTarget().currentBlockPosition()
            .distSqr(mob.blockPosition()) > 25) {
            return; // already heading somewhere further away
        }
        // 35 percent of the remaining calls deliberately do nothing.
        if (r.nextInt(100) < 35) {
            return; // not every free moment turns into furniture hopping
        }
        long dt = level.getDayTime() % 24000L;
        // Mealtime is the three open windows below 2500, 5200 to 7000 and 10600 to 13000; evening
        // begins after 10500, so late meals count as both.
        boolean mealtime = (dt < 2_500 || (dt > 5_200 && dt < 7_000) || (dt > 10_600 && dt < 13_000));
        boolean evening = dt > 10_500;
        // Scan the surroundings for the furniture this mob can use.
        BlockPos at = mob.blockPosition();
        // The scan covers a 19 by 19 by 3 box, 1083 positions, around the resident's block.
        List<Spot> sofas = new ArrayList<>(), seats = new ArrayList<>(), toilets = new ArrayList<>();
        List<Spot> tvs = new ArrayList<>(), stoves = new ArrayList<>(), fridges = new ArrayList<>();
        List<Spot> sinkSpots = new ArrayList<>(), phones = new ArrayList<>();
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -9; dx <= 9; dx++) {
                for (int dz = -9; dz <= 9; dz++) {
                    c.set(at.getX() + dx, at.getY() + dy, at.getZ() + dz);
                    // Air can pass none of the tests below.
                    BlockState st = level.getBlockState(c);
                    if (st.isAir()) {
                        continue;
                    }
                    if (st.getBlock() instanceof FurnitureBlock fb) {
                        FurnitureBlock.Kind k = fb.kind();
                        BlockPos p = c.immutable();
                        // Toilets and sofas or armchairs are tested before the generic seat check,
                        // because those kinds may also count as seats; bathtubs never become
                        // seats.
                        if (k == FurnitureBlock.Kind.TOILET) {
                            if (!FurnitureBlock.occupied(level, p)) toilets.add(new Spot(p, st));
                        } else if (k == FurnitureBlock.Kind.SOFA || k == FurnitureBlock.Kind.ARMCHAIR) {
                            if (!FurnitureBlock.occupied(level, p)) sofas.add(new Spot(p, st));
                        } else if (k.isSeat() && k != FurnitureBlock.Kind.BATHTUB) {
                            if (!FurnitureBlock.occupied(level, p)) seats.add(new Spot(p, st));
                        } else if (k == FurnitureBlock.Kind.STOVE) {
                            stoves.add(new Spot(p, st));
                        } else if (k == FurnitureBlock.Kind.KITCHEN_SINK
                            || k == FurnitureBlock.Kind.BATHROOM_SINK) {
                            sinkSpots.add(new Spot(p, st));
                        }
                    } else if (st.getBlock() instanceof FridgeBlock
                        && st.getValue(FridgeBlock.HALF) == DoubleBlockHalf.LOWER) {
                        fridges.add(new Spot(c.immutable(), st));
                    } else if (st.getBlock() instanceof PhoneBlock) {
                        phones.add(new Spot(c.immutable(), st));
                    } else if (st.getBlock() instanceof TvBlock) {
                        tvs.add(new Spot(c.immutable(), st));
                    } else if (st.getBlock() instanceof StairBlock
                        && st.getValue(StairBlock.HALF) == Half.BOTTOM
                        && level.canSeeSky(c.above()) && level.getBlockState(c.above()).isAir()) {
                        // Bottom stairs under open sky serve as outdoor benches.
                        BlockPos p = c.immutable();
                        if (!FurnitureBlock.occupied(level, p)) seats.add(new Spot(p, st));
                    }
                }
            }
        }
        // The partner is looked up before weighting because the talk weight depends on it, and
        // startTalk receives the same entity.
        ResidentEntity partner = findPartner(mob, level);
        boolean baby = mob.isBaby();
        // Weights per plan, shaped by the time of day and what is nearby.
        int[] w = new int[11];
        w[P_TALK] = partner != null ? 24 : 0;
        w[P_MEAL] = !seats.isEmpty() ? (mealtime ? 34 : 14) : 0;
        // Sofas without any TV still get weight 6; the TV plan then sits on a sofa without a TV to
        // look at.
        w[P_TV] = !sofas.isEmpty() && !tvs.isEmpty() ? (evening ? 30 : 10) : !sofas.isEmpty() ? 6 : 0;
        w[P_COOK] = !stoves.isEmpty() && !baby ? (mealtime ? 20 : 4) : 0;
        w[P_FRIDGE] = !fridges.isEmpty() ? 10 : 0;
        w[P_SINK] = !sinkSpots.isEmpty() ? 6 : 0;
        w[P_TOILET] = !toilets.isEmpty() ? 3 : 0;
        w[P_PHONE] = !phones.isEmpty() && !baby ? 4 : 0;
        w[P_SNACK] = seats.isEmpty() && sofas.isEmpty() ? 8 : 2;
        int total = 0;
        for (int v : w) {
            total += v;
        }
        if (total == 0) {
            return;
        }
        // Walks the weights, subtracting each one until the roll drops below zero; a zero weight
        // can never make that happen, so plans with no furniture are skipped.
        int roll = r.nextInt(total);
        int plan = 0;
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            if (roll < 0) {
                plan = i;
                break;
            }
        }
        // Clears leftover food so a previous routine's dish is never served in a new plan.
        s.carry = ItemStack.EMPTY;
        s.after = 0;
        switch (plan) {
            case P_TALK -> startTalk(mob, partner, s, now);
            case P_MEAL -> goSit(mob, s, nearest(seats, at, r), P_MEAL, null, now);
            case P_TV -> {
                Spot sofa = nearest(sofas, at, r);
                Spot tv = nearestTo(tvs, sofa.pos());
                // The TV is used only if it is within 10 blocks of the chosen sofa (squared
                // distance below 100); otherwise look stays null and the TV is neither turned on
                // nor commented on.
                goSit(mob, s, sofa, P_TV, tv != null && tv.pos().distSqr(sofa.pos()) < 100
                    ? tv.pos() : null, now);
            }
            case P_COOK -> goStand(mob, s, nearest(stoves, at, r), P_COOK, now);
            case P_FRIDGE -> goStand(mob, s, nearest(fridges, at, r), P_FRIDGE, now);
            case P_SINK -> goStand(mob, s, nearest(sinkSpots, at, r), P_SINK, now);
            case P_TOILET -> goSit(mob, s, nearest(toilets, at, r), P_TOILET, null, now);
            case P_PHONE -> goStand(mob, s, nearest(phones, at, r), P_PHONE, now);
            // Reached only for P_SNACK. It acts at once for 100 to 179 ticks, and a subUntil of 0
            // makes step hand over a snack on the first acting tick.
            default -> { // a quiet stand-around moment
                s.plan = P_SNACK;
                s.stage = 2;
                s.until = now + 100 + r.nextInt(80);
                s.subUntil = 0;
            }
        }
    }

    /**
     * Sorts the list in place by squared distance and picks randomly among the closest three, so
     * neighbours don't all crowd the same spot. The list must be non-empty, which the weights in
     * choose guarantee.
     */
    private static Spot nearest(List<Spot> list, BlockPos at, RandomSource r) {
        list.sort((a, b) -> Double.compare(a.pos().distSqr(at), b.pos().distSqr(at)));
        return list.get(r.nextInt(Math.min(3, list.size())));
    }

    /**
     * Linear scan for the closest spot; returns null for an empty list and keeps the earlier spot
     * on ties.
     */
    @Nullable
    private static Spot nearestTo(List<Spot> list, BlockPos at) {
        Spot best = null;
        for (Spot sp : list) {
            if (best == null || sp.pos().distSqr(at) < best.pos().distSqr(at)) {
                best = sp;
            }
        }
        return best;
    }

    /**
     * Candidates are within the box grown by 9 horizontally and 2 vertically, idle, awake, not
     * riding, in sight, of the same age group and untagged; one is picked uniformly at random.
     */
    @Nullable
    private static ResidentEntity findPartner(ResidentEntity mob, ServerLevel level) {
        List<ResidentEntity> near = level.getEntitiesOfClass(ResidentEntity.class,
            mob.getBoundingBox().inflate(9, 2, 9), o -> o != mob && o.isAlive()
                && o.life.stage == 0 && !o.isSleeping() && !o.isPassenger()
                && !o.isSpecial() && !o.isWanderer() && mob.hasLineOfSight(o)
                && o.isBaby() == mob.isBaby()
                && !o.getTags().contains("gp_party") && !o.getTags().contains("gp_event"));
        if (near.isEmpty()) {
            return null;
        }
        return near.get(mob.getRandom().nextInt(near.size()));
    }

    // -- starting activities ---------------------------------------------------------------------

    private static void goSit(ResidentEntity mob, State s, Spot seat, int plan,
                              @Nullable BlockPos look, long now) {
        // Starts walking with a 400-tick deadline; step stops the routine if the seat is not
        // reached by then.
        s.plan = plan;
        s.target = seat.pos();
        s.look = look;
        s.stage = 1;
        s.until = now + 400;
        walk(mob, seat.pos(), 1);
    }

    private static void goStand(ResidentEntity mob, State s, Spot spot, int plan, long now) {
        BlockState st = spot.state();
        // Reads facing from the furniture property, then from the fridge property, and falls back
        // to north when the block has neither.
        Direction facing = st.hasProperty(FurnitureBlock.FACING)
            ? st.getValue(FurnitureBlock.FACING)
            : st.hasProperty(FridgeBlock.FACING) ? st.getValue(FridgeBlock.FACING)
                : Direction.NORTH;
        s.plan = plan;
        // Stand in front of the work surface; the phone is walked to directly.
        s.look = spot.pos();
        // The resident stands on the block in front of the appliance's facing side and looks at
        // the appliance; for the phone both are the phone block itself.
        s.target = plan == P_PHONE ? spot.pos() : spot.pos().relative(facing);
        s.stage = 1;
        s.until = now + 400;
        walk(mob, s.target, 1);
    }

    private static void startTalk(ResidentEntity mob, ResidentEntity other, State s, long now) {
        State o = other.life;
        var town = TownData.townAt((ServerLevel) mob.level(), mob.blockPosition());
        // During a town alarm, two conversations in three use the fear dialogue set.
        s.fear = town != null && town.alarm() >= 1 && mob.getRandom().nextInt(3) > 0;
        s.dialogue = mob.getRandom().nextInt(s.fear ? FEAR_TALKS : TALKS);
        s.line = 0;
        s.plan = P_TALK;
        s.partner = other.getUUID();
        // The initiator walks over with a 300-tick deadline, while the other resident becomes a
        // stage-2 listener at once, stops moving and watches the initiator for up to 420 ticks.
        s.stage = 1;
        s.until = now + 300;
        o.plan = P_LISTEN;
        o.partner = mob.getUUID();
        o.stage = 2;
        o.until = now + 420;
        stand(other);
        other.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
            new EntityTracker(mob, true));
        mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
            new WalkTarget(new EntityTracker(other, false), 0.5f, 2));
    }

    /**
     * Sets the brain's walk target at speed 0.5; close is how near, in blocks, counts as arrived
     * for the pathing.
     */
    private static void walk(ResidentEntity mob, BlockPos to, int close) {
        mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
            new WalkTarget(to, 0.5f, close));
    }

    /**
     * Clears the walk-target memory and halts the current path, so the resident actually stays
     * put.
     */
    private static void stand(ResidentEntity mob) {
        mob.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        mob.getNavigation().stop();
    }

    // -- the stages ----------------------------------------------------------------------------

    private static void step(ResidentEntity mob, ServerLevel level, State s, long now) {
        RandomSource r = mob.getRandom();
        // Only walking stages expire here; acting plans check their own deadline in the switch
        // below.
        if (now > s.until && s.stage == 1) {
            stop(mob, level, s, false);
            return;
        }
        if (s.stage == 1) {
            if (s.plan == P_TALK) {
                ResidentEntity other = partner(level, s);
                // The talk is dropped when the partner is gone or no longer points back at this
                // resident, for example after the partner's own stop unlinked it.
                if (other == null || other.life.partner == null
                    || !other.life.partner.equals(mob.getUUID())) {
                    stop(mob, level, s, false);
                    return;
                }
                // Within 2.6 blocks (squared 6.76) the talk begins: both residents switch to the
                // talk action, nextLine set to now makes the first line come on the next acting
                // tick, and the talk gets 400 ticks.
                if (mob.distanceToSqr(other) <= 2.6 * 2.6) {
                    stand(mob);
                    s.stage = 2;
                    s.until = now + 400;
                    s.nextLine = now;
                    mob.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
                        new EntityTracker(other, true));
                    mob.setAction(ACT_TALK);
                    other.setAction(ACT_TALK);
                } else {
                    // The walk target is refreshed every tick because it follows a moving entity.
                    mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                        new WalkTarget(new EntityTracker(other, false), 0.5f, 2));
                }
                return;
            }
            BlockPos tgt = s.target;
            if (tgt == null) {
                stop(mob, level, s, false);
                return;
            }
            // Reach is measured from the bottom centre of the target: 2.0 blocks for seats and 1.4
            // for standing spots. For example, standing 1.2 blocks away gives 1.44, which is at
            // most 1.96, so the resident arrives.
            boolean seated = s.plan == P_MEAL || s.plan == P_TV || s.plan == P_TOILET;
            double dist2 = Vec3.atBottomCenterOf(tgt).distanceToSqr(mob.position());
            double reach = seated ? 2.0 : 1.4;
            if (dist2 <= reach * reach) {
                arrive(mob, level, s, now, seated);
            } else {
                walk(mob, tgt, seated ? 1 : 0);
            }
            return;
        }
        // Acting.
        if (!mob.isPassenger()) {
            // Residents on a seat are left alone; the others have their walk target cleared every
            // tick so the brain does not lead them away from the counter.
            stand(mob); // keep the walk target cleared while they stand at a counter
        }
        if (s.look != null) {
            mob.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
                new BlockPosTracker(s.look));
        }
        switch (s.plan) {
            case P_MEAL, P_TV -> sitting(mob, level, s, now, r);
            case P_COOK -> {
                effects(mob, level, ACT_COOK);
                // Smoke rises above the stove roughly every third tick and a crackle plays about
                // one tick in eight.
                if (r.nextInt(3) == 0 && s.target != null) {
                    level.sendParticles(ParticleTypes.SMOKE, s.look.getX() + 0.5,
                        s.look.getY() + 1.05, s.look.getZ() + 0.5, 2, 0.25, 0.02, 0.25, 0.01);
                }
                if (r.nextInt(8) == 0) {
                    level.playSound(null, s.look, SoundEvents.FURNACE_FIRE_CRACKLE,
                        SoundSource.BLOCKS, 0.4f, 1.4f);
                }
                // When cooking ends, the stove is switched off, a random dish is chosen and
                // announced with a 50-tick cooldown, and chain carries it to a seat.
                if (now > s.until) {
                    setOn(level, s.look, false);
                    Item[] dishes = {Items.COOKED_CHICKEN, Items.COOKED_BEEF, Items.BAKED_POTATO,
                        Items.COOKED_PORKCHOP, Items.COOKED_COD, Items.COOKED_MUTTON};
                    ItemStack dish = new ItemStack(dishes[r.nextInt(dishes.length)]);
                    say(mob, level, s, "garbenex.life.cook." + r.nextInt(4), 50);
                    chain(mob, level, s, now, dish);
                }
            }
            case P_FRIDGE -> {
                // The fridge stays open for the 40 ticks set on arrival, then closes and yields a
                // random snack that chain carries to a seat.
                if (now > s.until) {
                    setFridge(level, s.look, false);
                    Item[] snacks = {Items.APPLE, Items.COOKIE, Items.MELON_SLICE, Items.BREAD,
                        Items.PUMPKIN_PIE, Items.SWEET_BERRIES, Items.MILK_BUCKET,
                        ModAppliances.SODA.get(), Items.CARROT};
                    chain(mob, level, s, now, new ItemStack(snacks[r.nextInt(snacks.length)]));
                }
            }
            case P_SINK -> {
                effects(mob, level, ACT_WASH);
                if (now > s.until) {
                    setOn(level, s.look, false);
                    stop(mob, level, s, false);
                }
            }
            case P_TOILET -> {
                if (now > s.until) {
                    // Flushes the toilet at the seat position once the visit ends.
                    FurnitureBlock.flush(level, s.target);
                    stop(mob, level, s, false);
                }
            }
            case P_TALK -> talking(mob, level, s, now, true);
            case P_PHONE -> {
                if (now > s.until) {
                    level.playSound(null, s.look, SoundEvents.WOODEN_BUTTON_CLICK_OFF,
                        SoundSource.BLOCKS, 0.5f, 1.2f);
                    stop(mob, level, s, false);
                    break;
                }
                // Speaks a single phone line once nextLine, 40 ticks after pickup, has passed;
                // setting line to 1 prevents repeats, and no cooldown applies.
                if (s.line == 0 && now > s.nextLine) {
                    // A single line, once, shortly after picking up.
                    s.line = 1;
                    say(mob, level, s, "garbenex.life.phone." + r.nextInt(10), 0);
                }
            }
            case P_SNACK -> {
                // A subUntil of 0 means the snack has not been handed out yet; setting it to 1
                // makes the handout happen once. Carried food takes priority over a random snack.
                if (s.subUntil == 0) {
                    s.subUntil = 1;
                    ItemStack treat = s.carry.isEmpty() ? snack(mob, level) : s.carry;
                    holdFood(mob, treat);
                }
                effects(mob, level, mob.action());
                if (now > s.until) {
                    stop(mob, level, s, false);
                }
            }
            case P_LISTEN -> {
                // The listener ends the routine at its own deadline or as soon as the initiator no
                // longer names it as partner.
                if (now > s.until) {
                    stop(mob, level, s, false);
                }
                ResidentEntity other = partner(level, s);
                if (other == null || other.life.partner == null
                    || !other.life.partner.equals(mob.getUUID())) {
                    stop(mob, level, s, false);
                }
            }
            // Any unknown plan ends the routine immediately.
            default -> stop(mob, level, s, false);
        }
    }

    private static void arrive(ResidentEntity mob, ServerLevel level, State s, long now,
                               boolean seated) {
        RandomSource r = mob.getRandom();
        BlockPos tgt = s.target;
        stand(mob);
        s.stage = 2;
        if (seated) {
            BlockState st = level.getBlockState(tgt);
            // Seat height comes from the furniture block or is 0.5 for stairs; -1 marks a block
            // that can no longer be sat on, for example after it changed since the scan.
            double sy = st.getBlock() instanceof FurnitureBlock fb ? fb.seatHeight(st)
                : st.getBlock() instanceof StairBlock ? 0.5 : -1;
            // The routine stops if the block is not a seat any more or FurnitureBlock.sit refuses,
            // for example when the seat was taken in the meantime.
            if (sy < 0 || !FurnitureBlock.sit(mob, level, tgt, st, sy)) {
                stop(mob, level, s, false);
                return;
            }
            if (s.plan == P_TOILET) {
                // A toilet visit lasts 120 to 219 ticks, and the sitting logic is not used for it.
                s.until = now + 120 + r.nextInt(100);
                return;
            }
            s.sitUntil = now + 500 + r.nextInt(500);
            // Setting subUntil to now makes the first sub-action happen on the next acting tick.
            s.subUntil = now;
            // A TV that is off is switched to a random channel from 1 to 3 when the viewer sits
            // down.
            if (s.plan == P_TV && s.look != null
                && level.getBlockEntity(s.look) instanceof TvBlockEntity tv
                && !level.getBlockState(s.look).getValue(TvBlock.ON)) {
                tv.setChannel(1 + r.nextInt(3), null);
            }
            return;
        }
        switch (s.plan) {
            case P_COOK -> {
                setOn(level, s.look, true);
                mob.setAction(ACT_COOK);
                // Durations: cooking 160 to 259 ticks, fridge 40, washing 80 to 119, phone 180 to
                // 339, and the phone's line waits 40 ticks.
                s.until = now + 160 + r.nextInt(100);
            }
            case P_FRIDGE -> {
                setFridge(level, s.look, true);
                s.until = now + 40;
            }
            case P_SINK -> {
                setOn(level, s.look, true);
                mob.setAction(ACT_WASH);
                s.until = now + 80 + r.nextInt(40);
            }
            case P_PHONE -> {
                mob.setAction(ACT_PHONE);
                level.playSound(null, s.look, SoundEvents.WOODEN_BUTTON_CLICK_ON,
                    SoundSource.BLOCKS, 0.5f, 1.2f);
                s.until = now + 180 + r.nextInt(160);
                s.line = 0;
                s.nextLine = now + 40;
            }
            default -> stop(mob, level, s, false);
        }
    }

    /** After cooking or raiding the fridge: find a seat and sit down to it. */
    private static void chain(ResidentEntity mob, ServerLevel level, State s, long now,
                              ItemStack food) {
        // Searches a 15 by 15 by 3 box in x, then z, then y order and takes the first free chair,
        // bar stool or sofa it meets, which is not necessarily the closest.
        BlockPos at = mob.blockPosition();
        Spot seat = null;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        outer:
        for (int dx = -7; dx <= 7; dx++) {
            for (int dz = -7; dz <= 7; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    c.set(at.getX() + dx, at.getY() + dy, at.getZ() + dz);
                    BlockState st = level.getBlockState(c);
                    if (st.getBlock() instanceof FurnitureBlock fb
                        && (fb.kind() == FurnitureBlock.Kind.CHAIR
                            || fb.kind() == FurnitureBlock.Kind.BAR_STOOL
                            || fb.kind() == FurnitureBlock.Kind.SOFA)
                        && !FurnitureBlock.occupied(level, c)) {
                        seat = new Spot(c.immutable(), st);
                        break outer;
                    }
                }
            }
        }
        // The food is stored rather than held, so the resident walks empty-handed and sitting
        // hands it over on the first sub-action.
        s.carry = food;
        mob.setAction(ACT_NONE);
        if (seat != null) {
            // Starts a meal walk at the found seat with the usual 400-tick deadline.
            goSit(mob, s, seat, P_MEAL, null, now);
        } else {
            // No chair nearby: eat where you stand.
            s.plan = P_SNACK;
            s.stage = 2;
            s.until = now + 100;
            s.subUntil = 0;
        }
    }

    /**
     * Seated for a while: eat, drink, watch, read -- something every few seconds -- and
     * talk when a seated neighbour is close enough.
     */
    private static void sitting(ResidentEntity mob, ServerLevel level, State s, long now,
                                RandomSource r) {
        // The session ends when the resident is no longer riding the seat or its time is up.
        if (!mob.isPassenger() || now > s.sitUntil) {
            stop(mob, level, s, false);
            return;
        }
        // A dialogue of 0 or more means this resident drives a seated conversation, which replaces
        // the normal sub-actions.
        if (s.dialogue >= 0) {
            talking(mob, level, s, now, false);
            return;
        }
        // Between sub-actions the effects of the current action repeat every tick.
        if (now < s.subUntil) {
            effects(mob, level, mob.action());
            return;
        }
        // The hand is emptied before each new sub-action so the previous prop does not carry over.
        mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        int roll = r.nextInt(100);
        long dt = level.getDayTime() % 24000L;
        boolean mealtime = (dt < 2_500 || (dt > 5_200 && dt < 7_000) || (dt > 10_600 && dt < 13_000));
        // Someone seated close by may start a conversation.
        ResidentEntity neighbour = seatedMate(mob, level);
        // Branch order matters: carried food comes first, then a 25 percent chance to talk, then
        // TV behaviour, then food, drink, idle or reading. Without a TV or neighbour outside
        // mealtime, rolls 0 to 34 give a snack, 35 to 84 a drink and 85 to 99 reading; for babies,
        // 92 to 99 mean sitting idle instead of reading.
        if (!s.carry.isEmpty()) {
            holdFood(mob, s.carry);
            s.carry = ItemStack.EMPTY;
            if (r.nextInt(3) == 0) {
                say(mob, level, s, "garbenex.life.eat." + r.nextInt(10), 200);
            }
        } else if (neighbour != null && roll < 25 && s.dialogue == -1 && neighbour.life.dialogue == -1) {
            // A conversation between seated neighbours.
            s.dialogue = r.nextInt(TALKS);
            s.fear = false;
            s.line = 0;
            s.nextLine = now;
            s.partner = neighbour.getUUID();
            neighbour.life.partner = mob.getUUID();
            neighbour.life.dialogue = -2;
            return;
        } else if (s.plan == P_TV && s.look != null && roll < 55) {
            mob.setItemSlot(EquipmentSlot.MAINHAND,
                roll < 20 ? new ItemStack(ModAppliances.POPCORN.get()) : ItemStack.EMPTY);
            mob.setAction(roll < 20 ? ACT_EAT : ACT_NONE);
            // One time in three a TV comment is said, keyed by the channel clamped to 0 to 3;
            // channel 2 also makes the viewer laugh.
            if (level.getBlockEntity(s.look) instanceof TvBlockEntity tv && r.nextInt(3) == 0) {
                int ch = tv.channel();
                if (ch == 2) {
                    mob.setAction(ACT_LAUGH);
                    level.playSound(null, mob.blockPosition(), SoundEvents.VILLAGER_YES,
                        SoundSource.NEUTRAL, 0.6f, 1.3f);
                }
                say(mob, level, s, "garbenex.life.tv." + Math.max(0, Math.min(3, ch))
                    + "." + r.nextInt(3), 300);
            }
        } else if (roll < (mealtime ? 70 : 35)) {
            holdFood(mob, mealtime ? meal(level, r) : snack(mob, level));
        } else if (roll < 85) {
            holdFood(mob, drink(mob, level, r));
        } else if (mob.isBaby() && roll >= 92) {
            mob.setAction(ACT_NONE); // babies just sit idle
        } else {
            mob.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(r.nextBoolean() ? Items.BOOK : Items.PAPER));
            mob.setAction(ACT_READ);
        }
        // The next sub-action comes 100 to 219 ticks later.
        s.subUntil = now + 100 + r.nextInt(120);
        effects(mob, level, mob.action());
    }

    /**
     * Returns the first seated resident within 3 blocks horizontally and 1 vertically who is
     * acting in a meal or TV plan, or null.
     */
    @Nullable
    private static ResidentEntity seatedMate(ResidentEntity mob, ServerLevel level) {
        for (ResidentEntity o : level.getEntitiesOfClass(ResidentEntity.class,
            mob.getBoundingBox().inflate(3, 1, 3), o -> o != mob && o.isPassenger()
                && o.life.stage == 2 && (o.life.plan == P_MEAL || o.life.plan == P_TV))) {
            return o;
        }
        return null;
    }

    /**
     * initiator is true for standing talks started by startTalk and false for seated talks run
     * from sitting.
     */
    private static void talking(ResidentEntity mob, ServerLevel level, State s, long now,
                                boolean initiator) {
        ResidentEntity other = partner(level, s);
        // A missing partner ends a standing talk entirely, but in a seated talk only the dialogue
        // is dropped and the resident stays seated.
        if (other == null) {
            if (initiator) {
                stop(mob, level, s, false);
            } else {
                s.dialogue = -1;
            }
            return;
        }
        if (initiator) {
            mob.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
                new EntityTracker(other, true));
            other.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
                new EntityTracker(mob, true));
            // Only the initiator enforces the talk deadline; seated talks are bounded by the seat
            // session instead.
            if (now > s.until) {
                stop(mob, level, s, false);
                return;
            }
        }
        if (now < s.nextLine) {
            return;
        }
        String prefix = (s.fear ? "garbenex.life.fear." : "garbenex.life.talk.")
            + s.dialogue + ".";
        String[] tail = {"a", "b", "c"};
        if (s.line < 3) {
            ResidentEntity speaker = s.line % 2 == 1 ? other : mob;
            ResidentEntity listener = s.line % 2 == 1 ? mob : other;
            speaker.setAction(ACT_TALK);
            listener.setAction(ACT_NONE);
            speaker.playSound(SoundEvents.VILLAGER_AMBIENT, 0.5f,
                speaker.isBaby() ? 1.5f : 0.9f + mob.getRandom().nextFloat() * 0.3f);
            line(speaker, level, prefix + tail[s.line]);
            s.line++;
            s.nextLine = now + 50 + mob.getRandom().nextInt(25);
        } else {
            // The exchange ends with a laugh or a wave.
            int done = mob.getRandom().nextInt(3);
            mob.setAction(done == 0 ? ACT_LAUGH : ACT_WAVE);
            other.setAction(done == 0 ? ACT_LAUGH : ACT_WAVE);
            if (initiator) {
                // Standing conversation: fold back into a short snack moment.
                s.plan = P_SNACK;
                s.until = now + 30;
                s.subUntil = 1;
                other.life.until = now + 30;
                other.life.plan = P_SNACK;
                other.life.subUntil = 1;
                other.life.partner = null;
                s.partner = null;
            } else {
                // In a seated talk both residents go back to normal sitting, and this resident
                // waits 40 ticks before its next sub-action.
                s.dialogue = -1;
                other.life.dialogue = -1;
                s.subUntil = now + 40;
            }
        }
    }

    @Nullable
    private static ResidentEntity partner(ServerLevel level, State s) {
        if (s.partner == null) {
            return null;
        }
        Entity e = level.getEntity(s.partner);
        return e instanceof ResidentEntity r && r.isAlive() ? r : null;
    }

    // -- what people eat and drink ----------------------------------------------------------------

    private static ItemStack meal(ServerLevel level, RandomSource r) {
        long dt = level.getDayTime() % 24000L;
        Item[] breakfast = {Items.BREAD, Items.COOKIE, Items.APPLE, Items.HONEY_BOTTLE};
        Item[] lunch = {Items.MUSHROOM_STEW, Items.BREAD, Items.BAKED_POTATO, Items.CARROT,
            Items.BEETROOT_SOUP};
        Item[] dinner = {Items.COOKED_CHICKEN, Items.COOKED_BEEF, Items.COOKED_PORKCHOP,
            Items.PUMPKIN_PIE, Items.BAKED_POTATO, Items.RABBIT_STEW, Items.COOKED_SALMON};
        // Breakfast before 2500, lunch before 8000 and dinner after that; for example, day time
        // 6000 gives a lunch item.
        Item[] pool = dt < 2_500 ? breakfast : dt < 8_000 ? lunch : dinner;
        return new ItemStack(pool[r.nextInt(pool.length)]);
    }

    private static ItemStack snack(ResidentEntity mob, ServerLevel level) {
        Item[] pool = {Items.COOKIE, Items.APPLE, Items.MELON_SLICE, Items.SWEET_BERRIES,
            ModAppliances.POPCORN.get(), ModContent.CANDY.get(), Items.BREAD};
        return new ItemStack(pool[mob.getRandom().nextInt(pool.length)]);
    }

    private static ItemStack drink(ResidentEntity mob, ServerLevel level, RandomSource r) {
        long dt = level.getDayTime() % 24000L;
        // Adults mostly drink coffee in the morning.
        if (!mob.isBaby() && dt < 3_000 && r.nextInt(3) > 0) {
            return new ItemStack(ModFurniture.COFFEE.get());
        }
        Item[] pool = mob.isBaby()
            ? new Item[] {Items.MILK_BUCKET, ModAppliances.SODA.get(), Items.HONEY_BOTTLE}
            : new Item[] {ModFurniture.COFFEE.get(), ModAppliances.SODA.get(),
                Items.MILK_BUCKET, Items.HONEY_BOTTLE};
        return new ItemStack(pool[r.nextInt(pool.length)]);
    }

    /**
     * Decides whether a held item plays as drinking or eating, and also counts as a prop for stop.
     */
    private static boolean isDrink(ItemStack stack) {
        return stack.is(Items.MILK_BUCKET) || stack.is(Items.HONEY_BOTTLE)
            || stack.is(Items.POTION) || stack.is(ModAppliances.SODA.get())
            || stack.is(ModFurniture.COFFEE.get());
    }

    /**
     * Holds a single-item copy with a drop chance of 0, so the prop is not dropped.
     */
    private static void holdFood(ResidentEntity mob, ItemStack food) {
        mob.setItemSlot(EquipmentSlot.MAINHAND, food.copyWithCount(1));
        mob.setDropChance(EquipmentSlot.MAINHAND, 0f);
        mob.setAction(isDrink(food) ? ACT_DRINK : ACT_EAT);
    }

    // -- effects -----------------------------------------------------------------------------

    private static void effects(ResidentEntity mob, ServerLevel level, int act) {
        RandomSource r = mob.getRandom();
        ItemStack hand = mob.getMainHandItem();
        // The mouth point is 0.3 blocks along the look direction and 0.15 below eye height, where
        // eating particles of the held item appear.
        Vec3 mouth = mob.getEyePosition().add(mob.getLookAngle().scale(0.3))
            .subtract(0, 0.15, 0);
        switch (act) {
            case ACT_EAT -> {
                if (!hand.isEmpty()) {
                    level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, hand),
                        mouth.x, mouth.y, mouth.z, 3, 0.05, 0.05, 0.05, 0.05);
                }
                if (r.nextBoolean()) {
                    mob.playSound(SoundEvents.GENERIC_EAT, 0.4f, 0.9f + r.nextFloat() * 0.3f);
                }
            }
            case ACT_DRINK -> {
                if (r.nextInt(3) == 0) {
                    mob.playSound(SoundEvents.GENERIC_DRINK, 0.35f, 1.0f + r.nextFloat() * 0.2f);
                }
            }
            case ACT_COOK -> {
                if (r.nextInt(4) == 0) {
                    mob.playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.15f, 1.8f);
                }
            }
            case ACT_WASH -> {
                // Splash particles appear 0.6 blocks ahead horizontally at a height of 0.95,
                // around hand level.
                Vec3 hands = mob.position().add(mob.getLookAngle().multiply(0.6, 0, 0.6))
                    .add(0, 0.95, 0);
                level.sendParticles(ParticleTypes.SPLASH, hands.x, hands.y, hands.z,
                    4, 0.12, 0.05, 0.12, 0.05);
            }
            default -> {
            }
        }
    }

    /**
     * Does nothing for a null position or a block that is no longer furniture, for example when
     * the appliance was broken mid-routine.
     */
    private static void setOn(ServerLevel level, @Nullable BlockPos pos, boolean on) {
        if (pos == null) {
            return;
        }
        BlockState st = level.getBlockState(pos);
        if (st.getBlock() instanceof FurnitureBlock fb) {
            fb.toggle(level, pos, st, on);
        }
    }

    private static void setFridge(ServerLevel level, @Nullable BlockPos lower, boolean open) {
        if (lower == null) {
            return;
        }
        // Updates the lower half and the block above, each only if its open state differs, using
        // flag 3 so neighbours update and clients are told; the sound plays either way.
        for (BlockPos p : new BlockPos[] {lower, lower.above()}) {
            BlockState st = level.getBlockState(p);
            if (st.getBlock() instanceof FridgeBlock && st.getValue(FridgeBlock.OPEN) != open) {
                level.setBlock(p, st.setValue(FridgeBlock.OPEN, open), 3);
            }
        }
        level.playSound(null, lower, open ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE,
            SoundSource.BLOCKS, 0.5f, 1.5f);
    }

    private static void say(ResidentEntity mob, ServerLevel level, State s, String key,
                            int cooldown) {
        long now = level.getGameTime();
        // Per-resident chat cooldown. With saidAt 1000 and a cooldown of 200, a call at 1150 is
        // skipped and one at 1200 speaks; a cooldown of 0 always passes.
        if (now - s.saidAt < cooldown) {
            return;
        }
        s.saidAt = now;
        line(mob, level, key);
    }

    /**
     * Sends nothing when chatter is disabled in config.
     */
    private static void line(ResidentEntity mob, ServerLevel level, String key) {
        if (!Config.RESIDENT_CHATTER.get()) {
            return;
        }
        // Quiet lines: only people close enough to be in the room hear them.
        Component msg = null;
        // Non-spectator players within 12 blocks receive the line; the message is built once, on
        // the first listener.
        for (var p : level.players()) {
            if (p.distanceToSqr(mob) < 12 * 12 && !p.isSpectator()) {
                if (msg == null) {
                    msg = Component.empty()
                        .append(VillagerMind.of(mob).name().copy().withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(": ").withStyle(ChatFormatting.GOLD))
                        .append(Component.translatable(key).withStyle(ChatFormatting.WHITE));
                }
                p.sendSystemMessage(msg);
            }
        }
    }

    /**
     * Order: dismount, switch off the stove, sink or fridge if acting had begun, maybe turn off
     * the TV, unlink the partner, remove props, reset state and set the next pause.
     */
    public static void stop(ResidentEntity mob, ServerLevel level, State s, boolean abrupt) {
        if (mob.isPassenger()) {
            mob.stopRiding();
        }
        if (s.stage == 2 && s.look != null && (s.plan == P_COOK || s.plan == P_SINK)) {
            setOn(level, s.look, false);
        }
        if (s.stage == 2 && s.plan == P_FRIDGE) {
            setFridge(level, s.look, false);
        }
        // Sometimes switch off a TV nobody else is watching.
        if (s.plan == P_TV && s.look != null
            && level.getBlockEntity(s.look) instanceof TvBlockEntity tv
            && mob.getRandom().nextInt(2) == 0
            && level.getEntitiesOfClass(ResidentEntity.class, new AABB(
            s.look).inflate(6), o -> o != mob && o.life.plan == P_TV && o.life.stage == 2)
            .isEmpty()) {
            tv.setChannel(0, null);
        }
        // Do not strand a partner mid-conversation.
        ResidentEntity other = partner(level, s);
        // A listener partner goes straight back to idle, while a seated partner only loses its
        // dialogue and keeps sitting.
        if (other != null && other.life.partner != null && other.life.partner.equals(mob.getUUID())) {
            other.life.partner = null;
            other.life.dialogue = -1;
            if (other.life.plan == P_LISTEN) {
                other.life.plan = 0;
                other.life.stage = 0;
                other.setAction(ACT_NONE);
            }
        }
        // The food, drink and book are props, not gear.
        if (!mob.getMainHandItem().isEmpty() && isLifeItem(mob.getMainHandItem())) {
            mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        mob.setAction(ACT_NONE);
        mob.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        s.stage = 0;
        s.plan = 0;
        s.partner = null;
        s.dialogue = -1;
        s.target = null;
        s.look = null;
        s.carry = ItemStack.EMPTY;
        // Rest before the next routine -- a fixed pause if interrupted.
        s.next = level.getGameTime() + (abrupt ? 200 : 100 + mob.getRandom().nextInt(400));
    }

    /**
     * Counts as a prop anything with a food component, anything isDrink accepts, books, paper and
     * the three listed stews.
     */
    private static boolean isLifeItem(ItemStack stack) {
        return stack.has(DataComponents.FOOD) || isDrink(stack) || stack.is(Items.BOOK)
            || stack.is(Items.PAPER) || stack.is(Items.MUSHROOM_STEW)
            || stack.is(Items.BEETROOT_SOUP) || stack.is(Items.RABBIT_STEW);
    }
}
