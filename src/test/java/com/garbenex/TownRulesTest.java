/*
 * Checks the rules beneath town life: the season and the holiday switches under each config mode,
 * the even-day holiday night, fear's gains, losses and limits, the town ticker's range and beat,
 * and the repair line's checks in order. config restarts the server with the given TOML, and fear
 * reads the saved value of the first town. Cases that follow the real date work out the expected
 * answer from LocalDate.now(), so they hold on any day they run.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.world.town.TownData;
import com.garbenex.world.town.TownFear;
import com.garbenex.world.town.TownParty;

import java.time.LocalDate;
import java.time.Month;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The rules under town life and seasons: the season, the holiday windows, fear, the heartbeat, the repair line. */
class TownRulesTest extends ConsoleTest {

    private void config(String toml) {
        // Each call restarts the server, so the config is read fresh.
        restartWith(toml);
    }

    private int fear() {
        // Fear of the first town in the level's saved town data.
        return TownData.get(console.level()).towns.get(0).fear;
    }

    @Test
    void seasonByMonthAndSeasonMode() {
        // Modes 1 to 4 pin autumn, winter, spring and summer in that order.
        Seasons.Season[] pinned = {Seasons.Season.AUTUMN, Seasons.Season.WINTER, Seasons.Season.SPRING, Seasons.Season.SUMMER};
        for (int mode = 1; mode <= 4; mode++) {
            config("[ghostface]\nseasonMode = " + mode + "\n");
            assertEquals(pinned[mode - 1], Seasons.current());
        }
        config("[ghostface]\nseasonMode = 0\n");
        // Under mode 0, December to February is winter, March to May spring, June to August
        // summer, and the rest autumn.
        int m = LocalDate.now().getMonthValue();
        assertEquals(m == 12 || m <= 2 ? Seasons.Season.WINTER : m <= 5 ? Seasons.Season.SPRING
                : m <= 8 ? Seasons.Season.SUMMER : Seasons.Season.AUTUMN, Seasons.current());
    }

    /** Modes 1 and 2 force the holidays on and off; 0 follows the date windows (Oct 20 - Nov 3, Dec 1 - Jan 7). */
    @Test
    void halloweenAndChristmasWindows() {
        config("[ghostface]\nhalloweenMode = 1\nchristmasMode = 2\n");
        assertEquals(true, Halloween.active());
        assertEquals(false, Christmas.active());
        config("[ghostface]\nhalloweenMode = 2\nchristmasMode = 1\n");
        assertEquals(false, Halloween.active());
        assertEquals(true, Christmas.active());
        config("[ghostface]\nhalloweenMode = 0\nchristmasMode = 0\n");
        LocalDate d = LocalDate.now();
        // October 20 to November 3, both ends included.
        assertEquals(d.getMonth() == Month.OCTOBER && d.getDayOfMonth() >= 20
                || d.getMonth() == Month.NOVEMBER && d.getDayOfMonth() <= 3, Halloween.active());
        // All of December, and January 1 to 7.
        assertEquals(d.getMonth() == Month.DECEMBER || d.getMonth() == Month.JANUARY && d.getDayOfMonth() <= 7,
                Christmas.active());
    }

    /** With both holidays on, an even day's evening starts a Halloween night (it wins), once that day. */
    @Test
    void holidayNightStartsOnEvenDays() {
        config("[ghostface]\nhalloweenMode = 1\nchristmasMode = 1\n");
        run("/tp Dev 5000 64 0", "/garbenex town");
        TownData.Town t = TownData.get(console.level()).towns.get(0);
        // Day 2 unless it is a party day, in which case day 4; both are even.
        long day = TownParty.isPartyDay(t, 2) ? 4 : 2;
        // 11400 into the odd day before it; 600 ticks carry the clock to 12000, and no holiday
        // night may start.
        String odd = run("/time set " + ((day - 1) * 24000 + 11400), "tick 600");
        assertFalse(odd.contains("night has begun"), odd);
        String out = run("/time set " + (day * 24000 + 11400), "tick 600");
        assertShows(out, "chat: Halloween night has begun in town!");
        assertFalse(out.contains("Christmas"));
        // The town records the day its holiday night ran.
        assertEquals(day, t.holidayDay);
        // Dawn ends the night.
        run("/time set " + (day * 24000 + 23000), "tick 20");
    }

    /** Sightings add 2 (the first five a night), a ghost's murder adds 15, a hunter's death takes 10; fear stays in 0..100. */
    @Test
    void townFearUpAndDown() {
        run("/garbenex town");
        // Six sightings in town count only five times, 5 times 2 = 10; the one at 500 64 500 is
        // outside the town and adds nothing.
        for (int i = 0; i < 6; i++) TownFear.onSighting(console.level(), new BlockPos(3, 64, 3));
        TownFear.onSighting(console.level(), new BlockPos(500, 64, 500));
        assertEquals(10, fear());
        GhostfaceEntity ghost = TownGhosts.spawn(console.level(), new BlockPos(5, 64, 5), 1, "town_hunter");
        Villager victim = console.level().getEntitiesOfClass(Villager.class, new AABB(new BlockPos(0, 64, 0)).inflate(60)).get(0);
        // A villager killed by the ghost makes breaking news on the next tick and adds 15: 10 + 15
        // = 25.
        victim.hurt(console.level().damageSources().mobAttack(ghost), 10000f);
        assertShows(run("tick"), "Breaking news: ");
        assertEquals(25, fear());
        // Killing the hunter takes 10: 25 - 10 = 15.
        ghost.hurt(console.level().damageSources().playerAttack(console.player()), 10000f);
        assertEquals(15, fear());
        run("/garbenex townevent fear 95");
        // The first villager is dead, so the search keeps only living ones.
        victim = console.level().getEntitiesOfClass(Villager.class, new AABB(new BlockPos(0, 64, 0)).inflate(60), Villager::isAlive).get(0);
        victim.hurt(console.level().damageSources().mobAttack(TownGhosts.spawn(console.level(), new BlockPos(5, 64, 5), 1, "x")), 10000f);
        // 95 + 15 is held at 100.
        assertEquals(100, fear());
        run("/garbenex townevent fear 5");
        // At fear 5, a hunter's death takes 10 and fear is held at 0.
        TownGhosts.spawn(console.level(), new BlockPos(90, 64, 0), 1, "town_hunter")
                .hurt(console.level().damageSources().playerAttack(console.player()), 10000f);
        assertEquals(0, fear());
    }

    /** The town engines run only with a player inside the 200-block square, the slow ones on the 5 s beat. */
    @Test
    void townTickerHeartbeat() {
        run("/garbenex town", "/garbenex townevent fear 60", "/time set 11950");
        // Nothing after 99 ticks and the curfew on the 100th: the slow checks run every 100 ticks,
        // 5 seconds at 20 ticks a second.
        assertFalse(run("tick 99").contains("curfew"));
        assertShows(run("tick 1"), "chat: The town has a curfew.");
        // 90 64 -90 is still inside the square and within view of the centre.
        assertShows(run("/tp Dev 90 64 -90", "/time set 11950", "tick 100"), "chat: The town has a curfew.");
        // within the 200-block window, but the town's centre is out of view (10 chunks): not loaded, so skipped
        assertFalse(run("/tp Dev 199 64 -199", "/time set 11950", "tick 100").contains("curfew"));
        // 201 is past the 200-block limit on x, and the next line tests the same on z.
        assertFalse(run("/tp Dev 201 64 0", "/time set 11950", "tick 100").contains("curfew"));
        assertFalse(run("/tp Dev 0 64 -201", "/time set 11950", "tick 100").contains("curfew"));
    }

    private String dial(String number) {
        // Uses the phone at 2 64 1, types the number, presses Call, and allows 100 ticks for the
        // reply.
        return run("use 2 64 1", "type " + number, "click Call", "tick 100");
    }

    /** 7337 answers only when the repair line is open, a job has ghost damage, and 50 emeralds are there; a paid job tells the hours. */
    @Test
    void townRepairDialChecks() {
        // The key sits outside any section header in the TOML.
        config("townRepair = false\n");
        // Switching to slot 8 after placing leaves the hand empty, so the use opens the phone
        // instead of placing another.
        run("/give Dev garbenex:phone", "slot garbenex:phone", "place 2 64 1", "slot 8");
        assertShows(dial("7337"), "Repair Dispatch: Sorry, we're closed.");
        config("townRepair = true\n");
        run("/garbenex town", "/give Dev garbenex:phone", "slot garbenex:phone", "place 2 64 1", "slot 8",
                "explode -12 65 -12 3");
        // An explosion with no ghost behind it leaves no job.
        assertShows(dial("7337"), "Repair Dispatch: Nothing needs fixing near you.");
        // The ghost-credited explosion makes a job, and 49 emeralds is one short.
        run("/summon garbenex:ghostface 10 64 10", "explode 12 65 12 3 garbenex:ghostface",
                "/kill @e[type=garbenex:ghostface]", "/give Dev minecraft:emerald 49");
        String out = dial("7337");
        assertShows(out, "Repair Dispatch: It costs 50 emeralds. You have 49.");
        run("/give Dev minecraft:emerald 11");
        out = dial("7337");
        // With 49 + 11 = 60, paying 50 leaves the 10 checked next.
        assertShows(out, "Repair Dispatch: Paid 50 emeralds. Thank you.");
        assertEquals(10, console.player().getInventory().countItem(net.minecraft.world.item.Items.EMERALD));
        assertShows(dial("7337"), "Repair Dispatch: The crew is on the way. About 1 hours.");
        run("tick 300");
        // After 300 ticks the crew is at work, and the estimate becomes 48 hours.
        assertShows(dial("7337"), "Repair Dispatch: The crew is working. About 48 hours left.");
    }
}
