/*
 * Runs grabs between players and with a Ghostface, checking chat, action bar, HUD frames, health
 * and advancements. Tests mostly have Bob grab Dev: Dev stands at 0.5 64 0.5 facing south, so
 * Bob's spot at 0.5 64 -0.5 is directly behind him. Short tick runs let the grab start, then key
 * presses, attacks, logout, dimension changes or death are used to end it or to check its effects.
 * Time between grabs matters because a freed pair stays immune for a while, and tests that grab
 * again either wait it out or end the grab in a way that leaves no immunity.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** Grabs: what starts one, the struggle, stab, cut and release, and what ends it. */
class GrabRulesTest extends ConsoleTest {
    /**
     * The victim's message when a grab starts; tests search the output for it.
     */
    private static final String GRABBED = "You've been grabbed! Struggle free!";

    /** Bob joins as an operator, dressed as Ghostface with a knife, sneaking just behind Dev. */
    private void bobInCostume(boolean robe) {
        // The mask is always worn; the robe only when asked, so a test can check that a grab
        // without it does not start.
        run("join Bob", "/op Bob", "as Bob /give Bob garbenex:ghost_mask", "as Bob equip head",
                "as Bob /give Bob garbenex:ghost_robe");
        if (robe) run("as Bob equip chest");
        run("as Bob /give Bob garbenex:ghost_knife", "as Bob slot garbenex:ghost_knife",
                "as Bob /tp 0.5 64 -0.5", "as Bob sneak on");
    }

    /**
     * Unspaced taps all fall in the same tick; spaced ones are two ticks apart; a final two ticks
     * let the last tap be counted.
     */
    private String taps(int n, boolean spaced) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) out.append(spaced ? run("key space", "tick 2") : run("key space"));
        return out.append(run("tick 2")).toString();
    }

    @Test
    void grabStartsOnlyFromBehindInTheFullCostume() {
        bobInCostume(false);
        assertFalse(run("tick 8").contains(GRABBED), "mask without robe");
        // The robe is now on, and Bob is tried one block east, then south (in front), then north
        // (behind).
        run("as Bob slot garbenex:ghost_robe", "as Bob equip chest", "as Bob slot garbenex:ghost_knife", "as Bob /tp 1.5 64 0.5");
        assertFalse(run("tick 8").contains(GRABBED), "beside the victim");
        run("as Bob /tp 0.5 64 1.5");
        assertFalse(run("tick 8").contains(GRABBED), "in front of the victim");
        run("as Bob /tp 0.5 64 -0.5");
        assertShows(run("tick 4"), GRABBED);
    }

    @Test
    void tapsCountOncePerTwoTicksAndBreakFree() {
        bobInCostume(true);
        run("tick 4");
        // Twenty presses in one tick count as a single tap, far too few to break free.
        assertFalse(taps(20, false).contains("You broke free!"), "twenty taps in one tick are one tap");
        // Seventeen taps two ticks apart are enough.
        String out = taps(17, true);
        assertShows(out, "action bar: You broke free!");
        assertShows(out, "to Bob, action bar: They got away.");
        // both sides are immune for a while
        assertFalse(run("tick 20").contains(GRABBED));
    }

    @Test
    void anArmedVictimStabsBack() {
        bobInCostume(true);
        run("/give Dev garbenex:ghost_knife", "tick 4");
        String out = run("key key.use", "tick 10");
        assertShows(out, "action bar: You stabbed your captor with the Ghost Knife!");
        assertShows(out, "inventory: -1 garbenex:ghost_knife");
        // Bob dropped from 20 to 14 health, so the stab did 6.
        assertShows(run("as Bob me"), "health 14.0/20.0");
        // grabbed again once the immunity is over: no weapon, no stab
        run("tick 200", "/tp 0.5 64 0.5", "as Bob /tp 0.5 64 -0.5");
        assertShows(run("tick 4"), GRABBED);
        assertFalse(run("key key.use", "tick 10").contains("You stabbed"));
    }

    @Test
    void aGhostsCutLandsUnlessTheVictimStruggles() {
        // Dev looks north; the ghost walks up behind him from 60 blocks south, its first grab roll
        // due on the way (rolled within 2.4 blocks, before its knife reaches him)
        run("/tp Dev 0.5 64 0.5 180 0", "/garbenex summon variant 0");
        GhostfaceEntity g = console.level().getEntitiesOfClass(GhostfaceEntity.class,
                console.player().getBoundingBox().inflate(20)).get(0);
        // The Ghostface is moved 60 blocks south of Dev, in front of the spot it must walk around
        // to be behind him.
        run("/tp " + g.getId() + " 0.5 64 60.5");
        StringBuilder walk = new StringBuilder();
        // Advance one tick at a time, for up to 300, until the grab message appears.
        for (int i = 0; i < 300 && !walk.toString().contains(GRABBED); i++) walk.append(run("tick 1"));
        assertShows(walk.toString(), GRABBED);
        // The grab must come before any hit lands on Dev.
        assertFalse(walk.toString().contains("your health"), walk.toString());
        String cut = "chat: \\[Unknown] (Just a little cut, Dev\\.|A souvenir for you, Dev\\.)";
        String out = run("tick 100");
        // Dev doesn't struggle, but for the first 100 ticks of the hold the cut has not come yet.
        assertFalse(out.matches("(?s).*" + cut + ".*"), out);
        out = run("tick 20");
        CampaignJobsTest.find(out, cut);
        assertShows(out, "your health: 20.0 -> ");
        assertShows(out, "effect on you: garbenex:bleeding");
    }

    @Test
    void theAttackersClicksHurryTheCut() {
        run("join Bob", "/give Dev garbenex:ghost_mask", "equip head", "/give Dev garbenex:ghost_robe", "equip chest",
                "/give Dev garbenex:ghost_knife", "slot garbenex:ghost_knife", "/tp 1.5 64 -0.5", "sneak on");
        assertShows(run("tick 4"), "action bar: You are holding Bob.");
        assertFalse(run("tick 56").contains("[Cut]"));
        // alone the cut would land after 159 ticks
        StringBuilder out = new StringBuilder();
        // 4 + 56 ticks have passed, and the sixteen clicks add 48 plus 10 more, about 118 in all,
        // well under 159, so the clicks must have hurried the cut.
        for (int i = 0; i < 16; i++) out.append(run("key key.attack", "tick 3"));
        out.append(run("tick 10"));
        assertShows(out.toString(), "chat: Dev has made the advancement [Cut]");
    }

    @Test
    void aNewGrabKeepsItsHoldWhenTheEndedOneFades() {
        run("join Bob", "/give Dev garbenex:ghost_mask", "equip head", "/give Dev garbenex:ghost_robe", "equip chest",
                "/give Dev garbenex:ghost_knife", "slot garbenex:ghost_knife", "/tp 1.5 64 -0.5", "sneak on", "tick 4");
        // Bob's grab ends and still shows on Dev's screen when Dev grabs Carl
        run("as Bob dim the_nether", "join Carl", "/tp Carl 10.5 64 1.5 0 0", "/tp Dev 10.5 64 0.5 0 0", "tick 4");
        // After 20 ticks the HUD must still show Dev's new hold, not the faded one.
        assertShows(run("tick 20", "frame"), "hud: HOLDING");
    }

    @Test
    void twoDamageToTheAttackerFreesTheVictim() {
        bobInCostume(true);
        run("tick 4", "join Carl");
        // a bare hand does 1
        assertFalse(run("as Carl attack Bob", "tick 12").contains("You broke free!"), "a hit under 2 keeps the hold");
        run("/give Carl garbenex:ghost_knife");
        String out = run("as Carl attack Bob");
        assertShows(out, "action bar: You broke free!");
        assertShows(out, "chat: Carl has made the advancement [Rescue]");
    }

    @Test
    void logoutDimensionAndDeathEndTheGrab() {
        bobInCostume(true);
        run("tick 4");
        run("logout");
        assertShows(run("frame"), "hud: You were let go.");
        // a grab dropped this way leaves no immunity
        assertShows(run("tick 4"), GRABBED);
        // Leaving for the Nether ends the grab; the HUD must no longer show it.
        run("dim the_nether", "tick 1");
        assertFalse(run("frame").contains("GRABBED!"));
        run("dim overworld", "/tp 0.5 64 0.5");
        assertShows(run("tick 4"), GRABBED);
        // Death is the third way checked; it shows the same release message as the logout.
        run("/kill");
        assertShows(run("frame"), "hud: You were let go.");
    }

    @Test
    void aGrabbedPlayersClicksAreTaken() {
        bobInCostume(true);
        run("/setblock 3 64 0 minecraft:chest", "tick 4");
        // While grabbed, using the chest and attacking Bob are both taken and do nothing.
        assertShows(run("use 3 64 0"), "the client took the use key, nothing happens");
        assertShows(run("attack Bob"), "the client took the attack key, nothing happens");
    }
}
