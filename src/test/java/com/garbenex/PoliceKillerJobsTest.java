/*
 * Drives police and killer mode through the console harness. Each test issues commands, ticks and
 * screen actions as Dev, then checks the printed output or the live server objects. Two helpers
 * set up shared situations: huntedByBob adds a second player holding a friend contract on Dev, and
 * dial keys a number into a phone placed beside Dev. Tick counts are chosen to outlast timed
 * events such as the patrol's arrival, an arrest and a release before anything is asserted.
 */
package com.garbenex;

import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.Reputation;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Police and killer mode. */
class PoliceKillerJobsTest extends ConsoleTest {

    /** A second player, Bob, hunts Dev on a friend contract: Dev is in danger without a Ghostface about. */
    private ServerPlayer huntedByBob() {
        run("join Bob");
        ServerPlayer bob = console.server().getPlayerList().getPlayerByName("Bob");
        // Reputation is granted before the accept call, so the contract action sees Bob with 200
        // points.
        Reputation.add(bob, 200);
        KillerContracts.action(bob, "accept", "friend|Dev");
        return bob;
    }

    /** Dials a number on a phone placed beside Dev and lets the fake ring run out. */
    private String dial(String number) {
        // The phone goes one block beside Dev, and Enter places the call in place of clicking
        // Call. The 30 ticks let the ring finish before the output is returned.
        return run("/setblock ~1 ~ ~ garbenex:phone", "use ~1 ~ ~", "type " + number, "key enter", "tick 30");
    }

    @Test
    void callPolice() {
        ServerPlayer bob = huntedByBob();
        // 120 emeralds covers the 100-emerald patrol with 20 to spare. Bob puts on the ghost mask
        // so that he is the masked hunter the officers look for.
        run("/give Dev minecraft:emerald 120", "/give Bob garbenex:ghost_mask", "as Bob use");
        String out = dial("112");
        assertShows(out, "chat: [Police] A patrol is on its way. 100 emeralds charged.");
        assertShows(out, "chat: [Police] Arriving in about 16 seconds.");
        assertShows(out, "inventory: -100 minecraft:emerald");
        // The announced 16 seconds is 320 ticks at 20 ticks a second, so 700 ticks leaves ample
        // room for the siren and the officers to appear.
        out = run("tick 700");
        assertShows(out, "garbenex:police_siren");
        assertShows(out, "chat: [Police] The police have arrived.");
        assertShows(out, "garbenex:police_officer");
        // The officers arrest the masked hunter once and then leave him be.
        out += run("tick 600");
        // Splitting with limit -1 keeps trailing empty pieces, so length minus one is exactly the
        // number of times the message occurs, here required to be 1.
        assertEquals(1, out.split("to Bob, chat: Bob was arrested!", -1).length - 1, out);
        assertTrue(bob.isAlive(), out);
    }

    @Test
    void policeResponse() {
        // the officer is on the scene first, so his taser is ready when the killer walks up
        run("/summon garbenex:police_officer ~ ~ ~2", "tick 40");
        // Variant 0 and the classic archetype fix which killer appears. The three waits add up to
        // 1800 ticks for the fight, the capture and the drive away.
        String out = run("/garbenex summon variant 0", "/garbenex archetype classic", "tick 400", "tick 800", "tick 600");
        assertShows(out, "chat: [Police] The killer has been subdued.");
        assertShows(out, "chat: [Police] The suspect is in the car.");
        // No station anywhere: the prisoner is taken away and the hunted player is told.
        assertShows(out, "chat: [Police] There is no police station nearby. The prisoner was taken far away.");
        // The (?s) flag lets .* span newlines, so the pattern finds a numbered ghostface entry
        // anywhere in the combined output.
        assertTrue(out.matches("(?s).*- #\\d+ garbenex:ghostface.*"), out);
    }

    @Test
    void playerArrest() {
        // Attacking the officer while masked is what triggers the arrest. The 5 ticks let the
        // officer settle beside Dev first.
        run("/garbenex town", "/give Dev garbenex:ghost_mask", "use", "/summon garbenex:police_officer ~2 ~ ~", "tick 5");
        String out = run("attack garbenex:police_officer", "tick 60");
        assertShows(out, "chat: Dev was arrested!");
        assertShows(out, "chat: You are locked in a cell.");
        assertShows(out, "effect on you: minecraft:slowness 5");
        assertShows(out, "effect on you: minecraft:weakness 3");
        assertTrue(com.garbenex.campaign.Police.recentlyArrested(console.player()));
        // The officer leaves the arrested player alone: not arrested again nor beaten, released once.
        float health = console.player().getHealth();
        out += run("tick 600");
        assertEquals(health, console.player().getHealth(), out);
        // Another 700 ticks, 1300 in all, covers the release. Both messages must appear exactly
        // once over the whole span.
        out += run("tick 700");
        assertEquals(1, out.split("was arrested!", -1).length - 1, out);
        assertEquals(1, out.split("chat: You have been released.", -1).length - 1, out);
    }

    @Test
    void custody() {
        run("/garbenex town", "/summon garbenex:ghostface ~ ~ ~3", "/give Dev garbenex:handcuffs", "/give Dev garbenex:flashlight",
                "slot garbenex:flashlight", "use", "tick 4", "slot garbenex:handcuffs");
        run("interact garbenex:ghostface");
        // The town detective comes on duty beside the cuffed ghost and does not shoot it.
        com.garbenex.entity.GhostfaceEntity g = console.level().getEntitiesOfClass(com.garbenex.entity.GhostfaceEntity.class,
                console.player().getBoundingBox().inflate(16)).get(0);
        String out = run("tick 350");
        assertFalse(console.level().getEntitiesOfClass(com.garbenex.entity.ResidentEntity.class,
                g.getBoundingBox().inflate(48), com.garbenex.entity.ResidentEntity::isDetective).isEmpty());
        // Full health shows that the detective on duty did not shoot the cuffed ghost.
        assertEquals(g.getMaxHealth(), g.getHealth(), out);
        // Moving the ghost and Dev to the cell area completes the custody and reports the reward.
        out = run("/tp @e[type=garbenex:ghostface,limit=1] 6 64 -6", "/tp 5 64 -5", "tick 20");
        assertShows(out, "chat: Arrested! Reward: ");
        assertShows(out, " is locked up at 10 64 -10.");
    }

    @Test
    void handcuffs() {
        run("/summon garbenex:ghostface ~ ~ ~3", "/give Dev garbenex:handcuffs", "/give Dev garbenex:flashlight");
        // Without a stun first, the cuffs are refused and nothing is used up.
        assertShows(run("interact garbenex:ghostface"), "action bar: Stun them first.");
        run("slot garbenex:flashlight", "use", "tick 4", "slot garbenex:handcuffs");
        String out = run("interact garbenex:ghostface");
        assertShows(out, "chat: Handcuffed!");
        assertShows(out, "inventory: -1 garbenex:handcuffs");
        assertTrue(console.level().getEntitiesOfClass(com.garbenex.entity.GhostfaceEntity.class,
                console.player().getBoundingBox().inflate(16)).get(0).isCuffed());
    }

    @Test
    void masks() {
        String out = run("/give Dev garbenex:bone_mask", "use", "tick 1", "me");
        assertShows(out, "armor: head 1 garbenex:bone_mask");
        assertShows(out, "effect on you: minecraft:resistance");
    }

    @Test
    void reputation() {
        // Night time and a villager three blocks away make a masked scare possible.
        run("tick 6001", "/give Dev garbenex:ghost_mask", "use", "/time set 18000", "/summon minecraft:villager ~ ~ ~3");
        String out = run("tick 20");
        assertShows(out, "minecraft:villager_hurt");
        // A single scared villager gives exactly one reputation point.
        assertEquals(1, Reputation.points(console.player()));
    }

    @Test
    void killerAbilities() {
        run("/give Dev garbenex:ghost_mask", "use", "/summon minecraft:villager ~ ~ ~5", "tick 120");
        String out = run("key g");
        assertShows(out, ": Did you hear that? Someone whispered my name.");
        assertShows(out, "action bar: Used: Whisper");
        assertShows(out, "garbenex:whisper");
    }

    @Test
    void killerContracts() {
        String out = run("/give Dev garbenex:killer_phone", "use");
        assertShows(out, "screen KillerPhoneScreen");
        out = run("click Scare villagers");
        assertShows(out, "chat: [Contract] Contract accepted: Scare villagers");
        assertShows(run("screen"), "Progress: 0/5");
        run("close", "tick 6001", "/give Dev garbenex:ghost_mask", "slot garbenex:ghost_mask", "use", "/time set 18000",
                "/summon minecraft:villager ~ ~ ~3");
        // The same scare setup as in reputation advances the contract from 0 to 1 of 5.
        assertShows(run("tick 20"), "action bar: Scare villagers: 1/5");
    }

    @Test
    void voiceChanger() {
        String out = run("/give Dev garbenex:voice_changer", "say ahoy");
        assertShows(out, "chat: <Dev> aaahoy");
        assertShows(out, "garbenex:whisper");
    }

    @Test
    void policeRadio() {
        String out = run("/summon garbenex:ghostface ~20 ~ ~", "/give Dev garbenex:police_radio", "use");
        // The ghost sits 20 blocks along +x, which Minecraft calls east.
        assertShows(out, "chat: [Radio] Scanning... a suspect 20 blocks away, to the east.");
    }

    @Test
    void killerTools() {
        run("/give Dev garbenex:bloody_note", "/give Dev garbenex:fake_blood", "/give Dev garbenex:lockpick",
                "/setblock ~ ~ ~3 minecraft:oak_door");
        // Using the top face of the block at y 63 places the note at 2 64 0; fake blood at x 3
        // works the same way.
        run("use 2 63 0 up");
        assertShows(run("block 2 64 0"), "garbenex:clue_note");
        run("slot garbenex:fake_blood", "use 3 63 0 up");
        assertShows(run("block 3 64 0"), "garbenex:blood_splatter");
        // The lockpick is used while sneaking, and the door's chain step sound is what the test
        // checks.
        String out = run("slot garbenex:lockpick", "sneak on", "use 0 64 3", "block 0 64 3");
        assertShows(out, "minecraft:chain_step");
    }
}
