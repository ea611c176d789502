/*
 * Drives each player-facing job of the mod through console commands and checks the chat,
 * action-bar, menu and entity lines that come back. The tests cover the safe keypad, chase
 * quizzes, building lairs, the manor, the video ruin and towns, town repair stages and events,
 * phone rings, campaign control, figurines, ghost memory, police and investigations. Each test
 * feeds command lines to `run` and matches substrings of the returned text with `assertShows`.
 * Some tests also read entities, block entities or `PlayerStore` flags from `console` after the
 * commands have run. `ghosts()` at the bottom is the shared lookup for Ghostface entities near the
 * player.
 */
package com.garbenex;

import com.garbenex.block.town.SafeBlockEntity;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.shop.CustomFigurines;

import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The commands. */
class CommandsJobsTest extends ConsoleTest {
    @Test
    void answerWorkshopCall() {
        // With no figurine order placed there is nothing to pick up, so the command is expected to
        // return 0 and say so on the action bar.
        String out = run("/ghostpickup");
        assertShows(out, "result: 0");
        assertShows(out, "action bar: There is no call from the workshop.");
    }

    @Test
    void safeKeypad() {
        // Using the freshly placed safe opens its keypad with all four slots empty; the
        // `/ghostsafe` calls below only act after this use.
        String out = run("/setblock 2 64 0 garbenex:safe", "use 2 64 0");
        assertShows(out, "chat: Code: _ _ _ _");
        // Digits fill the slots left to right, so 0 then 9 shows "0 9 _ _".
        assertShows(run("/ghostsafe 0", "/ghostsafe 9"), "chat: Code: 0 9 _ _");
        // "back" clears only the last digit, which leaves "0 _ _ _" rather than an empty code.
        assertShows(run("/ghostsafe back"), "chat: Code: 0 _ _ _");
        // The three further zeros complete the code "0 0 0 0", and the test expects that code to
        // open the safe and show its 27-slot chest.
        out = run("/ghostsafe 0", "/ghostsafe 0", "/ghostsafe 0");
        assertShows(out, "chat: The safe opens!");
        assertShows(out, "menu opened: ChestMenu (27 slots)");
        // Once opened, using the safe again goes straight to the chest instead of showing the
        // keypad.
        assertShows(run("use 2 64 0"), "menu opened: ChestMenu (27 slots)");
    }

    /** The video ruin's safe keeps its code across a stop and start. */
    @Test
    void ruinSafeCode() {
        run("/garbenex videoruin");
        // The ruin's safe is found by scanning the level's block entities, so this relies on the
        // ruin placing exactly one safe or on the first one found being the ruin's.
        SafeBlockEntity safe = (SafeBlockEntity) console.level().getAllBlockEntities().stream()
                .filter(be -> be instanceof SafeBlockEntity).findFirst().orElseThrow();
        BlockPos at = safe.getBlockPos();
        // The code and position are read before the restart, so the assertions below prove that
        // both survive a save and reload.
        String code = safe.code();
        restart();
        String pos = at.getX() + " " + at.getY() + " " + at.getZ();
        // The player is moved one block above the safe before using it, which keeps the keypad's
        // distance check from refusing the use.
        assertShows(run("/tp Dev " + at.getX() + " " + (at.getY() + 1) + " " + at.getZ(), "use " + pos), "chat: Code: _ _ _ _");
        String out = "";
        // Each digit is sent as its own command, and the outputs are joined so that the final
        // "opens" message can be matched anywhere in the sequence.
        for (char digit : code.toCharArray()) out += run("/ghostsafe " + digit);
        assertShows(out, "chat: The safe opens!");
    }

    @Test
    void chaseAnswer() {
        run("/garbenex summon");
        // The options are zero-based, so passing 1 as the correct index makes the second option
        // right, and that option is answered as "/ghostanswer 2" below.
        ChaseChoice.ask(console.player(), ghosts().get(0), "quiz", "garbenex.dialog.q0",
                List.of("garbenex.dialog.q0.0", "garbenex.dialog.q0.1"), 1, 15);
        String out = run("/ghostanswer 2");
        assertShows(out, "result: 1");
        assertShows(out, "has made the advancement [Film Buff]");
        // A second answer finds nothing, which shows that the question is cleared once it has been
        // answered.
        assertShows(run("/ghostanswer 2"), "action bar: There is nothing to answer.");
    }

    @Test
    void buildOnDemand() {
        String out = run("/garbenex lair gallows");
        assertShows(out, "Built The Gallows at ");
        assertShows(out, "garbenex:ghostface 'Ghostface'");
        out = run("/garbenex manor");
        assertShows(out, "Manor built at ");
        assertShows(out, "'The Master of the Manor'");
        out = run("/garbenex videoruin");
        assertShows(out, "Video ruin built at 0 64 0.");
        assertShows(out, "minecraft:item_frame");
        // The player is moved far from the origin first, so the town is built at the new position,
        // 300 64 300, which the next line confirms.
        out = run("/tp Dev 300 64 300", "/garbenex town");
        assertShows(out, "Town built at 300 64 300.");
        assertShows(out, "garbenex:resident");
    }

    @Test
    void repairStages() {
        run("/garbenex town");
        assertShows(run("/garbenex repair call"), "☎ Detective: Hello, Dev. This is about the town.");
        // With 64 emeralds given, paying takes exactly 50 of them, which shows up as the inventory
        // line "-50".
        String out = run("/give Dev minecraft:emerald 64", "/garbenex repair pay", "tick 60");
        assertShows(out, "inventory: -50 minecraft:emerald");
        assertShows(out, "Paid 50 emeralds. Thank you.");
        // Each stage is followed by ticks, so the delayed crew arrival and the repair work have
        // time to run before their messages are checked.
        out = run("/garbenex repair arrive", "tick 100");
        assertShows(out, "The repair crew has arrived.");
        assertShows(out, "garbenex:construction_truck");
        assertShows(run("/garbenex repair finish", "tick 100"), "Repairs done: 1 things fixed.");
    }

    @Test
    void spawnDuo() {
        String out = run("/garbenex duo xmas both");
        assertShows(out, "Voinks and Immpoly have arrived.");
        // The first duo member is expected at a fixed offset, 4.0 blocks from the player.
        assertShows(out, "garbenex:voinks 'Voinks' at 0.5 64.0 4.5, 4.0 away");
        assertShows(out, "garbenex:immpoly 'Immpoly'");
    }

    @Test
    void townEvent() {
        run("/garbenex town");
        String out = run("/garbenex townevent party");
        assertShows(out, "There's a party in the town square! Everyone's invited.");
        assertShows(out, "Town event party started.");
        // The number after "fear" is the fear level, and it is echoed in the start message.
        assertShows(run("/garbenex townevent fear 50"), "Town event fear started. Fear 50");
    }

    @Test
    void summonWanderer() {
        assertShows(run("/garbenex wanderer seer"), "garbenex:resident 'The Seer'");
        assertShows(run("/garbenex wanderer trucker"), "garbenex:resident 'The Trucker'");
    }

    @Test
    void reloadShops() {
        // The count of 7 stores is the default shop catalogue, because no config file has been
        // changed in this run.
        assertShows(run("/garbenex reload"), "[Ghost Phone] loaded 7 stores");
    }

    @Test
    void ringNearestPhone() {
        // The promo ring targets the only phone, which was just placed, so its block state and
        // data below belong to that phone.
        run("/setblock 3 64 0 garbenex:phone", "/garbenex ring promo");
        String out = run("block 3 64 0");
        assertShows(out, "garbenex:phone[facing=north,ringing=true]");
        assertShows(out, "\"CallType\":2");
        // The trailing 2 is an index into the rare-call ids, and the command reports the id it
        // picked.
        assertShows(run("/garbenex ring rare 2"), "[Ghost Phone] rare call: faceless");
        assertShows(run("block 3 64 0"), "\"CallDialog\":12");
    }

    @Test
    void campaignControl() {
        // The statuses are checked in order: start gives WATCHING, the hunt command gives HUNTING,
        // and stop removes the campaign so a later status reports none.
        assertShows(run("/garbenex campaign start"), "[Ghost Phone] watching started, hunt in ");
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] WATCHING, hunt in ");
        assertShows(run("/garbenex campaign hunt"), "[Ghost Phone] hunt started (");
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] HUNTING, hunters ");
        assertShows(run("/garbenex campaign stop"), "[Ghost Phone] campaign removed");
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] no campaign");
    }

    @Test
    void beatTriggers() {
        String out = run("/garbenex crows");
        assertShows(out, "[Ghost Phone] crows: 5");
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
        // the exact count of crow lines; for five crows that is 6 - 1 = 5.
        assertEquals(5, out.split("garbenex:crow 'Crow'", -1).length - 1);
        // A chest is placed first because the hide beat needs a hiding spot nearby, and it reports
        // "ok" only when it finds one.
        assertShows(run("/setblock 1 64 1 minecraft:chest", "/garbenex hide"), "[Ghost Phone] hide: ok");
        // The mobile phone is given first because the sms beat needs one in the inventory.
        out = run("/give Dev garbenex:mobile_phone", "/garbenex sms");
        assertShows(out, "[Ghost Phone] sms: sent");
        assertShows(out, "action bar: New text message.");
    }

    @Test
    void setArchetype() {
        run("/garbenex summon");
        assertShows(run("/garbenex archetype cinephile"), "[Ghost Phone] archetype: cinephile");
        // The command changes the nearest ghost's archetype, which is read back directly from the
        // entity.
        assertEquals(GhostArchetype.CINEPHILE, ghosts().get(0).archetype());
    }

    @Test
    void figurineDebug() {
        String out = run("/garbenex figurine design");
        assertShows(out, "chat: The figurine workshop is calling.");
        assertShows(out, "screen FigurineDesignerScreen \"Figurine Designer\"");
        assertShows(out, "Unlocked: 63 masks, 22 weapons");
        assertShows(run("close", "/garbenex figurine unlockall"), "[Ghost Phone] all figurine options unlocked");
        // "unlockall" is stored as the player's boolean "fig_all" flag, which is checked straight
        // in `PlayerStore`.
        assertTrue(PlayerStore.get(console.player()).getBoolean("fig_all"));
    }

    @Test
    void ghostMemory() {
        // This goes through the phone menu to call the police on a summoned ghost; the emeralds
        // pay the call's charge.
        run("/give Dev garbenex:mobile_phone", "/give Dev minecraft:emerald 64", "/give Dev minecraft:emerald 64",
                "/garbenex summon", "use", "click Police", "click Call the police", "close");
        // After one police call only the caller habit has risen, to 2.0, and every other habit
        // stays at 0.0.
        assertShows(run("/garbenex memory"), "[Ghost Phone] memory: flashlight=0.0 fighter=0.0 ranged=0.0 runner=0.0 hider=0.0 caller=2.0");
        assertShows(run("/garbenex memory forget"), "[Ghost Phone] Ghostface forgot your habits");
        assertShows(run("/garbenex memory"), "caller=0.0");
    }

    @Test
    void policeDebug() {
        run("/garbenex town");
        String out = run("/garbenex police car");
        assertShows(out, "[Ghost Phone] police car: ");
        assertShows(out, "garbenex:police_car 'Police Car'");
        // The 5 is a variant number, and it shares the 0–73 bound that `summon variant` uses in
        // the rules test.
        out = run("/garbenex police prisoner 5");
        assertShows(out, "[Ghost Phone] detainee sent to the nearest station");
        assertShows(out, " is locked up at ");
        assertShows(out, "+ #");
        assertShows(out, "garbenex:prisoner '");
    }

    @Test
    void investigationDebug() {
        run("/garbenex wanderer seer");
        assertShows(run("/garbenex investigate stress 80"), "stress=80.0 state=high");
        assertShows(run("/garbenex investigate evidence"), "[Ghost Phone] +1 evidence");
        // Both lines read the same status output, which starts with the nearest villager's name,
        // The Seer, and ends with its counters.
        assertShows(run("/garbenex investigate status"), "[Ghost Phone] The Seer ");
        assertShows(run("/garbenex investigate status"), " notes=0 evidence=1");
    }

    @Test
    void summonGhostface() {
        // The variant argument is kept on the summoned ghost, and the ghost is given the player as
        // its target.
        assertShows(run("/garbenex summon variant 7"), "garbenex:ghostface 'Ghostface'");
        GhostfaceEntity g = ghosts().get(0);
        assertEquals(7, g.getVariant());
        assertEquals(console.player(), g.getTarget());
        double d = g.distanceTo(console.player());
        // Spawns are expected 10 to 16 blocks from the player, and the check allows 9.5 to 17 to
        // leave room for block centring.
        assertTrue(d >= 9.5 && d <= 17, "10-16 blocks away, was " + d);
        assertShows(run("/garbenex summon rare"), "targets Dev");
        assertTrue(ghosts().stream().anyMatch(GhostfaceEntity::isRare));
    }

    @Test
    void clickableChat() {
        // Placing an order starts the workshop's delayed call, and `CALL_DELAY` plus 20 ticks lets
        // that call fire with some margin.
        CustomFigurines.order(console.player(), 1, 0);
        String out = run("tick " + (CustomFigurines.CALL_DELAY + 20));
        // The call shows a clickable chat line that runs `/ghostpickup`.
        assertShows(out, "[click: /ghostpickup]");
        out = run("/ghostpickup");
        assertShows(out, "result: 1");
        assertShows(out, "screen FigurineDesignerScreen");
        // Picking up clears the "fig_ringing" flag, so the workshop call does not go on ringing.
        assertFalse(PlayerStore.get(console.player()).getBoolean("fig_ringing"));
    }

    /**
     * Looks for Ghostface entities inside the player's bounding box grown by 64 blocks on each
     * side, in the order the level returns them.
     */
    private List<GhostfaceEntity> ghosts() {
        return console.level().getEntitiesOfClass(GhostfaceEntity.class, console.player().getBoundingBox().inflate(64));
    }
}
