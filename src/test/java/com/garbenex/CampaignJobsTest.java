/*
 * Drives the game through a scripted console and checks the campaign, the ghost AI, its hiding and
 * disguise scenes, clue notes, the finale, act two and the manor boss. It does so by matching the
 * printed output and by reading live entity and campaign state. Tests send commands with run and
 * check the returned text with assertShows or the regex helper find; some first restart with a
 * config snippet, and ONE_CHASER is also used by the rules tests. campaign and nearestGhost read
 * the server as it stands, so they give meaningful results only after the commands that create the
 * campaign or the ghost.
 */
package com.garbenex;

import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.calls.GhostCalls;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.campaign.Interactions;
import com.garbenex.campaign.StalkCampaign;
import com.garbenex.entity.GhostfaceEntity;


import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The campaign and the ghost AI. */
class CampaignJobsTest extends ConsoleTest {
    /** One chaser and no closet scene, so a hunt starts the same way every time. */
    static final String ONE_CHASER = "[campaign]\ntwoHuntersChance = 0.0\n[world]\nclosets = false\n";

    /**
     * Returns the matcher left on its first match, so callers can read its groups. A failed search
     * fails the test, and the message holding the regex and the whole output is built only then,
     * by the supplier. The method is static and package-visible so the rules tests can import it.
     */
    static Matcher find(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), () -> "expected /" + regex + "/ in:\n" + out);
        return m;
    }

    private StalkCampaign campaign() {
        // Reads the live object rather than a snapshot, so fields such as sightings, playsDone,
        // clueSolved and finaleBoss reflect every tick run so far.
        return CampaignData.get(console.server()).get(console.player().getUUID());
    }

    private GhostfaceEntity nearestGhost() {
        // Looks only within a box grown 64 blocks round the player. With no ghost inside it,
        // all.get(0) throws and the test errors instead of failing an assertion.
        List<GhostfaceEntity> all = console.level().getEntitiesOfClass(GhostfaceEntity.class,
                console.player().getBoundingBox().inflate(64));
        // Comparing squared distances gives the same order as comparing true distances, without a
        // square root.
        all.sort((a, b) -> Double.compare(a.distanceToSqr(console.player()), b.distanceToSqr(console.player())));
        return all.get(0);
    }

    @Test
    void lifecycle() {
        assertShows(run("/garbenex campaign status"), "no campaign (starts in a thunderstorm)");
        // A thunderstorm plus 20 ticks is enough to open a campaign in the watching stage; the
        // minutes to the hunt vary, hence \d+.
        String out = run("/weather thunder", "tick 20", "/garbenex campaign status");
        find(out, "\\[Ghost Phone] WATCHING, hunt in \\d+ min, sightings 0");
    }

    @Test
    void watchingBeats() {
        String out = run("/garbenex campaign start", "tick 40");
        // Group 1 captures the distance printed before "away"; [^,]+ skips the coordinates up to
        // the comma.
        double d = Double.parseDouble(find(out, "\\+ #\\d+ garbenex:ghostface 'Ghostface' at [^,]+, ([\\d.]+) away").group(1));
        // The bounds 21 to 41 leave one block of slack on each side of the 22 to 40 range named in
        // the message.
        assertTrue(d >= 21 && d <= 41, "watcher 22-40 blocks away: " + d);
        assertShows(run("/garbenex campaign status"), "sightings 1");
    }

    @Test
    void returnRecallCalls() {
        restartWith(ONE_CHASER + "[ghostface]\nplayStage = false\n");
        // The sequence hunts, waits 61 ticks for the chaser, dies and respawns, then starts a
        // fresh campaign, so the new campaign remembers that the last hunt ended in Dev's death.
        run("/garbenex campaign hunt", "tick 61", "/kill", "respawn", "/garbenex campaign start");
        // no phone within 20 blocks: four tries, then the ghost says it in chat
        String out = run("tick 5200");
        assertShows(out, "Remember last time, Dev? You died. Let's go again.");
    }

    @Test
    void hunt() {
        restartWith(ONE_CHASER);
        String out = run("/garbenex campaign hunt");
        assertShows(out, "hunt started (one)");
        assertShows(out, "chat: [Unknown] Ready or not, Dev. Here I come.");
        // A chaser spawns 61 ticks after the hunt starts; the other hunt tests wait the same span.
        out = run("tick 61");
        find(out, "\\+ #\\d+ garbenex:ghostface 'Ghostface' .*, targets Dev");
        assertShows(run("/garbenex campaign status"), "HUNTING, hunters 1, killed 0");
    }

    @Test
    void deathsInHunt() {
        restartWith(ONE_CHASER);
        // "config" opens the configuration screen, so the death has an open screen to close.
        run("/garbenex campaign hunt", "tick 61", "config");
        String out = run("/kill");
        assertShows(out, "chat: [Unknown] Game over, Dev.");
        // the dead player's screen closes, and it does nothing but look until it respawns
        assertShows(out, "screen closed");
        // While Dev is dead, the status command answers with this error instead of a stage.
        assertShows(run("/garbenex campaign status"), "error: Dev is dead: respawn first");
        // the default three cooldown days, one less after a death
        assertShows(run("respawn", "/garbenex campaign status"), "COOLDOWN 40 min");
        // A line starting with "- #" is an entity removal: within 150 ticks of the death the
        // chaser is taken away.
        find(run("tick 150"), "- #\\d+ garbenex:ghostface");
    }

    @Test
    void huntEndsWithItsGhosts() {
        restartWith(ONE_CHASER);
        // stopped before the chaser came: none comes
        String out = run("/garbenex campaign hunt", "/garbenex campaign stop", "tick 61");
        assertFalse(out.contains("garbenex:ghostface"), out);
        // a new campaign takes the old hunt's chaser away
        run("/garbenex campaign hunt", "tick 61");
        // Starting a new campaign prints the removal of the chaser left from the previous hunt.
        find(run("/garbenex campaign start"), "- #\\d+ garbenex:ghostface");
    }

    @Test
    void sharedHunts() {
        run("join Bob", "/op Bob");
        String out = run("/garbenex campaign hunt");
        // The alternation accepts the two names in either order in the message sent to Bob.
        find(out, "to Bob, chat: \\[Unknown] .*Dev.*Bob|to Bob, chat: \\[Unknown] .*Bob.*Dev");
        // Bob was near Dev and an operator when the hunt began, so he joined it.
        assertShows(run("as Bob /garbenex campaign status"), "HUNTING");
    }

    @Test
    void ghostPlays() {
        run("/garbenex campaign start", "tick 40");
        // One sighting after 40 ticks, the same span watchingBeats waits for the first watcher.
        assertEquals(1, campaign().sightings);
        run("tick 2400");
        assertTrue(campaign().playsDone >= 1, "the ghost played within 2400 ticks of being sighted");
    }

    @Test
    void chatGames() {
        run("/give Dev minecraft:emerald 5");
        // Opens the deal prompt directly instead of waiting for the ghost to offer it.
        Interactions.ask(console.player(), "deal");
        String out = run("say yes", "tick 31");
        // Dev's "yes" is taken as the answer to the deal, so it is never broadcast as ordinary
        // chat.
        assertFalse(out.contains("<Dev> yes"), out);
        assertShows(out, "Pleasure doing business, Dev.");
        // The five emeralds given earlier are exactly what the deal takes.
        assertShows(out, "inventory: -5 minecraft:emerald");
        // hide-and-seek: walking up to the hidden ghost finds it
        Interactions.hideAndSeek(console.player());
        GhostfaceEntity g = nearestGhost();
        // Dev is placed one block past the hidden ghost on the z axis; the 20 ticks give the seek
        // check time to run.
        assertShows(run("/tp Dev " + g.getX() + " " + g.getY() + " " + (g.getZ() + 1), "tick 20"), "chat: [Unknown] Found! The hiding is over.");
    }

    @Test
    void chaseChoices() {
        run("/garbenex summon variant 0", "/garbenex archetype cinephile");
        ChaseChoice.ask(console.player(), nearestGhost(), "quiz", "garbenex.dialog.q0",
                List.of("garbenex.dialog.q0.1", "garbenex.dialog.q0.0", "garbenex.dialog.q0.2"), 1, 15);
        String out = run("/ghostanswer 2");
        // Either reply counts as a correct answer, so the regex accepts both.
        find(out, "chat: \\[Unknown] (Correct, Dev! I'll give you a head start\\.|A true fan, Dev\\.)");
    }

    @Test
    void ghostInACloset() {
        // The chest at 3 64 0 gives the ghost a container to hide in; opening it with "use" finds
        // the ghost.
        run("tick 20", "/setblock 3 64 0 minecraft:chest");
        assertShows(run("/garbenex hide"), "[Ghost Phone] hide: ok");
        String out = run("use 3 64 0");
        // The taunt is picked from three lines, so the regex allows each of them.
        find(out, "chat: \\[Unknown] (Found you, Dev!|Peekaboo, Dev\\.|Nice hiding spot, Dev\\. Not\\.)");
        find(out, "\\+ #\\d+ garbenex:ghostface");
        assertShows(out, "inventory: +1 garbenex:evidence_bag");
        // Not found in time: the ghost appears behind Dev and stays there for its scene.
        run("/garbenex hide", "tick 1199");
        assertShows(run("tick 1"), "chat: [Unknown] I'm tired of waiting, Dev.");
        // "near 5" lists the entities within 5 blocks; 50 ticks later the ghost is still right by
        // Dev.
        assertShows(run("tick 50", "near 5"), "garbenex:ghostface 'Ghostface' at ");
    }

    @Test
    void playerHidesInWardrobe() {
        run("/give Dev garbenex:wardrobe", "place 0 64 3");
        String out = run("use 0 64 3");
        assertShows(out, "action bar: You are hiding.");
        assertShows(out, "effect on you: minecraft:invisibility");
        assertShows(out, "effect on you: minecraft:darkness");
        // Stepping three blocks away from the wardrobe ends the hiding, and its invisibility is
        // removed.
        out = run("/tp 0.5 64 -3", "tick 20");
        assertShows(out, "effect gone: minecraft:invisibility");
    }

    @Test
    void clueNote() {
        run("/garbenex campaign start");
        // Places the clue directly rather than waiting for the campaign to drop one.
        CampaignManager.placeClue(console.player(), campaign());
        BlockPos note = null;
        // Scans a 13 by 3 by 13 box round the origin. If no note is found, note stays null and the
        // next line throws.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-6, 63, -6), new BlockPos(6, 65, 6)))
            if (console.level().getBlockState(p).is(ModContent.CLUE_NOTE.get())) note = p.immutable();
        String at = note.getX() + " " + note.getY() + " " + note.getZ();
        // The block data holds the riddle number and three int choices; the test reads the right
        // answer as half the riddle number.
        Matcher m = find(run("block " + at), "\"Riddle\":(\\d+),\"Choices\":\\[I;(\\d+),(\\d+),(\\d+)]");
        // For example, a Riddle of 14 gives an answer of 7.
        int answer = Integer.parseInt(m.group(1)) / 2;
        int right = 1;
        while (Integer.parseInt(m.group(right + 1)) != answer) right++;
        String out = run("/tp Dev " + at, "use " + at);
        assertShows(out, "screen ClueScreen \"A Note\"");
        out = run("click #" + right);
        assertShows(out, "Correct! The clue leads you on.");
        assertShows(out, "inventory: +1 garbenex:evidence_bag");
        // Solving the note removes its block, and the campaign marks the clue solved.
        assertShows(run("block " + at), "minecraft:air");
        assertTrue(campaign().clueSolved);
    }

    @Test
    void finale() {
        String out = run("/garbenex campaign finale");
        assertShows(out, "[Ghost Phone] premiere started");
        assertShows(out, "chat: [Unknown] This is the finale, Dev.");
        assertShows(out, "chat: [Unknown] The first wave is coming, Dev.");
        // split with a limit of -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of spawn lines. For example, "a+X b+X" splits into three pieces,
        // which counts two spawns.
        assertEquals(2, out.split("\\+ #\\d+ garbenex:ghostface", -1).length - 1, out);
        assertShows(run("/garbenex campaign status"), "FINALE, wave 1");
    }

    @Test
    void finaleHoldsItsCast() {
        run("/garbenex campaign finale");
        // a ghost call's spawn in the finale scares, and the finale goes on
        GhostCalls.forceStart(console.player());
        // The ghost call is started and finished by hand. The check that follows shows the finale
        // stays in wave 1.
        GhostCalls.finish(console.player(), 2);
        assertShows(run("/garbenex campaign status"), "FINALE, wave 1");
        // Every ghost is killed twice, 20 ticks apart, after which the finale's boss must be
        // present.
        run("/kill @e[type=garbenex:ghostface]", "tick 20", "/kill @e[type=garbenex:ghostface]", "tick 20");
        assertTrue(console.level().getEntity(campaign().finaleBoss) != null, "the boss is out");
        // dying takes the boss away too
        find(run("/kill"), "- #\\d+ garbenex:ghostface 'The Face Behind the Mask'");
    }

    @Test
    void act2() {
        String out = run("/garbenex campaign act2");
        assertShows(out, "action bar: Act Two");
        assertShows(out, "chat: [Unknown] Intermission is over, Dev.");
        // The screenwriter arrives within 200 ticks of act two starting.
        out = run("tick 200");
        assertShows(out, "Turn the page, Dev. Act two begins.");
        find(out, "\\+ #\\d+ garbenex:screenwriter 'The Screenwriter'");
    }

    @Test
    void villagerDisguise() {
        run("/summon minecraft:villager ~3 ~ ~", "/garbenex campaign start");
        String out = run("tick 40");
        find(out, "\\+ #\\d+ garbenex:ghostface");
        // The villager summoned three blocks east of Dev stands at x 3.5, and it is removed at
        // that exact spot when the watcher takes its place.
        find(out, "- #\\d+ minecraft:villager 'entity.minecraft.villager' at 3.5 64.0 0.5");
        // the watcher leaves: the villager it wore comes back
        out = run("/garbenex campaign stop");
        // It reappears at the same coordinates once the campaign stops.
        find(out, "\\+ #\\d+ minecraft:villager 'entity.minecraft.villager' at 3.5 64.0 0.5");
    }

    @Test
    void seatedVillagerDisguise() {
        run("/setblock 3 64 0 garbenex:chair", "/summon minecraft:villager ~3 ~ ~");
        BlockPos chair = new BlockPos(3, 64, 0);
        // The villager is seated through the chair block's own method, which must report success
        // before the campaign starts.
        assertTrue(FurnitureBlock.sit(villager(), console.level(), chair, console.level().getBlockState(chair), 0.45));
        run("/garbenex campaign start", "tick 40");
        // the villager taken off its chair comes back when the watcher leaves
        find(run("/garbenex campaign stop"), "\\+ #\\d+ minecraft:villager");
    }

    @Test
    void ghostfaceAi() {
        // With archetypes off the ghost runs its plain AI, so its approach does not depend on a
        // random archetype.
        restartWith("[ghostface]\narchetypes = false\n");
        // 14000 is night-time.
        run("/time set 14000", "/garbenex summon variant 0");
        GhostfaceEntity g = nearestGhost();
        double was = g.distanceTo(console.player());
        String out = run("tick 30");
        Matcher m = find(out, "moved: #" + g.getId() + " garbenex:ghostface 'Ghostface' at [^,]+, ([\\d.]+) away");
        // The ghost must have closed in by more than 3 blocks over the 30 ticks.
        assertTrue(Double.parseDouble(m.group(1)) < was - 3, out);
        // he keeps you from sleeping beside him, unless you wear the mask
        run("/time set midnight", "/setblock 3 64 0 minecraft:red_bed", "/tp @e[type=garbenex:ghostface] 4.5 64 2.5");
        assertShows(run("use 3 64 0"), "action bar: block.minecraft.bed.not_safe");
        // Once Dev wears the mask, the same bed lets Dev sleep beside the ghost.
        run("/give Dev garbenex:ghost_mask", "equip head", "use 3 64 0");
        assertTrue(console.player().isSleeping());
    }

    @Test
    void clockmakerFreezeStopsJumps() {
        // the clockmaker's freeze (about 200 ticks in) holds a villager by Dev on the ground: sent up a step, it stays down
        run("/summon minecraft:villager 3.5 64 3.5", "/garbenex summon variant 43", "tick 200");
        Villager v = villager();
        // The freeze shows up as a slowness effect on the villager.
        assertTrue(v.hasEffect(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN));
        BlockPos step = v.blockPosition().offset(1, 0, 0);
        run("/setblock " + step.getX() + " 64 " + step.getZ() + " minecraft:stone");
        // The navigation target is the top of the new stone step at y 65, which the villager would
        // have to jump to reach.
        v.getNavigation().moveTo(step.getX() + 0.5, 65, step.getZ() + 0.5, 1.0);
        run("tick 10");
        // A y below 65 means the villager never got onto the step.
        assertTrue(v.getY() < 65.0, "jumped to " + v.getY());
    }

    /** The stone walls (two high) and roof of a 3x3 room round Dev; its door (2 64 0) is a closed iron one. */
    private static List<BlockPos> stoneRoom() {
        List<BlockPos> room = new java.util.ArrayList<>();
        // The walk covers x and z from -2 to 2 and y from 64 to 66. It keeps the whole roof layer
        // and the outer ring at the two lower heights: 25 roof blocks plus 16 for each of the two
        // rings, 57 in all, the door cells included.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-2, 64, -2), new BlockPos(2, 66, 2))) {
            if (p.getY() == 66 || Math.abs(p.getX()) == 2 || Math.abs(p.getZ()) == 2) room.add(p.immutable());
        }
        return room;
    }

    private boolean roomWhole(List<BlockPos> room) {
        // The two door cells at x 2, z 0 below the roof must hold the iron door; every other
        // position must be stone.
        return room.stream().allMatch(p -> console.level().getBlockState(p)
                .is(p.getX() == 2 && p.getZ() == 0 && p.getY() < 66 ? Blocks.IRON_DOOR : Blocks.STONE));
    }

    @Test
    void ghostBreachesAClosedRoom() {
        List<BlockPos> room = stoneRoom();
        // Every listed position becomes stone, including the door cells, which the next line
        // overwrites.
        room.forEach(p -> run("/setblock " + p.getX() + " " + p.getY() + " " + p.getZ() + " minecraft:stone"));
        // Both halves are set, so the door stands whole and closed.
        run("/setblock 2 64 0 minecraft:iron_door[facing=east]", "/setblock 2 65 0 minecraft:iron_door[facing=east,half=upper]");
        run("/garbenex summon variant 0");
        GhostfaceEntity g = nearestGhost();
        StringBuilder out = new StringBuilder();
        // no way in (a mob opens no iron door): it stays outside until it has broken a block of the room (GhostBreach)
        for (int i = 0; i < 400 && roomWhole(room); i++) {
            BlockPos at = g.blockPosition();
            // The inside is the 3 by 3 floor area with |x| and |z| at most 1, below the roof; the
            // ghost must never stand there while the room is still whole.
            assertFalse(Math.abs(at.getX()) <= 1 && Math.abs(at.getZ()) <= 1 && at.getY() <= 65, "walked in at " + at);
            out.append(run("tick 1"));
        }
        // If all 400 ticks pass with the room whole, the test fails here.
        assertFalse(roomWhole(room), "the room still whole");
        find(out.toString(), "chat: \\[Unknown] (A barricade, Dev\\? Cute\\.|Nice wall of junk, Dev\\.|You think that will hold, Dev\\?)");
    }

    @Test
    void ghostBreaksAWindow() {
        // glass panes two high round Dev: it throws a knife through the glass, then comes in
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-1, 64, -1), new BlockPos(1, 65, 1))) {
            // The centre column is skipped, leaving 8 columns two high, 16 panes round Dev.
            if (p.getX() != 0 || p.getZ() != 0) run("/setblock " + p.getX() + " " + p.getY() + " " + p.getZ() + " minecraft:glass_pane");
        }
        run("/garbenex summon variant 0");
        String out = run("tick 150");
        // start() marks where the window line begins, so the text before it can be checked for
        // damage.
        int window = find(out, "chat: \\[Unknown] (I'll come in through the window|Smashing view), Dev\\.").start();
        // outside the glass, under two blocks away, its knife doesn't reach Dev (MeleeAttackGoal's reach)
        assertFalse(out.substring(0, window).contains("your health"), out);
        assertFalse(out.contains("error in tick"), out);
    }

    @Test
    void ghostSearchesWhenItLosesSight() {
        // seen on the ground, then shut in a stone box 6 up: it can't follow (no griefing), so it searches
        run("/gamerule mobGriefing false", "/setblock 0 69 0 minecraft:stone", "/setblock 0 72 0 minecraft:stone",
                "/setblock -1 70 0 minecraft:stone", "/setblock -1 71 0 minecraft:stone", "/setblock 1 70 0 minecraft:stone",
                "/setblock 1 71 0 minecraft:stone", "/setblock 0 70 -1 minecraft:stone", "/setblock 0 71 -1 minecraft:stone",
                "/setblock 0 70 1 minecraft:oak_door", "/garbenex summon variant 0", "tick 5", "/tp Dev 0.5 70 0.5");
        // With griefing off the ghost cannot break in, so after 100 ticks it reports losing the
        // trail.
        assertShows(run("tick 100"), "action bar: It lost your trail.");
        // the door is heard
        assertShows(run("use 0 70 1"), "action bar: It heard you!");
    }

    @Test
    void grabFromBehind() {
        // Bob wears the mask and robe, holds the knife and sneaks right next to Dev, which sets up
        // the grab.
        run("join Bob", "/op Bob", "as Bob /give Bob garbenex:ghost_mask", "as Bob equip head",
                "as Bob /give Bob garbenex:ghost_robe", "as Bob equip chest", "as Bob /give Bob garbenex:ghost_knife",
                "as Bob /tp 0.5 64 -0.5", "as Bob sneak on");
        String out = run("tick 4");
        assertShows(out, "action bar: You've been grabbed! Struggle free!");
        assertShows(out, "to Bob, action bar: You are holding Dev.");
        // "frame" renders the client HUD, where the grabbed victim's prompt appears.
        out = run("frame");
        assertShows(out, "hud: GRABBED!");
        assertShows(out, "hud: Tap jump to struggle!");
    }

    @Test
    void noise() {
        run("/garbenex summon variant 0", "/garbenex archetype nervous");
        GhostfaceEntity g = nearestGhost();
        // Dev at z 1.5 and the ghost at z 8.5 have the door at z 5 between them.
        run("/tp Dev 0.5 64 1.5", "/tp " + g.getId() + " 0.5 64 8.5", "/setblock 0 64 5 minecraft:oak_door");
        // Ticks up to 60 times, until the ghost has a target.
        for (int i = 0; i < 60 && g.getTarget() == null; i++) run("tick 1");
        // The anim value is 0 before the door is used and 21 after it.
        assertEquals(0, g.getAnim());
        // the door is heard: the nervous ghost flinches
        run("use 0 64 5");
        assertEquals(21, g.getAnim());
    }

    @Test
    void ghostMemory() {
        run("/garbenex summon variant 0");
        GhostfaceEntity g = nearestGhost();
        // out of reach a hit does nothing
        assertShows(run("attack " + g.getId()), "out of reach");
        assertEquals(g.getMaxHealth(), g.getHealth());
        // Two blocks away on the z axis, the hit lands and the ghost's memory records Dev as a
        // fighter.
        run("/tp Dev " + g.getX() + " " + g.getY() + " " + (g.getZ() - 2), "attack " + g.getId());
        assertShows(run("/garbenex memory"), "fighter=0.5");
    }

    @Test
    void ghostCooldown() {
        // 140 ticks is enough for the first watcher to be sighted.
        run("/garbenex campaign start", "tick 140");
        assertShows(run("/garbenex campaign status"), "sightings 1");
        // Stopping and restarting straight away leaves the ghost's cooldown running.
        run("/garbenex campaign stop", "/garbenex campaign start");
        String out = run("tick 60");
        // The cooldown keeps any ghost away for 60 ticks, so the sightings are back at 0.
        assertTrue(!out.contains("garbenex:ghostface"), out);
        assertShows(run("/garbenex campaign status"), "sightings 0");
    }

    @Test
    void villageTerror() {
        // A chance of 1.0 makes the village roll certain, and turning off the copycat leaves only
        // the terror scene.
        restartWith("[ghostface]\nvillageTerrorChance = 1.0\n[world]\ncopycatVillager = false\n");
        run("/summon minecraft:villager ~3 ~ ~", "/summon minecraft:villager ~-3 ~ ~", "/summon minecraft:villager ~ ~ ~3");
        // a night of its own (day 37), so no earlier night's roll counts
        String out = run("/time set 901500", "tick 100");
        assertShows(out, "chat: [Unknown] The village sleeps, Dev. I'm going shopping.");
        assertTrue(nearestGhost().getTags().contains("village_hunter"));
        assertTrue(nearestGhost().getTarget() instanceof Villager);
    }

    @Test
    void copycatVillager() {
        // Two villagers and 99 ticks come before the outing is forced by command.
        run("/summon minecraft:villager ~3 ~ ~", "/summon minecraft:villager ~-3 ~ ~", "tick 99");
        assertShows(run("/garbenex investigate outing"), "outing: ok");
        // by day the copycat comes back as its villager
        String out = run("tick 1");
        find(out, "- #\\d+ garbenex:ghostface");
        // The copycat is the villager within 16 blocks tagged gp_secret.
        Villager secret = console.level().getEntitiesOfClass(Villager.class, console.player().getBoundingBox().inflate(16),
                v -> v.getTags().contains("gp_secret")).get(0);
        run("/give Dev garbenex:evidence_bag", "sneak on");
        // Interacting while sneaking with an evidence bag exposes the copycat and trades the bag
        // for 8 emeralds.
        out = run("interact " + secret.getId());
        assertShows(out, "chat: [Unknown] You caught my copycat, Dev. Cute.");
        assertShows(out, "+8 minecraft:emerald");
        assertShows(out, "-1 garbenex:evidence_bag");
    }

    @Test
    void movieNight() {
        run("/summon minecraft:villager ~3 ~ ~", "/summon minecraft:villager ~-3 ~ ~", "/summon minecraft:villager ~ ~ ~3",
                "/setblock 0 64 -3 garbenex:cinema_projector", "/give Dev garbenex:cassette_1");
        // During the day the projector refuses to start.
        assertShows(run("use 0 64 -3"), "action bar: Movie night is only at night.");
        // 14000 is night, so the same use now starts the movie.
        String out = run("/time set 14000", "use 0 64 -3");
        assertShows(out, "chat: Movie night begins!");
        // The projector's block data records the movie's title and the player who started it.
        assertShows(run("block 0 64 -3"), "garbenex.movie.title|Dev");
    }

    @Test
    void adrenaline() {
        restartWith(ONE_CHASER);
        // The hunt starts 6000 ticks into the world; after the usual 61 ticks the chaser is
        // present.
        run("tick 6000", "/garbenex campaign hunt", "tick 61");
        // The ghost is moved about 12 blocks away from Dev.
        run("/tp @e[type=garbenex:ghostface] 0.5 64 12.5");
        run("explode 0.5 65 2.5 3", "tick 11");
        // Two explosions near Dev, 11 ticks apart; only the output of the second is checked for
        // the adrenaline rush.
        String out = run("explode 0.5 65 2.5 3");
        assertShows(out, "action bar: ADRENALINE!");
        assertShows(out, "effect on you: minecraft:speed 2");
        assertShows(out, "effect on you: minecraft:strength");
    }

    @Test
    void jumpscares() {
        // Starting a hunt plays the scream sound through the UI channel.
        assertShows(run("/garbenex campaign hunt"), "garbenex:ghost_scream (ui)");
    }

    @Test
    void ghostDeathLoot() {
        restartWith(ONE_CHASER);
        run("/garbenex campaign hunt", "tick 61");
        String out = run("/kill @e[type=garbenex:ghostface]");
        // The ghost's death line is picked from four, so the regex accepts each of them.
        find(out, "chat: \\[Unknown] (This isn't the end|There's always a sequel|You'll see me again|Another one will take my place), Dev");
        // The campaign counts the kill.
        assertShows(run("/garbenex campaign status"), "killed 1");
    }

    @Test
    void bosses() {
        run("/garbenex manor");
        GhostfaceEntity boss = nearestGhost();
        assertTrue(boss.getTags().contains("manor_master"));
        // Ten blocks from the boss on the z axis, Dev sees the boss bar at full health.
        assertShows(run("/tp Dev " + boss.getX() + " 64 " + (boss.getZ() - 10), "tick 20"), "boss bar: The Master of the Manor - The Host 100%");
        assertShows(run("explode " + boss.getX() + " " + (boss.getY() + 1) + " " + boss.getZ(), "tick 20"),
                "% (was The Master of the Manor - The Host 100%)");
        String out = run("/kill " + boss.getId());
        assertShows(out, "action bar: The master of the manor is defeated!");
        assertShows(out, "boss bar gone: The Master of the Manor");
        // The loot is taken from item entities within two blocks of the boss's body.
        List<ItemEntity> loot = console.level().getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(2));
        assertTrue(loot.stream().anyMatch(i -> i.getItem().is(Items.NETHERITE_INGOT)), "netherite ingot");
        // The 24 emeralds must come as a single stack of 24.
        assertTrue(loot.stream().anyMatch(i -> i.getItem().is(Items.EMERALD) && i.getItem().getCount() == 24), "24 emeralds");
        assertTrue(loot.stream().anyMatch(i -> i.getItem().is(ModRegistry.GHOST_MASK.get())), "the master's mask");
    }
}
