/*
 * Checks what the command layer refuses and the bounds its arguments keep. Covered are the
 * permission split between `/garbenex` and the open chat commands, unknown lair and archetype
 * names, numeric argument ranges, the 16-block reach for phones and villagers, town commands
 * outside a town or while busy, wrong safe codes and chase answers, and debug beats that report
 * what is missing. Each test runs console commands, matches error and result lines, and where
 * needed checks entities or block data. `mobs()` and `ghosts()` count or list entities within 64
 * blocks of the player.
 */
package com.garbenex;

import com.garbenex.calls.GhostDialog;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.world.GhostLairs;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The command layer's refusals and bounds. */
class CommandsRulesTest extends ConsoleTest {
    @Test
    void garbenexNeedsPermissionTwoWhileTheChatCommandsAreOpen() {
        // Bob joins as a second player without the permission level that `/garbenex` needs.
        run("join Bob");
        assertShows(run("as Bob /garbenex crows"), "error: Unknown command 'garbenex'");
        // The refused crows command must spawn nothing, so no mob is found near the player.
        assertEquals(0, mobs());
        // The chat commands stay open to Bob and give him their normal "nothing to do" replies
        // instead of a permission error.
        assertShows(run("as Bob /ghostanswer 1"), "to Bob, action bar: There is nothing to answer.");
        assertShows(run("as Bob /ghostpickup"), "to Bob, action bar: There is no call from the workshop.");
        assertShows(run("as Bob /ghostsafe 1"), "to Bob, action bar: You are too far from the safe.");
    }

    @Test
    void lairKindsAreCheckedAndEachBuildsItsOwnLair() {
        String out = run("/garbenex lair prison");
        assertShows(out, "error: Unknown lair.");
        assertShows(out, "result: 0");
        // The "+ #" entry that a successful spawn prints elsewhere must be missing here, which
        // shows the unknown lair built nothing.
        assertFalse(out.contains("+ #"), out);
        int x = 0;
        for (GhostLairs.Kind kind : GhostLairs.Kind.values()) {
            // Each lair kind is built 200 blocks further along x, so it is not placed on top of
            // the one built before it.
            x += 200;
            out = run("/tp Dev " + x + " 64 0", "/garbenex lair " + kind.id);
            // The expected title is built from the same translation key as the command's own, so
            // the check holds under any loaded language.
            assertShows(out, "Built " + Component.translatable("garbenex.lair." + kind.id + ".title").getString() + " at ");
            // Each kind must spawn at least one ghost whose variant equals the variant set for
            // that kind.
            assertTrue(ghosts().stream().anyMatch(g -> g.getVariant() == kind.variant), kind.id + " owner");
            // The owner spawns in a free cell of his lair, not inside its blocks (the circus's pole).
            assertTrue(ghosts().stream().allMatch(g -> console.level().getBlockState(g.blockPosition()).isAir()), kind.id + " owner's cell");
        }
    }

    @Test
    void archetypeNamesFallBackToClassic() {
        // Before any ghost exists, changing the archetype fails because no Ghostface is found
        // within 64 blocks.
        assertShows(run("/garbenex archetype calm"), "error: [Ghost Phone] no Ghostface within 64 blocks");
        run("/garbenex summon");
        // An unknown archetype name does not fail; it falls back to classic.
        assertShows(run("/garbenex archetype nobody"), "[Ghost Phone] archetype: classic");
        run("/setblock 2 64 0 garbenex:phone");
        String out = run("/garbenex ring character nobody");
        // A character ring for an unknown name falls back to classic, and classic has no call of
        // its own, so the phone stays silent.
        assertShows(out, "error: [Ghost Phone] classic has no own call");
        assertShows(run("block 2 64 0"), "ringing=false");
        // "calm" does have its own call, and the phone stores it as CallType 1.
        assertShows(run("/garbenex ring character calm"), "result: 1");
        assertShows(run("block 2 64 0"), "\"CallType\":1");
    }

    @Test
    void numberArgumentsKeepTheirRanges() {
        assertShows(run("/ghostanswer 0"), "error: Integer must not be less than 1, found 0");
        assertShows(run("/ghostanswer 10"), "error: Integer must not be more than 9, found 10");
        assertShows(run("/garbenex townevent fear 101"), "error: Integer must not be more than 100, found 101");
        assertShows(run("/garbenex investigate stress 100.5"), "error: Float must not be more than 100.0");
        // The prisoner and summon variant arguments share the upper bound 73, and a value out of
        // range spawns nothing.
        assertShows(run("/garbenex police prisoner 74"), "error: Integer must not be more than 73, found 74");
        String out = run("/garbenex summon variant 74");
        assertShows(out, "error: Integer must not be more than 73, found 74");
        assertFalse(out.contains("garbenex:ghostface"), out);
        run("/setblock 2 64 0 garbenex:phone");
        // The rare-call index is bounded by the last index of `RARE_IDS`, so the test follows that
        // array's length instead of a fixed number.
        int last = GhostDialog.RARE_IDS.length - 1;
        assertShows(run("/garbenex ring rare " + last), "[Ghost Phone] rare call: " + GhostDialog.RARE_IDS[last]);
        assertShows(run("/garbenex ring rare " + (last + 1)), "error: Integer must not be more than " + last);
    }

    @Test
    void ringingNeedsAPhoneWithinSixteenBlocks() {
        // A phone 17 blocks away is out of reach, so every ring kind fails and returns 0.
        run("/setblock 17 64 0 garbenex:phone");
        for (String kind : List.of("ghost", "promo", "dude", "npc", "rare", "character nobody")) {
            String out = run("/garbenex ring " + kind);
            assertShows(out, "error: No phone within 16 blocks.");
            assertShows(out, "result: 0");
        }
        // With the player at x=1, the phone at 16 is 15 blocks away and the one at -16 is 17 away,
        // so only the nearer phone may ring.
        run("/setblock 16 64 0 garbenex:phone", "/setblock -16 64 0 garbenex:phone", "/tp Dev 1 64 0");
        assertShows(run("/garbenex ring dude"), "result: 1");
        String near = run("block 16 64 0");
        assertShows(near, "ringing=true");
        assertShows(near, "\"CallDialog\":2");
        assertShows(run("block -16 64 0"), "ringing=false");
    }

    @Test
    void townCommandsRefuseOutsideATownAndWhileBusy() {
        // Town commands need the player to be inside a town, and outside one they return 0.
        String out = run("/garbenex townevent party");
        assertShows(out, "chat: You are not in a town.");
        assertShows(out, "result: 0");
        assertShows(run("/garbenex repair call"), "result: 0");
        run("/garbenex town", "/garbenex townevent party");
        // A second party while the first is still running is refused, so only one town event runs
        // at a time.
        out = run("/garbenex townevent party");
        assertShows(out, "Town event party could not start.");
        assertShows(out, "result: 0");
    }

    @Test
    void investigateNeedsAVillagerCloserThanSixteen() {
        assertShows(run("/garbenex investigate status"), "error: [Ghost Phone] no villager nearby");
        assertShows(run("/garbenex investigate outing"), "[Ghost Phone] outing: no village / villagers");
        // A resident at x=16.5 is not near enough, while the one at 15.5 placed below is, so the
        // reach is strictly under 16 blocks.
        run("/summon garbenex:resident 16.5 64 0.5");
        assertShows(run("/garbenex investigate status"), "error: [Ghost Phone] no villager nearby");
        // Setting stress with no villager in reach returns 0 instead of changing anything.
        assertShows(run("/garbenex investigate stress 50"), "result: 0");
        run("/summon garbenex:resident 15.5 64 0.5");
        assertShows(run("/garbenex investigate stress 50"), "stress=50.0");
        assertShows(run("/garbenex investigate hint"), "[Ghost Phone] hint: no open case nearby");
    }

    @Test
    void safeKeypadRefusesFarOrAbsentSafesAndAlarmsOnTheThirdWrongCode() {
        assertShows(run("/ghostsafe 1"), "action bar: You are too far from the safe.");
        run("/setblock 0 64 3 garbenex:safe");
        // Each run of this sequence opens the keypad and enters the wrong code 1 2 3 4.
        String[] wrong = {"use 0 64 3", "/ghostsafe 1", "/ghostsafe 2", "/ghostsafe 3", "/ghostsafe 4"};
        assertShows(run(wrong), "chat: Wrong code. 2 tries left.");
        assertShows(run(wrong), "chat: Wrong code. 1 tries left.");
        // Between the second and third wrong tries the player steps away to z=10, where the keypad
        // refuses input; this shows the distance check runs on each digit.
        run("use 0 64 3", "/tp Dev 0 64 10");
        assertShows(run("/ghostsafe 1"), "action bar: You are too far from the safe.");
        run("/tp Dev 0 64 0");
        // The third wrong code sets off the alarm instead of opening the chest.
        String out = run(wrong);
        assertShows(out, "chat: The safe's alarm goes off!");
        assertFalse(out.contains("menu opened"), out);
        // After 85 ticks the alarm shows as four bell blocks, and a ghost has been spawned that
        // targets the player.
        out = run("tick 85");
        assertShows(out, "minecraft:bell_block x4");
        assertShows(out, "garbenex:ghostface 'Ghostface'");
        assertShows(out, "targets Dev");
    }

    @Test
    void aWrongChaseAnswerSpeedsTheGhostUp() {
        run("/garbenex summon");
        GhostfaceEntity g = ghosts().get(0);
        // Option index 1 is the correct one, so "/ghostanswer 1" below picks the wrong option.
        ChaseChoice.ask(console.player(), g, "quiz", "garbenex.dialog.q0",
                List.of("garbenex.dialog.q0.0", "garbenex.dialog.q0.1"), 1, 15);
        String out = run("/ghostanswer 1");
        assertFalse(out.contains("advancement"), out);
        // A wrong answer gives no advancement and gives the ghost a speed effect.
        assertTrue(g.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void debugBeatsReportWhatIsMissing() {
        assertShows(run("/garbenex campaign event"), "[Ghost Phone] no campaign");
        assertShows(run("/garbenex hide"), "[Ghost Phone] hide: no wardrobe/chest/barrel/bed nearby");
        assertShows(run("/garbenex sms"), "[Ghost Phone] sms: no mobile phone in inventory");
    }

    /**
     * Counts every mob within 64 blocks of the player, so the permission test can prove that
     * nothing spawned.
     */
    private int mobs() {
        return console.level().getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                console.player().getBoundingBox().inflate(64)).size();
    }

    private List<GhostfaceEntity> ghosts() {
        return console.level().getEntitiesOfClass(GhostfaceEntity.class, console.player().getBoundingBox().inflate(64));
    }
}
