/*
 * Checks the rules behind a police call, and what an arrest and a second prisoner do. Danger is
 * usually created by a ghostface summoned 30 blocks away, and dial lets each call ring out before
 * the output is read. Two tests stop the console, rewrite a file under runDir and start it again,
 * so the edited player data or config is read at start-up.
 */
package com.garbenex;

import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.Reputation;
import com.garbenex.entity.PrisonerEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** Police.call's checks, the player arrest and custody. */
class PoliceRulesTest extends ConsoleTest {

    /** Dials a number on a phone beside Dev and lets the fake ring run out. */
    private String dial(String number) {
        // The phone is placed one block beside Dev. The 30-tick wait lets the fake ring finish.
        return run("/setblock ~1 ~ ~ garbenex:phone", "use ~1 ~ ~", "type " + number, "key enter", "tick 30");
    }

    @Test
    void noDangerNoDispatchAndNoCooldown() {
        run("/give Dev minecraft:emerald 200");
        String out = dial("911");
        assertShows(out, "chat: [Police] There's nothing to report. Don't waste our time.");
        // No inventory line means no emeralds were taken.
        assertFalse(out.contains("inventory:"), out);
        run("/summon garbenex:ghostface ~30 ~ ~");
        // A dispatch right after the refusal shows that the refusal left no cooldown behind.
        assertShows(dial("911"), "chat: [Police] A patrol is on its way. 100 emeralds charged.");
    }

    @Test
    void secondCallIsBusy() {
        run("/give Dev minecraft:emerald 200", "/summon garbenex:ghostface ~30 ~ ~");
        dial("911");
        // A second police number still reaches the same open call and is refused without charging.
        String out = dial("01");
        assertShows(out, "chat: [Police] You're already on a call with us.");
        assertFalse(out.contains("-100 minecraft:emerald"), out);
    }

    @Test
    void hundredEmeraldsUnlessCreative() throws Exception {
        run("/give Dev minecraft:emerald 99", "/summon garbenex:ghostface ~30 ~ ~");
        String out = dial("112");
        // One emerald short is refused, and the message gives the amount held.
        assertShows(out, "chat: [Police] A patrol costs 100 emeralds. You have 99.");
        assertFalse(out.contains("inventory:"), out);
        // The same player in creative (the saved game mode) is dispatched without paying.
        console.stop();
        Path saved = runDir.resolve("playerdata/Dev.snbt");
        Files.writeString(saved, Files.readString(saved).replace("\"Instabuild\":0b", "\"Instabuild\":1b"));
        console = host.Console.start(runDir);
        run("/summon garbenex:ghostface ~30 ~ ~");
        out = dial("112");
        assertShows(out, "chat: [Police] A patrol is on its way. 100 emeralds charged.");
        assertFalse(out.contains("inventory:"), out);
    }

    @Test
    void cutLinesAreDead() {
        Reputation.add(console.player(), 200);
        // With 200 reputation and the mask on, three shift+g presses move the ability selection to
        // the one that g then uses.
        run("/give Dev garbenex:ghost_mask", "use", "tick 20", "key shift+g", "key shift+g", "key shift+g");
        assertShows(run("key g"), "action bar: Used: Cut the Lines");
        run("/give Dev minecraft:emerald 100", "/summon garbenex:ghostface ~30 ~ ~");
        String out = dial("911");
        assertShows(out, "action bar: The phone lines are dead.");
        assertFalse(out.contains("inventory:"), out);
    }

    @Test
    void pendingArrivalMakesTheCallerWait() throws Exception {
        // The config has to be in place before start-up so that villagers always call.
        console.stop();
        Path f = runDir.resolve("config/garbenex-common.toml");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "[investigation]\nvillagerCallChance = 1.0\n");
        console = host.Console.start(runDir);
        run("/summon minecraft:villager ~2 ~ ~", "/setblock ~6 ~ ~ garbenex:phone", "/garbenex investigate stress 90",
                "/garbenex summon variant 0");
        // 320 ticks lets the stressed villager's report reach the police before Dev dials.
        assertShows(run("tick 20", "tick 300"), "[Police] A villager reported trouble near ");
        // the ghost killed Dev meanwhile; only a living player dials
        run("respawn", "/give Dev minecraft:emerald 100");
        String out = dial("911");
        assertShows(out, "chat: [Police] All units are busy. Try again in ");
        assertFalse(out.contains("inventory:"), out);
    }

    @Test
    void arrestTakesMaskReputationAndContract() {
        Reputation.add(console.player(), 40);
        KillerContracts.action(console.player(), "accept", "scare");
        run("/give Dev garbenex:ghost_mask", "use", "/summon garbenex:police_officer ~2 ~ ~", "tick 5");
        String out = run("attack garbenex:police_officer", "tick 60");
        assertShows(out, "chat: Dev was arrested!");
        assertShows(out, "chat: [Contract] You were arrested. The contract failed.");
        // The arrest takes 15 of the 40 points, leaving 25.
        assertEquals(25, Reputation.points(console.player()));
        assertEquals(null, KillerContracts.active(console.player()));
        // Abilities are refused while the arrest lasts, mask or not.
        assertShows(run("slot garbenex:ghost_mask", "use", "key g"), "action bar: You can't while handcuffed.");
        // Masked again and hitting the officer beside them, the arrested player is not arrested a second time.
        out = run("/tp @e[type=garbenex:police_officer,limit=1] ~1 ~ ~", "attack garbenex:police_officer", "tick 60");
        // Reputation stays at 25 as well, so no second penalty was applied.
        assertFalse(out.contains("was arrested!"), out);
        assertEquals(25, Reputation.points(console.player()));
    }

    @Test
    void custodyTransfersTheOldPrisoner() {
        run("/garbenex town", "/garbenex police prisoner 1");
        String out = run("/garbenex police prisoner 2");
        assertShows(out, " has been transferred to another prison.");
        // The box spans the town's cell area, and only the new prisoner is expected inside it.
        assertEquals(1, console.level().getEntitiesOfClass(PrisonerEntity.class, new AABB(0, 60, -20, 20, 70, 0)).size());
    }
}
