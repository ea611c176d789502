/*
 * Runs town life end to end: where a town is placed and what its saved data keeps, resident
 * routines, party and holiday nights, fear-driven curfews and patrols, news, the detective, the
 * survivor, TV station staff, disguised ghosts, the repair crew, wanderers and the ruin cinema.
 * Before each test the server restarts with both holidays forced off, so the real date cannot
 * start one; tests that need other settings restart again with their own config. near finds
 * entities within 150 blocks of Dev, playerKills credits a lethal hit to Dev, and town reads index
 * 0 of the level's town data, so each test expects the town it made to be the first one.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.SeatEntity;
import com.garbenex.world.town.RuinCinema;
import com.garbenex.world.town.TownData;
import com.garbenex.world.town.TownSpots;


import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Seasons and town life. */
class TownJobsTest extends ConsoleTest {

    /** The real date must not start a holiday night in the middle of a test. */
    @BeforeEach
    void holidaysOff() {
        // Mode 2 forces a holiday off; TownRulesTest checks this mapping.
        restartWith("[ghostface]\nchristmasMode = 2\nhalloweenMode = 2\n");
    }

    private <T extends Entity> List<T> near(Class<T> type, Predicate<T> which) {
        // The box around Dev's block is grown by 150 blocks on every side.
        return console.level().getEntitiesOfClass(type, new AABB(console.player().blockPosition()).inflate(150), which::test);
    }

    /** A lethal hit from Dev: the damage the console's attack line deals, made lethal. */
    private void playerKills(Entity e) {
        // A player-attack damage source credits the kill to Dev, and 10000 damage is far above any
        // health pool here.
        e.hurt(console.level().damageSources().playerAttack(console.player()), 10000f);
    }

    private TownData.Town town() {
        // The first town in the level's saved town data.
        return TownData.get(console.level()).towns.get(0);
    }

    @Test
    void townRegistry() {
        // world seed 0: the town set's random spread starts its region 3,3 in chunk 210,201, a few thousand blocks out
        BlockPos center = new BlockPos(210 * 16 + 8, 64, 201 * 16 + 8);
        // 200 ticks at the spot let the town register before the census and the fear setting.
        String out = run("/tp Dev 3368 64 3224", "tick 200", "/garbenex townevent census", "/garbenex townevent fear 40");
        assertShows(out, "chat: Residents: ");
        assertEquals(center, town().center);
        // holidaysOff restarts the server, so the centre and the fear of 40 must survive a
        // restart.
        holidaysOff();
        assertEquals(center, town().center);
        assertEquals(40, town().fear);
        String residents = residents(run("/garbenex townevent census"));
        assertTrue(residents.matches("chat: Residents: \\w.*"), residents);
        // the town's saved data gone: its structure start, kept with the world, is found again, and its residents are kept too
        restart("data/overworld/garbenex_towns.snbt", null);
        assertEquals(residents, residents(run("tick 200", "/garbenex townevent census")));
    }

    private static String residents(String out) {
        // The first census line, or "no census", which can never match a real census.
        return out.lines().filter(l -> l.startsWith("chat: Residents: ")).findFirst().orElse("no census");
    }

    @Test
    void townHeartbeat() {
        // Fear 60 at 11950 sits just before dusk, and the curfew notice follows within 100 ticks.
        run("/garbenex town", "/garbenex townevent fear 60", "/time set 11950");
        assertShows(run("tick 100"), "chat: The town has a curfew. Stay indoors at night.");
        // At 250 64 0, Dev is outside the town's 200-block square, so the same setup brings no
        // curfew.
        assertFalse(run("/tp Dev 250 64 0", "/time set 11950", "tick 100").contains("curfew"));
    }

    @Test
    void residentLife() {
        String out = run("/time set 1000", "/garbenex town", "tick 200");
        assertShows(out, "garbenex:seat");
        // At least one seat within 150 blocks carries a resident as a passenger.
        assertFalse(near(SeatEntity.class, s -> s.getPassengers().stream().anyMatch(r -> r instanceof ResidentEntity)).isEmpty());
    }

    @Test
    void party() {
        // The party is forced at 11000 and night is set to 17000.
        String out = run("/tp Dev 2000 64 0", "/time set 11000", "/garbenex town", "/garbenex townevent party",
                "/time set 17000", "tick 20");
        assertShows(out, "chat: There's a party in the town square! Everyone's invited.");
        assertShows(out, "chat: A masked killer has crashed the party!");
        // The crasher carries the party_ghost tag.
        GhostfaceEntity ghost = near(GhostfaceEntity.class, g -> g.getTags().contains("party_ghost")).get(0);
        playerKills(ghost);
        // One tick to handle the death, then dawn at 23000 settles the party.
        assertShows(run("tick", "/time set 23000", "tick 20"), "chat: The party is saved!");
        // An emerald lies within 2 blocks of where the ghost died.
        assertFalse(console.level().getEntitiesOfClass(ItemEntity.class, ghost.getBoundingBox().inflate(2),
                i -> i.getItem().is(Items.EMERALD)).isEmpty());
    }

    @Test
    void holidays() {
        String out = run("/tp Dev 3000 64 0", "/time set 11000", "/garbenex town", "/garbenex townevent halloween",
                "/time set 16000", "tick 20");
        assertShows(out, "chat: Halloween night has begun in town!");
        // Each of the three hunters carries the halloween_hunt tag.
        assertShows(out, "chat: 3 killers are out tonight!");
        for (GhostfaceEntity g : near(GhostfaceEntity.class, g -> g.getTags().contains("halloween_hunt"))) {
            playerKills(g);
            // A tick after each kill collects that kill's chat messages.
            out += run("tick");
        }
        // After the second of three kills, one is left.
        assertShows(out, "chat: 1 killers left.");
        assertShows(out, "chat: Halloween is saved!");
        // Saving Halloween gives one pumpkin mask.
        assertEquals(1, console.player().getInventory().countItem(ModRegistry.PUMPKIN_MASK.get()));
        // Dawn ends Halloween, and the next evening at 11000 gets Christmas forced.
        out = run("/time set 23000", "tick 20", "/time set 11000", "/garbenex townevent xmas");
        // Day 0's Christmas night gives a player by the tree a gift.
        BlockPos tree = TownSpots.tree(town().center);
        // Dev stands 3 blocks on the plus-z side of the tree, and 16500 puts the night under way.
        out += run("/tp Dev " + tree.getX() + " " + tree.getY() + " " + (tree.getZ() + 3), "tick 20", "/time set 16500", "tick 20");
        // The gift is either a present or coal.
        assertTrue(out.matches("(?s).*chat: You got (a present!|coal\\. Naughty!).*"), out);
        assertShows(out, "chat: Christmas Eve has begun in town!");
        assertShows(out, "chat: Something in a Santa suit is in town...");
        // The Santa ghost carries the xmas_santa tag.
        playerKills(near(GhostfaceEntity.class, g -> g.getTags().contains("xmas_santa")).get(0));
        assertShows(run("tick", "/time set 23000", "tick 20"), "chat: Christmas is saved!");
    }

    @Test
    void eventsForcedByDayLastTheEvening() {
        // Both events are forced at 1000, in the morning, and both still run that evening.
        String out = run("/tp Dev 2000 64 0", "/time set 1000", "/garbenex town", "/garbenex townevent party",
                "/garbenex townevent halloween", "tick 20", "/time set 17000", "tick 20");
        assertShows(out, "chat: A masked killer has crashed the party!");
        assertShows(out, "chat: 3 killers are out tonight!");
    }

    @Test
    void fear() {
        // Fear 80 brings checkpoints at dusk instead of just the curfew.
        run("/tp Dev 4000 64 0", "/garbenex town", "/garbenex townevent fear 80", "/time set 11950");
        assertShows(run("tick 100"), "chat: Police checkpoints are up all over town.");
        run("/time set 13000", "tick 100");
        // After 13000, an entity tagged town_patrol is within 150 blocks of Dev.
        assertFalse(near(Entity.class, e -> e.getTags().contains("town_patrol")).isEmpty());
    }

    @Test
    void news() {
        String out = run("/garbenex town", "/garbenex townevent news");
        // The first news is for day 0, and with fear at its start value the town reads as calm.
        assertShows(out, "with the news for day 0.");
        assertShows(out, "chat: The town is calm.");
    }

    @Test
    void townDetective() {
        // no villager calls the police, whose officers open the station's doors
        restartWith("[ghostface]\nchristmasMode = 2\nhalloweenMode = 2\n[investigation]\nvillagerCallChance = 0.0\n");
        // 100 ticks after the town is made, its detective is present and armed.
        run("/garbenex town", "tick 100");
        ResidentEntity det = near(ResidentEntity.class, ResidentEntity::isDetective).get(0);
        assertEquals(ModExtras.DETECTIVE_PISTOL.get(), det.getMainHandItem().getItem());
        // After 99 more ticks a ghost is summoned 2 blocks on the plus-x side of the detective.
        run("tick 99", String.format("/summon garbenex:ghostface %d %d %d", det.getBlockX() + 2, det.getBlockY(), det.getBlockZ()));
        GhostfaceEntity g = near(GhostfaceEntity.class, x -> x.distanceTo(det) < 3).get(0);
        // The detective fires within a single tick, with a firework blast sound.
        assertShows(run("tick 1"), "minecraft:firework_rocket_blast");
        // The shot costs the ghost exactly 6 health.
        assertEquals(g.getMaxHealth() - 6, g.getHealth());
        // a murder north of the station, just outside the town's square (so no breaking news, whose flood guard
        // every server of this JVM shares): the detective goes out by the station's closed spruce door
        // (8 64 -12), opening it and shutting it behind him, and examines the scene
        playerKills(g);
        StringBuilder out = new StringBuilder();
        // A resident and a ghost are summoned 2 blocks apart north of the station, an explosion
        // credited to the ghost sets the scene, and the ghost is removed.
        out.append(run("tick 20", "/tp Dev 10 64 -40", "/gamerule mobGriefing false", "/summon garbenex:resident 14 64 -66",
                "/summon garbenex:ghostface 16 64 -66", "explode 14.5 64 -65.5 5 garbenex:ghostface",
                "/kill @e[type=garbenex:ghostface,limit=1]"));
        // Up to 50 rounds of 20 ticks, 1000 ticks in all, stopping once the clue message has
        // shown.
        for (int i = 0; i < 50 && !out.toString().contains("found a clue at the scene"); i++) out.append(run("tick 20"));
        assertShows(out.toString(), " found a clue at the scene: ");
        // Examining the scene plays the cartography table sound.
        assertShows(out.toString(), "minecraft:ui_cartography_table_take_result");
        // The station door is closed again afterwards.
        assertShows(run("block 8 64 -12"), "open=false");
    }

    @Test
    void survivor() {
        String out = run("/garbenex town", "/garbenex townevent survivor");
        assertShows(out, "chat: Town event survivor started.");
        BlockPos home = town().survivorHome;
        // He stands at his door, on the porch's floor at the town's height, not on the porch roof.
        assertEquals(town().center.getY(), home.getY());
        // Standing at his home at night for 100 ticks gives Dev resistance.
        out = run("/time set 13000", "/tp Dev " + home.getX() + " " + home.getY() + " " + home.getZ(), "tick 100");
        assertShows(out, "effect on you: minecraft:resistance");
    }

    @Test
    void stationStaff() {
        run("/garbenex town");
        // The TV station's lot starts at -15 64 24: a resident stands in its studio beside the camera tripod, not in it.
        assertShows(run("block -11 64 33"), "minecraft:dark_oak_fence");
        assertFalse(near(ResidentEntity.class, r -> r.blockPosition().equals(new BlockPos(-12, 64, 33))).isEmpty());
    }

    @Test
    void ghostAsResident() {
        String out = run("/garbenex town", "/summon garbenex:ghostface 3 64 3", "tick 2");
        GhostfaceEntity g = near(GhostfaceEntity.class, x -> x.distanceTo(console.player()) < 8).get(0);
        // A ghost summoned inside the town carries both disguise tags.
        assertTrue(g.getTags().contains("town_mask") && g.getTags().contains("gp_disguised"), g.getTags().toString());
        assertShows(out, "- #");
    }

    @Test
    void townRepair() {
        // away from the spawn chunks, which stay loaded
        String out = run("/tp Dev 1000 64 0", "/garbenex town", "/summon garbenex:ghostface 1010 64 10", "explode 1012 65 12 3 garbenex:ghostface",
                "/kill @e[type=garbenex:ghostface]", "/give Dev garbenex:ghost_cellphone", "tick 1400");
        // Ghost damage, a ghost cellphone and 1400 ticks bring the detective's message with the
        // repair number.
        assertShows(out, "Detective: Dial 7337 and the crews will fix it for 50 emeralds.");
        // A phone is placed next to the damage, 7337 is dialled, and Dev then leaves for 3000 64
        // 0.
        out = run("/give Dev minecraft:emerald 50", "/give Dev garbenex:phone", "slot garbenex:phone", "place 1002 64 1",
                "use 1002 64 1", "type 7337", "click Call", "tick 60", "/tp Dev 3000 64 0", "tick 500");
        assertShows(out, "Repair Dispatch: Repair dispatch. I see ");
        assertShows(out, "Repair Dispatch: Paid 50 emeralds. Thank you.");
        assertFalse(out.contains("The repair crew has arrived."), out); // no chunk of its sites is loaded: the arrival waits
        // Coming back loads the repair sites, and the crew arrives.
        out = run("/tp Dev 1000 64 0", "tick 100");
        assertShows(out, "chat: The repair crew has arrived.");
        assertShows(out, "garbenex:construction_truck");
        // Dev is teleported to a worker and talks to him.
        out = run("/tp Dev @e[type=garbenex:worker,limit=1]", "interact garbenex:worker");
        // Each of the worker's three answers gives 48 hours.
        assertTrue(out.matches("(?s).*(About 48 more hours|Give me 48 hours|Should be fixed in 48 hours).*"), out);
        // Forcing the job to finish brings the done message.
        out = run("/garbenex repair finish", "tick 100");
        assertShows(out, "chat: Repairs done: ");
    }

    @Test
    void repairTakesOffhandEmeralds() {
        // 10 emeralds in the offhand plus 40 in the inventory make the 50 the crew costs.
        run("/garbenex town", "/garbenex repair call", "/give Dev minecraft:emerald 10", "slot minecraft:emerald",
                "equip offhand", "/give Dev minecraft:emerald 40", "/garbenex repair pay");
        // countItem counts the offhand too, so 0 means both piles were spent.
        assertEquals(0, console.player().getInventory().countItem(Items.EMERALD));
    }

    @Test
    void wanderers() {
        // 36000 is 12000 into day 1, the evening on which the wanderer appears.
        String out = run("/time set 36000", "tick 200");
        assertShows(out, "chat: A strange woman with crows has appeared nearby.");
        run("/tp Dev @e[type=garbenex:resident,limit=1]", "interact garbenex:resident", "key 2");
        // One reading is recorded, and seer_cards has exactly three bits set.
        assertEquals(1, PlayerStore.get(console.player()).getInt("seer_reads"));
        assertEquals(3, Integer.bitCount(PlayerStore.get(console.player()).getInt("seer_cards")));
        // On night 0 she still makes a charm: no charm is taken for tonight's.
        run("close", "/time set 0", "/give Dev minecraft:feather", "/give Dev minecraft:candle", "interact garbenex:resident");
        assertShows(run("key 3"), "effect on you: minecraft:resistance");
    }

    @Test
    void duo() {
        // One command spawns both characters and announces them.
        String out = run("/garbenex duo");
        assertShows(out, "Voinks and Immpoly have arrived.");
        assertShows(out, "garbenex:voinks");
        assertShows(out, "garbenex:immpoly");
    }

    private static List<String> tooltip(String item) {
        // Looks the item up by mod id, collects its tooltip with an empty context and the normal
        // flag, and returns the lines as plain strings.
        Item it = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(GarbeNexMod.id(item));
        List<Component> lines = new ArrayList<>();
        it.appendHoverText(new ItemStack(it), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void seasons() {
        // seasonMode 2 pins winter and halloweenMode 1 forces Halloween on.
        restartWith("[ghostface]\nseasonMode = 2\nhalloweenMode = 1\n");
        assertTrue(tooltip("winter_mask").contains("In season: Winter"), tooltip("winter_mask").toString());
        assertTrue(tooltip("summer_mask").contains("Out of season (Summer)"));
        run("/summon garbenex:ghostface 5 64 5");
        // A squared distance under 1 from 5.5 64 5.5 picks the ghost just summoned; with Halloween
        // on it gets the halloween tag.
        assertTrue(near(GhostfaceEntity.class, g -> g.distanceToSqr(5.5, 64, 5.5) < 1).get(0).getTags().contains("halloween"));
    }

    @Test
    void videoRuinCinema() {
        run("/garbenex town");
        TownData.Cinema cinema = TownData.get(console.level()).cinemas.get(0);
        // The projector sits at offset 14, 5, 16 from the cinema's origin.
        BlockPos projector = cinema.at(14, 5, 16);
        String at = projector.getX() + " " + projector.getY() + " " + projector.getZ();
        // Dev stands 2 blocks on the minus-z side, plays tape 1, waits 700 ticks, then tries tape
        // 5.
        String out = run("/tp Dev " + projector.getX() + " " + projector.getY() + " " + (projector.getZ() - 2),
                "/give Dev garbenex:killer_tape_1", "slot garbenex:killer_tape_1", "use " + at, "tick 700",
                "/give Dev garbenex:killer_tape_5", "slot garbenex:killer_tape_5", "use " + at);
        assertShows(out, "chat: The projector flickers to life...");
        // The digit is the first character of the code computed from the cinema's origin.
        assertShows(out, "chat: Tape 1 showed the digit " + RuinCinema.code(cinema.origin).charAt(0) + ".");
        // Tape 5 is refused after one of the first four tapes has been watched.
        assertShows(out, "chat: You need to watch the first four tapes first. (1 of 4)");
        // Only bit 1 is set: tape 1 is stored as 1 shifted left by its number, and tape 5 is not
        // recorded.
        assertEquals(0b10, PlayerStore.get(console.player()).getInt("ruin_tapes"));
    }
}
