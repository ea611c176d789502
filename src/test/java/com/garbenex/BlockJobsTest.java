/*
 * Drives blocks end to end through a scripted console. Each test issues slash commands and console
 * verbs (use, place, break, tick, sneak, slot) through run. It then checks the text run reports,
 * block states read straight from the level, or entities found near the player Dev. Two helpers
 * read a state and fetch the first dropped item.
 */
package com.garbenex;

import com.garbenex.block.appliance.ArcadeBlockEntity;
import com.garbenex.block.appliance.CashRegisterBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The blocks. */
class BlockJobsTest extends ConsoleTest {
    /**
     * Reads the level directly for checks that need the state itself, such as isAir or light
     * emission.
     */
    private BlockState state(int x, int y, int z) {
        return console.level().getBlockState(new BlockPos(x, y, z));
    }

    private ItemEntity droppedItem() {
        // First item entity within 16 blocks; an empty list makes get(0) throw, so a missing drop
        // fails the test.
        return console.level().getEntitiesOfClass(ItemEntity.class, console.player().getBoundingBox().inflate(16)).get(0);
    }

    @Test
    void tv() {
        run("/setblock 2 64 2 garbenex:tv");
        assertShows(run("use 2 64 2"), "action bar: Channel 1: News");
        assertShows(run("use 2 64 2"), "action bar: Channel 2: Fun");
        assertShows(run("use 2 64 2"), "action bar: Channel 3: Movies");
        // After channel 3, the use finds no tape channel to show and switches the set off.
        run("use 2 64 2"); // no tape nearby: the tape channel is skipped
        assertShows(run("block 2 64 2"), "on=false");
        // Switches it back on, then a sneaking use; the block data then shows the channel reset to
        // 0.
        run("use 2 64 2", "sneak on", "use 2 64 2");
        assertShows(run("block 2 64 2"), "\"Channel\":0");
    }

    @Test
    void vcr() {
        run("/setblock 2 64 2 garbenex:tv", "/setblock 3 64 2 garbenex:vcr", "/give Dev garbenex:killer_tape_1");
        String in = run("use 3 64 2");
        assertShows(in, "action bar: You put the tape in the VCR.");
        // Inserting a tape beside a TV jumps the TV to channel 4.
        assertShows(in, "action bar: Channel 4: Tape");
        assertShows(run("block 3 64 2"), "tape=true");
        String out = run("use 3 64 2");
        assertShows(out, "inventory: +1 garbenex:killer_tape_1");
        // Ejecting the tape returns it and puts the TV back on News.
        assertShows(out, "action bar: Channel 1: News");
        // Puts the tape back in so the broken VCR has one to drop.
        run("use 3 64 2", "break 3 64 2");
        assertTrue(droppedItem().getItem().is(ModTown.killerTape(1)), "a broken VCR drops its tape");
    }

    /** A block mined out of creative drops what its loot table gives: a phone itself, a fridge one fridge from either half. */
    @Test
    void blockDrops() {
        run("/give Dev garbenex:phone", "place 1 64 0");
        // tick 20 lets the dropped item be picked up into the inventory.
        assertShows(run("break 1 64 0", "tick 20"), "inventory: +1 garbenex:phone");
        // One fridge is broken from its top half (y 65) and one from its bottom; each yields one,
        // so two are held at the end.
        run("/give Dev garbenex:fridge 2", "slot garbenex:fridge", "place 0 64 1", "break 0 65 1", "tick 20", "place 0 64 1",
                "break 0 64 1", "tick 20");
        assertShows(run("me"), "2 garbenex:fridge");
        console.player().getAbilities().instabuild = true;
        // Creative is set through the abilities flag only, and mining then spawns no item entity.
        assertFalse(run("place 0 64 1", "break 0 64 1").contains("minecraft:item"), "creative mining drops nothing");
    }

    @Test
    void vcrRefusesWhenFullOrEmpty() {
        run("/setblock 3 64 2 garbenex:vcr");
        assertShows(run("use 3 64 2"), "action bar: The VCR is empty.");
        // The first cassette goes in; switching to the second and using again is refused.
        String full = run("/give Dev garbenex:cassette_1", "/give Dev garbenex:cassette_2", "use 3 64 2", "slot garbenex:cassette_2", "use 3 64 2");
        assertShows(full, "action bar: The VCR already has a tape.");
        assertTrue(console.player().getMainHandItem().is(ModExtras.cassette(1)));
    }

    @Test
    void sodaMachine() {
        run("/give Dev garbenex:soda_machine", "place 2 64 2", "/give Dev minecraft:emerald");
        // The emerald is taken at once when the upper block is used.
        assertShows(run("slot minecraft:emerald", "use 2 65 2"), "inventory: -1 minecraft:emerald");
        assertFalse(run("tick 19").contains("minecraft:item"));
        // Nothing drops for 19 ticks and the soda appears on the 20th, so the delay is exactly 20
        // ticks.
        assertShows(run("tick 1"), "+ #");
        assertTrue(droppedItem().getItem().is(ModAppliances.SODA.get()));
    }

    @Test
    void sodaMachineBusyOrWithoutEmerald() {
        run("/give Dev garbenex:soda_machine", "place 2 64 2");
        assertShows(run("use 2 64 2"), "action bar: Insert an emerald.");
        // The first emerald starts a soda; the second use, while that soda is still coming, takes
        // nothing.
        String busy = run("/give Dev minecraft:emerald 2", "slot minecraft:emerald", "use 2 64 2", "use 2 65 2");
        assertEquals(1, console.player().getMainHandItem().getCount(), "the second emerald stays while a soda is on its way");
        assertShows(busy, "inventory: -1 minecraft:emerald");
    }

    @Test
    void furniture() {
        run("/setblock 2 64 2 garbenex:chair", "/setblock 3 64 2 garbenex:kitchen_sink", "/setblock 4 64 2 garbenex:stove",
                "/setblock 5 64 2 garbenex:trash_can", "/setblock 6 64 2 garbenex:toilet", "/setblock 7 64 2 garbenex:floor_lamp",
                "/setblock 8 64 2 garbenex:kitchen_cabinet", "/setblock 9 64 2 garbenex:washing_machine");
        // The sink trades a glass bottle for a potion.
        assertShows(run("/give Dev minecraft:glass_bottle", "use 3 64 2"), "inventory: -1 minecraft:glass_bottle, +1 minecraft:potion");
        // the first click lights the stove, the second cooks
        assertFalse(run("/give Dev minecraft:beef", "slot minecraft:beef", "use 4 64 2").contains("cooked_beef"));
        // The second use on the now-lit stove cooks the held beef.
        assertShows(run("use 4 64 2"), "inventory: -1 minecraft:beef, +1 minecraft:cooked_beef");
        // The trash can takes the held item; the teleport puts Dev in reach first.
        assertShows(run("/tp Dev 5.5 64 0.5", "slot minecraft:cooked_beef", "use 5 64 2"), "inventory: -1 minecraft:cooked_beef");
        run("/give Dev garbenex:sofa 2", "slot garbenex:sofa", "/tp Dev 12.5 64 3.5", "place 12 64 5", "place 13 64 5");
        // Two sofas side by side join, the west piece shaped west and the east piece east.
        assertShows(run("block 12 64 5"), "shape=west");
        assertShows(run("block 13 64 5"), "shape=east");
        // a bathtub placed by hand lays its head one step along its facing; either part takes the other with it
        run("/give Dev garbenex:bathtub 3", "slot garbenex:bathtub", "/tp Dev 14.5 64 5.5", "place 14 64 8");
        // Dev stands north of 14 64 8 and faces south to place it, so the tub faces north and its
        // head lands at z 7.
        assertShows(run("block 14 64 7"), "garbenex:bathtub[facing=north,on=false,part=head]");
        run("break 14 64 7");
        assertTrue(state(14, 64, 8).isAir());
        run("place 14 64 8", "break 14 64 8");
        assertTrue(state(14, 64, 7).isAir());
        // Stone where the head would go blocks the whole placement.
        run("/setblock 14 64 7 minecraft:stone", "place 14 64 8");
        assertTrue(state(14, 64, 8).isAir(), "no room for the head: nothing is placed");
        run("/tp Dev 5.5 64 0.5", "slot 8", "sneak on");
        // A sneaking use of the toilet plays the flush sounds.
        assertShows(run("use 6 64 2"), "sounds: minecraft:bucket_empty, minecraft:bubble_column_whirlpool_inside");
        run("use 7 64 2");
        // A lit floor lamp gives full light, 15.
        assertEquals(15, state(7, 64, 2).getLightEmission());
        assertShows(run("use 8 64 2"), "menu opened: ChestMenu (18 slots)");
        run("use 9 64 2");
        assertShows(run("block 9 64 2"), "on=true");
        // The washing machine has switched itself off within 600 ticks.
        assertShows(run("tick 600", "block 9 64 2"), "on=false");
        // Without sneaking, the sink toggles its on state.
        assertShows(run("sneak off", "use 3 64 2", "block 3 64 2"), "on=true");
        run("use 2 64 2");
        // Sitting spawns a SeatEntity within 4 blocks with Dev riding it.
        SeatEntity seat = console.level().getEntitiesOfClass(SeatEntity.class, console.player().getBoundingBox().inflate(4)).get(0);
        assertTrue(seat.getPassengers().contains(console.player()));
        // sneaking gets you up (the empty seat goes), and so does a teleport
        assertShows(run("sneak on", "tick 2"), "- #" + seat.getId() + " garbenex:seat");
        run("sneak off", "use 2 64 2");
        assertTrue(console.player().isPassenger());
        // A teleport also dismounts.
        run("/tp Dev 0.5 64 0.5");
        assertFalse(console.player().isPassenger());
    }

    @Test
    void bearTrap() {
        // A villager summoned on the trap is caught within a tick.
        run("/setblock 2 64 2 garbenex:bear_trap", "/summon minecraft:villager 2.5 64 2.5", "tick");
        Villager caught = console.level().getEntitiesOfClass(Villager.class, console.player().getBoundingBox().inflate(8)).get(0);
        // Villagers start at 20 health, so the trap dealt 4.
        assertEquals(16.0F, caught.getHealth());
        assertTrue(caught.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertShows(run("block 2 64 2"), "sprung=true");
        // Using the trap once nothing is caught resets it.
        run("/kill @e[type=minecraft:villager]", "use 2 64 2");
        assertShows(run("block 2 64 2"), "sprung=false");
        // A Ghostface caught in the trap earns Dev the Snap! advancement.
        assertShows(run("/setblock 6 64 6 garbenex:bear_trap", "/summon garbenex:ghostface 6.5 64 6.5", "tick"),
                "chat: Dev has made the advancement [Snap!]");
        // The catch also raises Dev's TRAPPER weight to at least 1.5.
        assertTrue(GhostMemory.weight(console.player(), GhostMemory.Trait.TRAPPER) >= 1.5F);
    }

    @Test
    void doorAlarm() {
        // Dev places the alarm, then moves 20 blocks off; the quiet test below keeps him near and
        // hears nothing.
        run("/give Dev garbenex:door_alarm", "place 2 64 2", "/setblock 3 64 2 minecraft:oak_door", "tick 8",
                "join Bob", "/tp Dev 20 64 20");
        // Bob opening the door sets it off.
        String rang = run("as Bob use 3 64 2", "tick 8");
        assertShows(rang, "chat: The door alarm went off at 2 64 2!");
        assertShows(rang, "sounds: garbenex:phone_ring");
        assertShows(run("block 2 64 2"), "lit=true");
        // The light is out again by 120 ticks.
        assertShows(run("tick 120", "block 2 64 2"), "lit=false");
        // Sets it off again just before the restart; one tick after the restart it is unlit.
        run("as Bob use 3 64 2", "tick 4", "as Bob use 3 64 2", "tick 8");
        restart();
        assertShows(run("tick 1", "block 2 64 2"), "lit=false");
    }

    @Test
    void doorAlarmQuietWithOwnerNear() {
        run("/give Dev garbenex:door_alarm", "place 2 64 2", "/setblock 3 64 2 minecraft:oak_door", "tick 8", "join Bob");
        // With the owner close by, Bob opening the same door raises no alarm.
        assertFalse(run("as Bob use 3 64 2", "tick 8").contains("door alarm"));
        assertShows(run("block 2 64 2"), "lit=false");
    }

    @Test
    void camerasMonitor() {
        run("/setblock 2 64 2 garbenex:monitor", "/setblock 5 66 5 garbenex:security_camera", "/setblock 9 66 5 garbenex:security_camera");
        String view = run("use 2 64 2");
        assertShows(view, "screen CameraViewScreen \"Security Cameras\"");
        assertShows(view, "CAM 01 / 02");
        // The right arrow key steps to the second camera.
        assertShows(run("key right", "screen"), "CAM 02 / 02");
    }

    @Test
    void monitorWithoutCameras() {
        String none = run("/setblock 2 64 2 garbenex:monitor", "use 2 64 2");
        assertShows(none, "action bar: No cameras linked.");
        assertFalse(none.contains("screen CameraViewScreen"));
    }

    @Test
    void footprints() {
        // a ghost walking at Dev (GhostfaceEntity.leaveFootprints) over grass, then a ring of sand round Dev: prints on the sand only
        for (int x = -7; x <= 7; x++) {
            // Sand at Chebyshev distance 2 to 7 from the origin, leaving a 3×3 patch of grass in
            // the middle.
            for (int z = -7; z <= 7; z++) if (Math.max(Math.abs(x), Math.abs(z)) >= 2) run("/setblock " + x + " 63 " + z + " minecraft:sand");
        }
        run("/garbenex summon variant 0", "tick 25");
        BlockPos print = null;
        // Scans y 64 over a 33×33 square. Every print found must sit on sand, and the last one
        // found is kept.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-16, 64, -16), new BlockPos(16, 64, 16))) {
            if (console.level().getBlockState(p).getBlock() instanceof FootprintBlock) {
                assertTrue(console.level().getBlockState(p.below()).is(net.minecraft.world.level.block.Blocks.SAND), "a print off the sand at " + p);
                print = p.immutable();
            }
        }
        assertTrue(print != null, "no print on the sand");
        String at = print.getX() + " 64 " + print.getZ();
        // Using a print gives a direction hint.
        assertShows(run("/tp Dev " + at, "use " + at), "action bar: The footprints lead ");
        // After 5400 ticks the print is gone.
        assertTrue(run("tick 5400", "block " + at).contains("minecraft:air"), "a print fades");
    }

    @Test
    void childDrawing() {
        // One use gives chat text and an evidence bag and removes the drawing.
        String out = run("/setblock 2 64 2 garbenex:child_drawing", "use 2 64 2");
        assertShows(out, "chat: A child's drawing of you, Dev, and a tall figure in a mask.");
        assertShows(out, "inventory: +1 garbenex:evidence_bag");
        assertTrue(state(2, 64, 2).isAir());
    }

    @Test
    void absentBlocks() {
        // facing the room: placed by a player looking west, these face east
        run("/tp Dev 0.5 64 0.5 90 0");
        // Each block placed by hand faces east; the burner phone must also carry its block entity.
        for (String id : new String[] {"case_board", "scream_award", "director_chair", "burner_phone"}) {
            run("/give Dev garbenex:" + id, "slot garbenex:" + id, "place -2 64 0");
            String placed = run("block -2 64 0");
            assertShows(placed, "garbenex:" + id + "[facing=east");
            if (id.equals("burner_phone")) assertShows(placed, "block entity BurnerPhoneBlockEntity");
            // Cleared so the next id can go in the same spot.
            run("/setblock -2 64 0 minecraft:air");
        }
        run("/setblock 2 64 8 garbenex:night_light", "/setblock 3 64 8 garbenex:popcorn_machine");
        // The night light gives 13 and the popcorn machine 8.
        assertEquals(13, state(2, 64, 8).getLightEmission());
        assertEquals(8, state(3, 64, 8).getLightEmission());
        run("/setblock 4 64 8 garbenex:blood_splatter", "/setblock 4 63 8 minecraft:air");
        // Removing the floor under the splatter removes the splatter.
        assertTrue(state(4, 64, 8).isAir(), "blood goes with its floor");
        // A villager standing on the bell wire sounds a bell within 10 ticks.
        assertShows(run("/summon minecraft:villager 6.5 64 8.5", "/setblock 6 64 8 garbenex:bell_wire", "tick 10"),
                "minecraft:note_block_bell");
        run("/setblock 6 63 8 minecraft:air");
        assertTrue(state(6, 64, 8).isAir(), "the wire goes with its floor");
        // wardrobe: in and out
        assertShows(run("/give Dev garbenex:wardrobe", "slot garbenex:wardrobe", "/tp Dev 8.5 64 6.5", "place 8 64 8", "use 8 65 8"),
                "action bar: You are hiding. Moving away, using the wardrobe again, getting hurt or attacking ends it.");
        // Hiding in the wardrobe makes Dev invisible; a second use ends it.
        assertTrue(console.player().hasEffect(MobEffects.INVISIBILITY));
        assertShows(run("use 8 64 8"), "effect gone: minecraft:invisibility");
        // arcade: a round ends by its seed's catch tick (at most 230) and sets the record
        run("/give Dev garbenex:arcade", "slot garbenex:arcade", "/tp Dev 10.5 64 6.5", "place 10 64 8", "use 10 64 8", "tick 231");
        // The round has ended within 231 ticks, and its record equals the score its seed gives,
        // under Dev's name.
        ArcadeBlockEntity arcade = (ArcadeBlockEntity) console.level().getBlockEntity(new BlockPos(10, 64, 8));
        assertEquals(ArcadeBlockEntity.scoreOf(arcade.seed), arcade.record);
        assertEquals("Dev", arcade.recordName);
        // fridge: 27 slots from either half
        assertShows(run("/give Dev garbenex:fridge 2", "slot garbenex:fridge", "/tp Dev 12.5 64 6.5", "place 12 64 8", "use 12 65 8"),
                "menu opened: ChestMenu (27 slots)");
        // y 319 is the top build layer, so the fridge's upper half has no room there.
        run("/setblock 12 318 8 minecraft:stone", "/tp Dev 12.5 319 6.5", "place 12 319 8");
        assertTrue(state(12, 319, 8).isAir(), "no room above the top layer: nothing is placed");
        // cinema projector: a cassette starts a movie night, at night and before an audience
        run("/setblock 31 64 -27 garbenex:cinema_projector", "/give Dev garbenex:cassette_2", "slot garbenex:cassette_2",
                "/tp Dev 31.5 64 -25.5");
        // In daytime the projector refuses.
        assertShows(run("use 31 64 -27"), "action bar: Movie night is only at night.");
        // At midnight, three villagers make the audience.
        run("/time set midnight", "/summon minecraft:villager 33 64 -25", "/summon minecraft:villager 34 64 -25",
                "/summon minecraft:villager 35 64 -25");
        assertShows(run("use 31 64 -27"), "chat: Movie night begins!");
        // cash register: a clerk's counter sale pops its drawer for 30 ticks
        run("/time set 3000", "/garbenex town big", "/give Dev minecraft:emerald 64");
        // Any resident with a shop counter inside a 300-block box around the freshly built town.
        ResidentEntity clerk = console.level().getEntitiesOfClass(ResidentEntity.class, console.player().getBoundingBox().inflate(300),
                r -> r.shopCounter() != null).get(0);
        BlockPos counter = clerk.shopCounter();
        // Dev stands one block south of the clerk, interacts and orders; the counter's register
        // opens.
        run("slot 8", "/tp Dev " + clerk.getX() + " " + clerk.getY() + " " + (clerk.getZ() + 1), "interact " + clerk.getId(), "click Order");
        assertTrue(console.level().getBlockState(counter).getValue(CashRegisterBlock.OPEN));
        run("tick 31");
        // After 31 ticks the drawer has closed again.
        assertFalse(console.level().getBlockState(counter).getValue(CashRegisterBlock.OPEN));
    }
}
