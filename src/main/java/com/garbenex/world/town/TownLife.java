package com.garbenex.world.town;

import com.garbenex.PlayerStore;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Witnesses;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;

public final class TownLife {

    /** Daily routine for a town's residents: walk them to their current goal and let them greet nearby players. */
    static void tick(ServerLevel level, TownData.Town t, List<ResidentEntity> residents, long time, long day) {
        // Read once so every resident in this tick sees the same alarm level.
        int alarm = t.alarm();

        for (ResidentEntity r : residents) {
            // Drop party/event tags once that event is no longer running.
            if (r.getTags().contains("gp_party") && !TownParty.active(t)) r.removeTag("gp_party");
            if (r.getTags().contains("gp_event") && !TownHolidays.active(t)) r.removeTag("gp_event");
            // The tag cleanup above runs first, so a resident whose event just ended rejoins the
            // routine on this same tick.
            if (!r.isAlive() || r.isSleeping() || r.isPassenger() || r.getTags().contains("gp_party")
                    || r.getTags().contains("gp_event") || r.getTags().contains("gp_missing") || r.isSpecial()) continue;
            // Same 1000 to 11000 window in which TownNews moves reporters.
            if (r.isReporter() && time >= 1000 && time < 11000) continue;          // TownNews walks them
            if (r.isClerk() && Shops.routine(level, t, r, time)) continue;         // the shop routine handles them

            Citizens.Goal g = Citizens.goal(r, t, time, day, alarm);
            // Compares squared distances. With range 2 the threshold is 16, so the target is set
            // only when the resident is more than 4 blocks from its goal. This avoids re-targeting
            // a resident that is already close.
            if (g != null && g.pos().distSqr(r.blockPosition())
                    > (long) (g.range() + 2) * (g.range() + 2)) {
                r.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(g.pos(), g.speed(), g.range()));
            }

            // Now and then an adult looks at a nearby player and barks a line.
            if (time < 13000 && !r.isBaby() && level.random.nextInt(5) == 0) {
                // Every player on a ServerLevel is a ServerPlayer, so the cast holds. The result
                // is null when no player is within 5 blocks.
                ServerPlayer p = (ServerPlayer) level.getNearestPlayer(r, 5);
                if (p != null && !p.isSpectator() && r.hasLineOfSight(p) && Citizens.mayBark(p, level.getGameTime())) {
                    r.getLookControl().setLookAt(p);
                    Witnesses.bark(r, Citizens.barkPool(r));
                }
            }
        }
    }

    /**
     * floorMod keeps a negative h in range, e.g. h = -3 with 5 spots picks index 2. An empty list
     * throws ArithmeticException.
     */
    static BlockPos pick(List<BlockPos> spots, int h) {
        return spots.get(Math.floorMod(h, spots.size()));
    }

    @Nullable
    static BlockPos home(Villager v) {
        Optional<GlobalPos> g = v.getBrain().getMemory(MemoryModuleType.HOME);
        // Null when the villager has no HOME memory.
        return g.map(GlobalPos::pos).orElse(null);
    }

    static void walk(Villager v, BlockPos to, float speed) {
        v.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(to, speed, 2));
    }

    /** Walk to a spot and face a given point. */
    static void walkAndLook(Villager v, BlockPos to, BlockPos look, float speed) {
        // Range 1 stops closer to the spot than walk(), which uses range 2.
        v.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(to, speed, 1));
        v.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(look));
    }

    /** Picks a town rumor key for a resident to share; null = say nothing extra. */
    @Nullable
    public static String rumorPool(Villager v, ServerPlayer p) {
        if (!(v instanceof ResidentEntity) || !(v.level() instanceof ServerLevel level)) return null;
        TownData.Town t = TownData.townAt(level, v.blockPosition());
        // Continues only on rolls 0 to 3 of 10, so about 40% of calls yield a rumor.
        if (t == null || v.getRandom().nextInt(10) >= 4) return null;

        long day = level.getDayTime() / 24000L;
        int seen = PlayerStore.getInt(p, "ruin_tapes");
        // Roll is 0 to 4, and the checks below fall through in order. Roll 0 can give party, fear
        // or tapes. Roll 1 gives fear or tapes, roll 2 gives tapes, roll 3 gives news, and
        // anything left gives cinema.
        int roll = v.getRandom().nextInt(5);

        // A party today or tomorrow.
        if ((roll == 0 && TownParty.isPartyDay(t, day))
                || (roll == 0 && TownParty.isPartyDay(t, day + 1)))
            return "town.rumor.party";
        // The tapes check below is false only when bits 1 to 5 of the tape count are all set. Bit
        // 0 is not checked.
        if (roll <= 1 && t.alarm() >= 1) return "town.rumor.fear";
        // Point the player at tapes they have not all seen yet.
        if (roll <= 2 && (seen & 0b111110) != 0b111110)
            return v.getRandom().nextBoolean() ? "town.rumor.tapes" : "town.rumor.cinema";
        if (roll == 3) return "town.rumor.news";
        return "town.rumor.cinema";
    }

    private TownLife() {}
}
