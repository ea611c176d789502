/*
 * Drives scripted console sessions through the investigation features and checks both the printed
 * output and the stored state. The features covered are villager talk and accusation, baton hits,
 * witnesses, police calls, ghost hints, the detective and journalist quests, evidence sources,
 * prisoners and villager minds. Each test sends commands through run and dialog choices through
 * pick, both inherited from ConsoleTest, then reads results as text with assertShows or directly
 * from VillagerMind, CaseFile, PlayerStore or the level. Several tests first call restartWith with
 * a config fragment that sets a chance to 1.0 or 0.0, so the random branch under test is certain.
 * Commands inside one run call act in order, so later ones see what earlier ones summoned or set.
 */
package com.garbenex;

import com.garbenex.entity.DetectiveEntity;
import com.garbenex.investigation.VillagerMind;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Investigation. */
class InvestigationJobsTest extends ConsoleTest {

    /**
     * Reads one integer counter from the console player's stored data, used here for the
     * det_quest, evidence and press_news tallies.
     */
    private int stat(String key) {
        return PlayerStore.get(console.player()).getInt(key);
    }

    @Test
    void interrogateTalk() {
        // Sneaking while interacting with a vanilla villager opens the dialog screen, with casual
        // chat as the first option.
        String out = run("/summon minecraft:villager ~2 ~ ~", "sneak on", "interact villager");
        assertShows(out, "screen NpcDialogScreen");
        assertShows(out, "1. Just chat.");
        // The villager's custom name is captured because the goodbye line must appear in chat
        // prefixed with that name.
        String name = villager().getCustomName().getString();
        out = pick("Goodbye.");
        assertShows(out, "chat: " + name + ": ");
        assertShows(out, "screen closed");
        // The resident is talked to with sneaking switched off, and its menu lists a work question
        // as the second option.
        out = run("/summon garbenex:resident ~-2 ~ ~", "sneak off", "interact garbenex:resident");
        assertShows(out, "2. How is work?");
    }

    @Test
    void accuse() {
        run("/summon minecraft:villager ~2 ~ ~", "/give Dev garbenex:evidence_bag", "sneak on");
        // With the evidence bag given and sneaking on, the interaction is an accusation rather
        // than talk; this villager is innocent, so the bag is spent.
        String out = run("interact villager");
        assertShows(out, "action bar: Wrong villager. They were innocent.");
        assertShows(out, "inventory: -1 garbenex:evidence_bag");
        VillagerMind m = VillagerMind.of(villager());
        // A wrong accusation leaves the accuser's trust at -25 or lower.
        assertTrue(m.trust(console.player().getUUID()) <= -25);
        // The accusation stores a lock in the per-player record, 3600 ticks past the current game
        // time.
        assertEquals(3600L, m.with(console.player().getUUID()).getLong("lock") - console.level().getGameTime());
    }

    @Test
    void batonAndHurtVillagers() {
        run("/summon minecraft:villager ~2 ~ ~", "/give Dev garbenex:police_baton", "/give Dev minecraft:stick");
        // The baton was given first, so it is the item in hand; its hit costs one of 20 health and
        // sets loose_until in the future.
        String out = run("attack villager");
        assertShows(out, "health 19.0/20.0");
        VillagerMind m = VillagerMind.of(villager());
        assertTrue(m.raw().getLong("loose_until") > console.level().getGameTime());
        int trust = m.trust(console.player().getUUID());
        float stress = m.stress();
        // A second hit with a plain stick, 20 ticks later, costs exactly 20 trust and raises
        // stress by more than 10.
        run("slot minecraft:stick", "tick 20", "attack villager");
        assertEquals(trust - 20, m.trust(console.player().getUUID()));
        assertTrue(m.stress() > stress + 10);
    }

    @Test
    void witnesses() {
        // After 100 warm-up ticks a villager sees ghostface variant 0 appear, and within 40 ticks
        // it shouts a warning that is stored as one fact.
        String out = run("tick 100", "/summon minecraft:villager ~2 ~ ~", "/garbenex summon variant 0", "tick 40");
        assertShows(out, ": It's the masked one! Run!");
        assertShows(run("/garbenex investigate status"), "facts=1");
    }

    @Test
    void villagerPoliceCalls() throws Exception {
        // villagerCallChance 1.0 makes the call certain once stress is 90 and a phone stands six
        // blocks away.
        restartWith("[investigation]\nvillagerCallChance = 1.0\n");
        run("/summon minecraft:villager ~2 ~ ~", "/setblock ~6 ~ ~ garbenex:phone", "/garbenex investigate stress 90",
                "/garbenex summon variant 0");
        // The two tick steps must together produce all three messages: running off, dialing and
        // the police broadcast.
        String out = run("tick 20", "tick 300");
        assertShows(out, "runs off to call the police!");
        assertShows(out, "is dialing the police...");
        assertShows(out, "[Police] A villager reported trouble near ");
    }

    @Test
    void ghostHints() throws Exception {
        // ghostLieChance 0.0 means the hint cannot be a lie, so the single stored note must have
        // truth set.
        restartWith("[investigation]\nghostLieChance = 0.0\n");
        run("/summon minecraft:villager ~2 ~ ~", "/summon minecraft:villager ~-2 ~ ~");
        // The outing opens a case near the player, and a hint is only sent while a case is open.
        assertShows(run("/garbenex investigate outing"), "outing: ok");
        String out = run("/garbenex investigate hint");
        assertShows(out, "hint: sent");
        assertShows(out, "chat: [Unknown]");
        var notes = com.garbenex.investigation.CaseFile.notes(console.player());
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).getBoolean("truth"));
    }

    @Test
    void detectiveNpc() {
        String out = run("/summon garbenex:detective ~2 ~ ~", "interact garbenex:detective");
        assertShows(out, "1. Got a case for me?");
        pick("Got a case for me?");
        pick("I'll take it.");
        assertShows(run("screen"), "1. About my case...");
        // Taking the case stores a quest number from 1 to 5, and the detective's menu switches to
        // asking about that case.
        assertTrue(stat("det_quest") >= 1 && stat("det_quest") <= 5);
    }

    @Test
    void evidenceSources() {
        // 201 ticks pass before the footprint is used; the rules test shows that uses count at
        // most once per 200 ticks.
        run("/setblock ~3 ~ ~3 garbenex:footprint", "tick 201");
        String out = run("use 3 64 3");
        assertShows(out, "action bar: The footprints lead north.");
        assertEquals(1, stat("evidence"));
    }

    @Test
    void prisoner() {
        String out = run("/summon garbenex:prisoner ~2 ~ ~", "interact garbenex:prisoner");
        assertShows(out, "Talk, or else. (Press)");
        pick("(Press)");
        pick("(Press)");
        // The third press makes the prisoner confess, which adds 2 to the evidence counter.
        out = pick("(Press)");
        assertShows(out, " confessed everything.");
        assertEquals(2, stat("evidence"));
    }

    @Test
    void journalist() throws Exception {
        // detectiveChance 1.0 makes the generated town place a journalist within 100 ticks.
        restartWith("[world]\ndetectiveChance = 1.0\n");
        run("/garbenex town", "tick 100");
        assertShows(run("near 40"), "garbenex:journalist 'Journalist'");
        // The journalist is teleported next to the player so the interaction is within reach.
        assertShows(run("/tp @e[type=garbenex:journalist] ~2 ~ ~", "interact garbenex:journalist"), "3. Give an interview.");
        pick("Any news?");
        assertShows(run("screen"), "1. More news.");
        // Asking for news raises press_news to 1 and adds a follow-up option.
        assertEquals(1, stat("press_news"));
    }

    @Test
    void oneDetectivePerStation() {
        // detectiveChance 1.0 would put a detective at every station, so the count below tests the
        // one-per-station rule.
        restartWith("[world]\ndetectiveChance = 1.0\n");
        // a village 100 blocks from the town's station, whose detective stands at 7.5 64 -3.5
        run("/garbenex town", "tick 100", "/tp Dev 108 64 0.5", "/setblock 108 64 3 minecraft:bell", "tick 300");
        // Counts detective ids by splitting the listing: n matches give n+1 pieces, so one
        // detective gives length 2.
        assertEquals(1, run("near 120").split("garbenex:detective").length - 1);
    }

    @Test
    void detectiveUnarmedAfterReload() {
        // The detective gets 20 ticks next to a ghostface before the restart switches
        // detectiveDefends off.
        run("/summon garbenex:detective ~2 ~ ~", "/summon garbenex:ghostface ~10 ~ ~", "tick 20");
        restartWith("[ghostface]\ndetectiveDefends = false\n");
        run("tick");
        // After one tick under the new config, the first detective within 16 blocks of the player
        // must hold nothing in its main hand.
        assertTrue(console.level().getEntitiesOfClass(DetectiveEntity.class, console.player().getBoundingBox().inflate(16))
                .get(0).getMainHandItem().isEmpty());
    }

    @Test
    void caseFile() {
        run("/summon minecraft:villager ~2 ~ ~", "/summon minecraft:villager ~-2 ~ ~", "/garbenex investigate outing",
                "/summon garbenex:detective ~ ~ ~3", "interact garbenex:detective");
        pick("Got a case for me?");
        pick("I'll take it.");
        // The case is taken, evidence is added and stress is set to 0, then sneaking talk starts
        // with a villager.
        run("close", "/garbenex investigate evidence", "/garbenex investigate stress 0", "sneak on", "interact villager");
        pick("(Interrogate)");
        pick("Where were you last night?");
        assertShows(run("/garbenex investigate status"), "notes=1");
        // The alibi question adds one note to the case file and leaves a more detailed follow-up
        // question on screen.
        assertShows(run("screen"), "Tell me your alibi again, in detail.");
    }

    @Test
    void villagerMind() {
        run("/summon minecraft:villager ~2 ~ ~");
        // A villager has no stored mind until the status command first reads it.
        assertFalse(VillagerMind.known(villager()));
        String first = run("/garbenex investigate status");
        assertTrue(VillagerMind.known(villager()));
        // Parses a status line: group 1 is the name token, group 2 the bracketed personality tag,
        // group 3 the stress.
        Matcher m = Pattern.compile("\\] (\\S+) \\[(\\w+)\\] stress=([\\d.]+)").matcher(first);
        assertTrue(m.find(), first);
        VillagerMind mind = VillagerMind.of(villager());
        assertEquals(mind.personality().tag, m.group(2));
        // A fresh mind starts at its personality baseline, within 0.01.
        assertEquals(mind.personality().baseline, Float.parseFloat(m.group(3)), 0.01);
        // A second status prints the same name and tag, so both stay fixed once the mind exists.
        assertShows(run("/garbenex investigate status"), m.group(1) + " [" + m.group(2) + "]");
    }
}
