/*
 * Checks the campaign's stage rules through the console: the handover from watching to pending to
 * hunting, waiting while the player is off the overworld, thunder and cooldown gating, a hunt
 * ending at dawn or with every hunter dead, saving across a server restart, and how hunts are
 * shared, led and ended for a group of players. Tests restart with config snippets built from
 * ONE_CHASER and NO_GHOST_CD. They read the stage through status, which runs the status command as
 * Dev or as a named player.
 */
package com.garbenex;

import host.Console;

import org.junit.jupiter.api.Test;

import static com.garbenex.CampaignJobsTest.ONE_CHASER;
import static com.garbenex.CampaignJobsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The campaign's stages (1 watching, 2 pending, 3 hunt, 4 cooldown, 5 finale), their saved data and shared hunts. */
class CampaignRulesTest extends ConsoleTest {
    private static final String STATUS = "/garbenex campaign status";
    /** No ghost cooldown, so a hunt is never held back by a ghost that left. */
    private static final String NO_GHOST_CD = "[ghostface]\nghostRespawnCooldown = 0\n";

    private String status(String who) {
        // A null name means Dev, the console's own player; otherwise the command is prefixed with
        // "as" and the name.
        return run(who == null ? STATUS : "as " + who + " " + STATUS);
    }

    @Test
    void watchingEndsInPendingAndTheHuntWaitsForNight() {
        // Setting both watch day limits to 0 makes the hunt due almost at once.
        restartWith(NO_GHOST_CD + ONE_CHASER
                + "[campaign]\nwatchDaysMin = 0\nwatchDaysMax = 0\n[ghostface]\nplayStage = false\n");
        find(run("/garbenex campaign start"), "watching started, hunt in [0-4] min");
        // 6000 ticks is 5 minutes, so 6020 ticks passes the at most 4 minutes shown above.
        run("tick 6020");
        assertShows(status(null), "PENDING (hunt at night)");
        // Another 1000 daytime ticks change nothing, because the hunt waits for night.
        run("tick 1000");
        assertShows(status(null), "PENDING (hunt at night)");
        // At time 13000 it is night, and 20 ticks later the hunt is running.
        run("/time set 13000", "tick 20");
        assertShows(status(null), "HUNTING");
    }

    @Test
    void aCampaignWaitsWhileThePlayerIsOffTheSky() {
        restartWith(NO_GHOST_CD + ONE_CHASER
                + "[campaign]\nwatchDaysMin = 0\nwatchDaysMax = 0\n[ghostface]\nplayStage = false\n");
        run("/garbenex campaign start", "dim the_nether", "tick 6020");
        // In the Nether the countdown stays at 0 and the stage stays at watching.
        assertShows(status(null), "WATCHING, hunt in 0 min, sightings 0");
        // Back in the overworld, the same 20 ticks move the campaign on to pending.
        run("dim overworld", "tick 20");
        assertShows(status(null), "PENDING (hunt at night)");
    }

    @Test
    void thunderStartsNothingWhileDisabledOrInCooldown() {
        restartWith(ONE_CHASER + "[campaign]\nenabled = false\n");
        run("/weather thunder", "tick 20");
        assertShows(status(null), "no campaign");
        // one cooldown day; a death takes one off but never below one
        restartWith(ONE_CHASER + "[campaign]\ncooldownDays = 1\n");
        // The death would take the one day down to zero, but it stays at one: 24000 ticks is 20
        // minutes, and after 20 ticks have passed it shows as 19.
        run("/garbenex campaign hunt", "/kill", "respawn", "/weather thunder", "tick 20");
        assertShows(status(null), "COOLDOWN 19 min");
        // a dead player asks nothing until it respawns (a ghost may have killed Dev meanwhile)
        run("tick 24000", "respawn");
        find(status(null), "WATCHING, hunt in \\d+ min");
    }

    @Test
    void aHuntSurvivesOnlyToTheDawnAfterANight() {
        restartWith(ONE_CHASER);
        // The hunt starts at time 1000, in the day.
        run("/time set 1000", "/garbenex campaign hunt", "tick 20");
        assertShows(status(null), "HUNTING");
        // The clock passes through night and is set just before dawn; the next 20 ticks reach
        // morning and end the hunt.
        run("/time set 14000", "tick 20", "/time set 23500");
        String out = run("tick 20");
        assertShows(out, "chat: [Unknown] You made it to morning, Dev. Lucky you.");
        find(out, "\\+ #\\d+ garbenex:delivery_drone");
        // Surviving leaves the full three-day cooldown: 3 × 24000 ticks is 72000 ticks, or 60
        // minutes.
        assertShows(status(null), "COOLDOWN 60 min");
    }

    @Test
    void killingEveryHunterIsAVictoryAndTheNextHuntRemembersIt() {
        restartWith(ONE_CHASER);
        run("/garbenex campaign hunt", "tick 61", "/kill @e[type=garbenex:ghostface]");
        // With every hunter dead, the hunt stays open until the victory is announced.
        assertShows(status(null), "HUNTING, hunters 0, killed 1");
        // The victory line comes within 160 ticks of the last kill.
        String out = run("tick 160");
        assertShows(out, "chat: [Unknown] You killed them all, Dev? Impressive. This isn't over.");
        assertShows(status(null), "COOLDOWN");
        // The next hunt's opening line recalls how the last one ended.
        assertShows(run("/garbenex campaign hunt"), "chat: [Unknown] Round 2, Dev. Last time you killed one of mine.");
    }

    @Test
    void theCampaignIsSavedAcrossARestart() {
        restartWith(ONE_CHASER);
        run("/garbenex campaign hunt", "tick 61");
        String before = status(null);
        assertShows(before, "HUNTING, hunters 1, killed 0");
        console.stop();
        // A new console on the same run directory reloads the saved data, so the status text must
        // match exactly.
        console = Console.start(runDir);
        assertEquals(before, status(null));
        // the history too: the last hunt ended in a death
        run("/kill", "respawn");
        console.stop();
        console = Console.start(runDir);
        find(status(null), "COOLDOWN \\d+ min");
        assertShows(run("/garbenex campaign hunt"), "chat: [Unknown] Round 2, Dev. Last time you died.");
    }

    @Test
    void aHuntGathersThePlayersWithin40Blocks() {
        // Carl stands at x 45.5, beyond the 40 blocks, so he is left out of the hunt.
        run("join Bob", "/op Bob", "join Carl", "/op Carl", "as Carl /tp 45.5 64 0.5");
        run("/garbenex campaign hunt");
        assertShows(status("Bob"), "HUNTING");
        assertShows(status("Carl"), "no campaign");
        // a member who strays past 160 blocks leaves the group and watches again
        run("as Bob /tp 200.5 64 0.5");
        assertShows(run("tick 20"), "to Bob, chat: [Unknown] You strayed too far from the group, Bob. You're on your own.");
        find(status("Bob"), "WATCHING");
    }

    @Test
    void noSharedHuntWhenTheConfigIsOff() {
        restartWith("[ghostface]\nsharedHunt = false\n");
        run("join Bob", "/op Bob", "/garbenex campaign hunt");
        assertShows(status("Bob"), "no campaign");
    }

    @Test
    void theLeadPassesOnWhenTheLeaderDies() {
        restartWith(ONE_CHASER);
        // Bob is in the hunt when Dev, its leader, dies.
        run("join Bob", "/op Bob", "/garbenex campaign hunt", "tick 61");
        String out = run("/kill");
        assertShows(out, "chat: [Unknown] Game over, Dev.");
        find(out, "to Bob, chat: \\[Unknown] (Dev is down\\. You're next, Bob\\.|Dev didn't make it\\. Now I'm hunting Bob\\.|Bye bye, Dev\\. Hello, Bob\\.)");
        // The one hunter now targets Bob.
        assertShows(status("Bob"), "HUNTING, hunters 1");
        run("respawn");
        // Dev goes to cooldown alone, while Bob's hunt goes on.
        assertShows(status(null), "COOLDOWN");
    }

    @Test
    void aMemberDiesAloneAndTheGroupEndsTogether() {
        restartWith(ONE_CHASER);
        // The hunt starts at time 1000, so it lasts until the next dawn.
        run("join Bob", "/op Bob", "join Carl", "/op Carl", "/time set 1000", "/garbenex campaign hunt");
        String out = run("/kill Carl");
        find(out, "chat: \\[Unknown] (Carl is dead, Dev\\.|One down: Carl\\. Run, Dev\\.|Carl screamed so nicely, Dev\\.|Poor Carl\\. You'll miss them, Dev\\.)");
        run("as Carl respawn");
        // Carl, dead, goes to cooldown on his own while Dev's hunt stays open.
        assertShows(status("Carl"), "COOLDOWN");
        assertShows(status(null), "HUNTING");
        run("/time set 14000", "tick 20", "/time set 23500");
        out = run("tick 20");
        assertShows(out, "to Bob, chat: [Unknown] The hunt is over, Bob. Dev's group survived.");
        // Carl left the group when he died, so he is not told that the hunt is over.
        assertFalse(out.contains("to Carl, chat: [Unknown] The hunt is over"));
        assertShows(status("Bob"), "COOLDOWN");
    }
}
