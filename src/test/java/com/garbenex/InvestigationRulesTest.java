/*
 * Checks the rules behind the investigation: stress drift and its high/neutral hysteresis, bounds
 * on stress and trust, and who may talk or be interrogated. It also covers breakdown locks,
 * bribes, reach checks on dialog packets, the footprint cooldown, ghost hints and the Lines pools
 * that choose dialog keys. Most tests build on takeCase, which accepts a detective's case and
 * closes the screen, and caseAndVillager, which adds a villager and readies a sneaking, empty
 * hand. Dialog choices go through pick, or straight to the server as NpcChoicePayload packets to
 * bypass the screen. Results are read from VillagerMind, CaseFile, PlayerStore and the printed
 * output. The last two tests need no world: they compare LinePools.COUNTS with the bundled
 * en_us.json and check Lines.pick's avoid-recent rule.
 */
package com.garbenex;

import com.garbenex.investigation.CaseFile;
import com.garbenex.investigation.GhostHints;
import com.garbenex.investigation.LinePools;
import com.garbenex.investigation.Lines;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.net.NpcChoicePayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Villager minds and stress, the interrogation's branches, evidence, lies, ghost hints and the line pools. */
class InvestigationRulesTest extends ConsoleTest {

    /**
     * The console player's UUID, the key under which VillagerMind keeps per-player trust and
     * records.
     */
    private UUID dev() {
        return console.player().getUUID();
    }

    /** Takes a detective's case, then summons a villager to question: sneak + empty hand (slot 8) opens the talk. */
    private void caseAndVillager() {
        takeCase();
        run("/summon minecraft:villager ~2 ~ ~", "sneak on", "slot 8");
    }

    private void takeCase() {
        run("/summon garbenex:detective ~-3 ~ ~", "interact garbenex:detective");
        pick("Got a case for me?");
        pick("I'll take it.");
        // The screen is closed so that the next interaction starts a new dialog instead of
        // continuing the detective's menu.
        run("close");
    }

    @Test
    void stressDriftsToBaselineWithHysteresis() {
        run("/summon minecraft:villager ~2 ~ ~");
        // 71 counts as high; 1200 ticks lower it by 6 to 65, still high, and another 1200 bring it
        // to 59, which is neutral.
        assertShows(run("/garbenex investigate stress 71"), "stress=71.0 state=high");
        assertShows(run("tick 1200", "/garbenex investigate status"), "stress=65.0 state=high");
        assertShows(run("tick 1200", "/garbenex investigate status"), "stress=59.0 state=neutral");
        // Setting 65 from neutral stays neutral even though 65 stayed high on the way down, so
        // entering and leaving high use different thresholds.
        assertShows(run("/garbenex investigate stress 65"), "stress=65.0 state=neutral");
        // Starting from 0, 8000 ticks end with stress at the personality baseline within 0.001.
        run("/garbenex investigate stress 0", "tick 8000");
        VillagerMind m = VillagerMind.of(villager());
        assertEquals(m.personality().baseline, m.stress(), 0.001);
    }

    @Test
    void stressAndTrustStayInBounds() {
        run("/summon minecraft:villager ~2 ~ ~", "/garbenex investigate stress 95", "/give Dev garbenex:police_baton");
        // A baton hit at stress 95 would go past the top; stress is clamped to 100.0.
        run("attack villager");
        assertShows(run("/garbenex investigate status"), "stress=100.0 state=high");
        run("/give Dev garbenex:evidence_bag 3", "slot garbenex:evidence_bag", "sneak on");
        // Three accusations in a row leave trust exactly at its floor of -100.
        for (int i = 0; i < 3; i++) run("interact villager");
        assertEquals(-100, VillagerMind.of(villager()).trust(dev()));
    }

    @Test
    void noTalkWhileOnThePhone() throws Exception {
        restartWith("[investigation]\nvillagerCallChance = 1.0\n");
        // The phone is 8 blocks away, and 40 ticks give the scared villager time to start its
        // call.
        run("/summon minecraft:villager ~2 ~ ~", "/setblock ~8 ~ ~ garbenex:phone", "/garbenex investigate stress 90",
                "/garbenex summon variant 0", "tick 40", "sneak on");
        Villager v = villager();
        // Teleports to 1.5 blocks from wherever the villager has moved, so the interaction is
        // within reach.
        String out = run("/tp Dev " + v.getX() + " " + v.getY() + " " + (v.getZ() - 1.5), "interact villager");
        assertShows(out, "action bar: They are on the phone right now.");
        assertFalse(out.contains("NpcDialogScreen"), out);
    }

    @Test
    void aPhoneWalledInIsNoPhone() throws Exception {
        // VillagerCalls.findPhone: the phone 6 blocks off can't be walked to (stone two high all round)
        restartWith("[investigation]\nvillagerCallChance = 1.0\n");
        run("/summon minecraft:villager ~2 ~ ~", "/setblock ~6 ~ ~ garbenex:phone");
        // Fills the 3x3 ring of columns around the phone at x 6, z 0, two blocks high, leaving
        // only the phone's own column open.
        for (int y = 64; y <= 65; y++) {
            for (int x = 5; x <= 7; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 6 || z != 0) run("/setblock " + x + " " + y + " " + z + " minecraft:stone");
                }
            }
        }
        String out = run("/garbenex investigate stress 90", "/garbenex summon variant 0", "tick 20", "tick 100");
        assertFalse(out.contains("runs off to call the police!"), out);
        // With every path blocked, the villager never starts a call even at stress 90 and a call
        // chance of 1.0.
        assertFalse(com.garbenex.investigation.VillagerCalls.isCalling(villager()));
    }

    @Test
    void maskedPlayerOnlyScares() {
        // Using the mask puts it on before the sneaking interaction.
        run("/summon minecraft:villager ~2 ~ ~", "/give Dev garbenex:ghost_mask", "use", "sneak on");
        VillagerMind m = VillagerMind.of(villager());
        float before = m.stress();
        String out = run("interact villager");
        assertShows(out, "#1 button \"1. Goodbye.\"");
        assertFalse(out.contains("#2 button"), out);
        // Stress rises by at least 12 scaled by 0.75, that is 9, allowing 0.01 for float rounding.
        assertTrue(m.stress() >= before + 12 * 0.75f - 0.01f);
    }

    @Test
    void interrogationNeedsACaseAndEnoughEvidence() throws Exception {
        // Sets the minimum to 2 so that one piece of evidence is one short.
        restartWith("[investigation]\ninterrogationMinEvidence = 2\n");
        run("/summon minecraft:villager ~2 ~ ~", "sneak on");
        // Without a case from the detective, the interrogation option does not appear at all.
        assertFalse(run("interact villager").contains("Interrogate"));
        run("close", "sneak off");
        takeCase();
        run("/garbenex investigate evidence", "sneak on");
        assertShows(run("interact villager"), "Interrogate (you need more evidence)");
        // Picking the under-evidenced option only returns to the chat hub and offers no
        // interrogation questions.
        pick("Interrogate");
        String screen = run("screen");
        assertShows(screen, "Just chat.");
        assertFalse(screen.contains("Where were you last night?"), screen);
        // Adding an evidence bag meets the minimum of 2, and the next pick opens the real
        // interrogation.
        run("/give Dev garbenex:evidence_bag");
        pick("Interrogate");
        assertShows(run("screen"), "Where were you last night?");
    }

    @Test
    void breakdownLocksUntilTheBaton() {
        caseAndVillager();
        // Stress 95 plus evidence lets pressing break the villager down.
        run("/give Dev garbenex:evidence_bag", "/garbenex investigate stress 95", "interact villager");
        pick("(Interrogate)");
        pick("Change your tone...");
        pick("Press them.");
        String screen = run("screen");
        assertShows(screen, "#1 button \"1. Goodbye.\"");
        assertFalse(screen.contains("#2 button"), screen);
        VillagerMind m = VillagerMind.of(villager());
        // The breakdown stores a lock 2400 ticks past the current game time, and talk then offers
        // only Goodbye.
        assertEquals(2400L, m.with(dev()).getLong("lock") - console.level().getGameTime());
        run("close", "interact villager");
        pick("(Interrogate)");
        assertFalse(run("screen").contains("Where were you last night?"));
        // The baton hit removes the lock, and slot 8 empties the hand again so the sneaking talk
        // can open.
        run("close", "/give Dev garbenex:police_baton", "slot garbenex:police_baton", "attack villager", "slot 8",
                "interact villager");
        assertFalse(m.with(dev()).contains("lock"));
        pick("(Interrogate)");
        assertShows(run("screen"), "Where were you last night?");
    }

    @Test
    void bribeCostsAnEmerald() {
        caseAndVillager();
        run("/give Dev garbenex:evidence_bag", "interact villager");
        pick("(Interrogate)");
        pick("Change your tone...");
        // Without an emerald the bribe is not offered; Back returns to the menu that holds the
        // tone choice.
        assertFalse(run("screen").contains("Offer an emerald."));
        pick("Back");
        run("/give Dev minecraft:emerald 1");
        pick("Change your tone...");
        int trust = VillagerMind.of(villager()).trust(dev());
        String out = pick("Offer an emerald.");
        assertShows(out, "inventory: -1 minecraft:emerald");
        // The bribe takes one emerald and adds 12 trust, capped at 100; for example, trust 95
        // would end at 100.
        assertEquals(Math.min(100, trust + 12), VillagerMind.of(villager()).trust(dev()));
    }

    @Test
    void talkNeedsReachAndInterrogationOptionsNeedAnInterrogation() {
        run("/summon minecraft:villager ~12 ~ ~");
        Villager v = villager();
        int trust = VillagerMind.of(v).trust(dev());
        // The villager is 12 blocks away, and a chat packet sent directly from there leaves trust
        // unchanged.
        PacketDistributor.sendToServer(new NpcChoicePayload(v.getId(), "chat"));
        assertEquals(trust, VillagerMind.of(v).trust(dev()));
        run("/tp ~10 ~ ~", "sneak on", "interact villager");
        pick("Just chat.");
        pick("Just chat.");
        // Once within reach, the two chat picks together raise trust by 3.
        assertEquals(trust + 3, VillagerMind.of(v).trust(dev()));
        // Pressing is an interrogation option: sent during casual talk it only brings back the hub.
        PacketDistributor.sendToServer(new NpcChoicePayload(v.getId(), "press"));
        assertShows(run("screen"), "Just chat.");
        assertEquals(trust + 3, VillagerMind.of(v).trust(dev()));
    }

    @Test
    void footprintCountsOncePer200Ticks() {
        // A use 100 ticks after the first one is ignored, so evidence stays at 1.
        run("/setblock ~3 ~ ~3 garbenex:footprint", "tick 201", "use 3 64 3", "tick 100", "use 3 64 3");
        assertEquals(1, PlayerStore.getInt(console.player(), "evidence"));
        // 201 ticks after the first use the footprint counts again, bringing evidence to 2.
        run("tick 101", "use 3 64 3");
        assertEquals(2, PlayerStore.getInt(console.player(), "evidence"));
    }

    @Test
    void ghostLiesAndHintsOncePerDay() throws Exception {
        restartWith("[investigation]\nghostLieChance = 1.0\n");
        run("/summon minecraft:villager ~2 ~ ~", "/summon minecraft:villager ~-2 ~ ~");
        // Before the outing there is no open case, so no hint is sent.
        assertShows(run("/garbenex investigate hint"), "hint: no open case nearby");
        run("/garbenex investigate outing");
        assertShows(run("/garbenex investigate hint"), "hint: sent");
        List<net.minecraft.nbt.CompoundTag> notes = CaseFile.notes(console.player());
        assertEquals(1, notes.size());
        assertEquals("hint", notes.get(0).getString("k"));
        // ghostLieChance 1.0 makes the hint a lie, so its note has truth unset and kind "hint".
        assertFalse(notes.get(0).getBoolean("truth"));
        // A second hint on the same day is refused.
        assertFalse(GhostHints.tryHint(console.player(), false));
    }

    @Test
    void ghostHintsOffInConfig() throws Exception {
        restartWith("[investigation]\nghostHints = false\n");
        run("/summon minecraft:villager ~2 ~ ~", "/summon minecraft:villager ~-2 ~ ~", "/garbenex investigate outing");
        // With ghostHints off, the command answers as if there were no case, and no note is
        // stored.
        assertShows(run("/garbenex investigate hint"), "hint: no open case nearby");
        assertEquals(0, CaseFile.notes(console.player()).size());
    }

    @Test
    void linePoolsMatchTheLangFile() throws Exception {
        JsonObject lang;
        try (var in = getClass().getResourceAsStream("/assets/garbenex/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Each pool of count n must have the keys PREFIX+pool+".0" to ".n-1" and no ".n", so a
        // count that is too low or too high both fail.
        for (Map.Entry<String, Integer> e : LinePools.COUNTS.entrySet()) {
            for (int i = 0; i < e.getValue(); i++)
                assertTrue(lang.has(Lines.PREFIX + e.getKey() + "." + i), e.getKey() + "." + i);
            assertFalse(lang.has(Lines.PREFIX + e.getKey() + "." + e.getValue()), e.getKey() + " has more lines");
        }
    }

    @Test
    void linesAvoidRecentThenRepeatTheOldest() {
        String p = Lines.PREFIX + "chat.";
        List<String> recent = new ArrayList<>(List.of(p + "0", p + "2"));
        // With 0 and 2 recently used and a random source that always returns 0, the pick goes to
        // 1, the only unused key.
        assertEquals(p + "1", Lines.pick("chat", n -> 0, recent));
        recent = new ArrayList<>(List.of(p + "2", p + "0", p + "1"));
        // When every key is recent, the oldest one, first in the list, is reused.
        assertEquals(p + "2", Lines.pick("chat", n -> 0, recent));
        // An unknown pool yields the prefix plus the pool name.
        assertEquals(Lines.PREFIX + "no.such.pool", Lines.pick("no.such.pool", n -> 0, recent));
        // Remembering 12 keys trims the list to MEMORY entries, with the newest key last.
        for (int i = 0; i < 12; i++) Lines.remember(recent, "k" + i);
        assertEquals(Lines.MEMORY, recent.size());
        assertEquals("k11", recent.get(Lines.MEMORY - 1));
    }
}
