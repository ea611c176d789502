/*
 * Builds fixed plot layouts for a town by writing block states into a Plan at plot-local
 * coordinates: a chapel with its churchyard, a motel, a gas station, a fenced court with hoops, a
 * trailer park and four small yard variants. In these coordinates y -1 is the ground layer and y 0
 * is the first block above it. Each builder lays floors first, then writes hollow shells whose
 * loops also set interior cells to air, then carves openings and places furniture, so later writes
 * replace earlier ones and that order must be kept. The small helpers tall, payphone, car and
 * trailer are shared between builders, and the trailer park code is the only place here that calls
 * p.rnd directly.
 */
package com.garbenex.world.town;

import com.garbenex.ModAppliances;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.appliance.ApplianceBlock;
import com.garbenex.block.appliance.TallApplianceBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * The bigger interiors — the chapel, the motel, the gas station, the playground.
 */
final class BigCivic {

    /** Two-block-tall appliance, lower half at y, upper at y+1. */
    static void tall(Plan p, int x, int y, int z, Block b, Direction faces) {
        // Both halves are derived from one state that already carries FACING, so they cannot
        // disagree on direction and differ only in HALF; for example, tall(p, 1, 0, 15, ...) puts
        // the lower half at y 0 and the upper half at y 1 in the same column.
        BlockState st = b.defaultBlockState().setValue(ApplianceBlock.FACING, faces);
        p.set(x, y, z, st.setValue(TallApplianceBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(x, y + 1, z, st.setValue(TallApplianceBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /**
     * Returns a state instead of placing it, so each caller picks the cell and writes it with
     * p.set.
     */
    static BlockState payphone(Direction faces) {
        return ModContent.PAYPHONE.get().defaultBlockState().setValue(PhoneBlock.FACING, faces);
    }

    /** The chapel with its bell tower and churchyard. */
    static void chapel(Plan p) {
        // Trim goes only on the four corner columns of each shell, and the terracotta fills the
        // rest of the wall above the base course.
        Block wall = Blocks.WHITE_TERRACOTTA, trim = Blocks.SPRUCE_PLANKS;
        // Path from the wall gate up to the porch
        p.fill(13, -1, 0, 16, -1, 5, Blocks.POLISHED_ANDESITE);

        // Churchyard wall, iron palings and a gate
        for (int x = 0; x <= 29; x++) if (x < 12 || x > 17) p.set(x, 0, 0, Blocks.IRON_BARS);

        // The nave — a long hall
        p.fill(8, -1, 6, 21, -1, 21, Blocks.STONE_BRICKS);
        // The planks are inset one block inside the stone-brick footing, which leaves the outer
        // rim of bricks under the walls.
        p.fill(9, -1, 7, 20, -1, 20, Blocks.DARK_OAK_PLANKS);
        // This loop writes every cell of the box x 8..21, z 6..21, y 0..6, and interior cells
        // become AIR, so anything inside the nave has to be placed after it. At x=8, z=6 the cell
        // is a corner and gets trim above y 0. At x=8, z=10 it gets the wall block, and at x=10,
        // z=10 it gets air.
        for (int y = 0; y <= 6; y++) for (int x = 8; x <= 21; x++) for (int z = 6; z <= 21; z++) {
            boolean edge = x == 8 || x == 21 || z == 6 || z == 21;
            p.set(x, y, z, !edge ? Blocks.AIR
                    : (y == 0 ? Blocks.STONE_BRICKS : (x == 8 || x == 21) && (z == 6 || z == 21) ? trim : wall));
        }
        // Gabled high roof — stair courses climbing to the ridge
        for (int k = 0; k <= 7; k++) {
            // Each course k moves one block inward and one block up from both sides. At k=0 the
            // stairs sit at x 7 and 22, one block outside the walls, which forms the eaves, and at
            // k=7 they meet at x 14 and 15, y 14. The z range 5..22 overhangs the gable ends by
            // one block.
            for (int z = 5; z <= 22; z++) {
                p.set(7 + k, 7 + k, z, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.E, false));
                p.set(22 - k, 7 + k, z, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.W, false));
            }
            // This fills the gable triangle on both end walls beneath each course. At k=6 it
            // covers only x 14..15, and at k=7 the range 15..14 is empty, so the loop body does
            // not run.
            for (int x = 8 + k; x <= 21 - k; x++) { p.set(x, 7 + k, 6, wall); p.set(x, 7 + k, 21, wall); }
        }

        // Stained glass: vertical panes down the long walls ...
        Block[] glass = { Blocks.RED_STAINED_GLASS_PANE, Blocks.BLUE_STAINED_GLASS_PANE,
                          Blocks.YELLOW_STAINED_GLASS_PANE, Blocks.PURPLE_STAINED_GLASS_PANE };
        // gi cycles through the four colours. The windows at z 9, 12, 15 and 18 come out red,
        // blue, yellow and purple, and each one is mirrored on both long walls.
        int gi = 0;
        for (int z = 9; z <= 18; z += 3) {
            Block g = glass[gi++ % glass.length];
            for (int y = 2; y <= 4; y++) { p.set(8, y, z, g); p.set(21, y, z, g); }
        }
        // ... and the altar window looking out over the churchyard
        p.fill(13, 8, 21, 16, 10, 21, Blocks.RED_STAINED_GLASS_PANE);
        p.set(14, 11, 21, Blocks.YELLOW_STAINED_GLASS_PANE);
        p.set(15, 11, 21, Blocks.YELLOW_STAINED_GLASS_PANE);

        // Tower/porch at the wall, tall and gabled, topped with the bell
        for (int y = 0; y <= 13; y++) for (int x = 12; x <= 17; x++) for (int z = 2; z <= 6; z++) {
            boolean edge = x == 12 || x == 17 || z == 2 || z == 6;
            p.set(x, y, z, !edge ? Blocks.AIR : (x == 12 || x == 17) && (z == 2 || z == 6) ? trim : wall);
        }
        p.fill(13, -1, 3, 16, -1, 5, Blocks.DARK_OAK_PLANKS);
        // Opening from the porch into the nave
        p.air(13, 0, 6, 16, 4, 6);
        // Bell chamber
        p.air(13, 11, 2, 16, 12, 2);
        p.air(13, 11, 6, 16, 12, 6);
        p.air(12, 11, 3, 12, 12, 5);
        p.air(17, 11, 3, 17, 12, 5);
        // This is the chamber floor at y 10. Together with the ceiling at y 13, it lets the bell
        // at y 12 hang with CEILING attachment from the trim directly above it.
        p.fill(13, 10, 3, 16, 10, 5, trim);
        p.set(14, 12, 4, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
        p.fill(13, 13, 3, 16, 13, 5, trim);
        // The tower roof rises in three courses, each one block in and one block up from y 14. At
        // k=2 the north and south rows both land on z 4, so the north-facing stair written second
        // is what stays on the ridge, and the east/west loop range z 5..3 is empty.
        for (int k = 0; k < 3; k++) {
            for (int x = 12 + k; x <= 17 - k; x++) {
                p.set(x, 14 + k, 2 + k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.S, false));
                p.set(x, 14 + k, 6 - k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.N, false));
            }
            for (int z = 3 + k; z <= 5 - k; z++) {
                p.set(12 + k, 14 + k, z, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.E, false));
                p.set(17 - k, 14 + k, z, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Houses.W, false));
            }
        }
        // The post rises above the ridge at y 16, and the two side pieces at y 19 form a cross.
        for (int y = 17; y <= 19; y++) p.set(14, y, 4, Blocks.SPRUCE_FENCE);
        p.set(14, 20, 4, Blocks.SPRUCE_FENCE); p.set(13, 19, 4, Blocks.SPRUCE_FENCE); p.set(15, 19, 4, Blocks.SPRUCE_FENCE);

        p.door(14, 0, 2, Blocks.DARK_OAK_DOOR, Houses.S);
        p.door(15, 0, 2, Blocks.DARK_OAK_DOOR, Houses.S, true);
        p.lantern(13, 3, 3, true);

        // The belfry: a ladder up to the open bell chamber
        for (int y = 0; y <= 9; y++) p.set(16, y, 5, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Houses.W));
        // This cuts the one hole in the trim floor directly above the ladder so that a climber can
        // pass into the bell chamber.
        p.air(16, 10, 5, 16, 10, 5);
        p.wallSign(13, 2, 1, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, false,
                "Часовня", "Св. Марии", "Служба по", "воскресеньям");

        // The nave: pews facing the altar, two little aisles
        for (int z = 9; z <= 17; z += 2) {
            // There are five rows, at z 9, 11, 13, 15 and 17, on each side, and both sides are
            // built with the same length and direction arguments.
            p.bench(10, 0, z, Blocks.DARK_OAK_STAIRS, Houses.N, 3, Houses.E);
            p.bench(17, 0, z, Blocks.DARK_OAK_STAIRS, Houses.N, 3, Houses.E);
        }
        // This is written after the plank floor, so the wool replaces planks along x 14..15 from
        // the porch doorway to the altar.
        p.fill(14, -1, 7, 15, -1, 20, Blocks.RED_WOOL.defaultBlockState()); // the way in

        // The altar up by the window: a slab, two candles, a book on a stand
        p.fill(10, 0, 19, 19, 0, 20, Plan.slab(Blocks.POLISHED_ANDESITE_SLAB, false));
        p.set(14, 1, 19, Blocks.QUARTZ_BLOCK); p.set(15, 1, 19, Blocks.QUARTZ_BLOCK);
        p.set(14, 2, 19, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3));
        p.set(15, 2, 19, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3));
        Civic.lectern(p, 11, 0, 18, Houses.N);
        // Organ pipes in the right aisle
        p.set(19, 1, 20, Blocks.NOTE_BLOCK); p.set(18, 1, 20, Blocks.NOTE_BLOCK);
        p.set(18, 2, 20, Blocks.DARK_OAK_TRAPDOOR);

        // Lamps for the long hall
        p.lantern(11, 6, 12, true); p.lantern(18, 6, 12, true); p.lantern(14, 7, 16, true); p.lantern(15, 7, 9, true);
        p.resident(14, 0, 18, false);

        // ---- the churchyard ----
        for (int x = 0; x <= 29; x++) p.set(x, 0, 29, Blocks.IRON_BARS);
        for (int z = 1; z <= 28; z++) { p.set(0, 0, z, Blocks.IRON_BARS); p.set(29, 0, z, Blocks.IRON_BARS); }
        // Graves: stone headstones on coarse dirt
        for (int x = 2; x <= 27; x += 3) for (int z = 23; z <= 27; z += 2) {
            if ((x * 7 + z) % 5 == 0) continue;
            p.set(x, -1, z, Blocks.COARSE_DIRT);
            p.set(x, 0, z, (x + z) % 3 == 0 ? Blocks.MOSSY_STONE_BRICK_WALL : Blocks.STONE_BRICK_WALL);
            if ((x + z) % 4 == 0) p.set(x, 1, z, Blocks.STONE_BRICK_WALL);
        }
        // The family tomb
        p.fill(23, 0, 23, 27, 3, 27, Blocks.MOSSY_STONE_BRICKS);
        // Carving the inside leaves one-block walls and a roof at y 3.
        p.air(24, 0, 24, 26, 2, 26);
        p.door(25, 0, 23, Blocks.DARK_OAK_DOOR, Houses.S);
        p.set(25, 0, 26, Blocks.CHEST);
        // The sign sits at z 22, one block in front of the tomb wall at z 23 where the door is.
        p.wallSign(24, 2, 22, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.GRAY, false,
                "Семья", "Маккии", "1903 - 1996");
        p.tree(4, 25, 5, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES);
        p.lantern(8, 0, 24, false);
        for (int x : new int[]{3, 26}) { Houses.bush(p, x, 2); Houses.flowers(p, x + 1, 3); }
    }

    /** The motel: an office and four rooms in a row behind a porch. */
    static void motel(Plan p) {
        // The parking apron
        p.fill(0, -1, 0, 29, -1, 13, Blocks.GRAY_CONCRETE);
        // The stripes fall at x 4, 8, ..., 24, which makes six lines. Each car later placed at z
        // 10 sits between two of them.
        for (int x = 4; x <= 26; x += 4) p.fill(x, -1, 9, x, -1, 13, Blocks.WHITE_CONCRETE); // bays

        // The slab the block stands on
        p.fill(2, -1, 14, 27, -1, 24, Blocks.SMOOTH_STONE);

        // Outer walls, with dividing walls between the rooms
        for (int y = 0; y <= 4; y++) for (int x = 2; x <= 27; x++) for (int z = 16; z <= 24; z++) {
            // Because && binds tighter than ||, the partition test applies only when x >= 10. That
            // gives walls at x 10, 14, 18, 22 and 26 but none inside the office at x 3..9. The
            // rooms come out three blocks wide, for example x 11..13 and x 15..17.
            boolean edge = x == 2 || x == 27 || z == 16 || z == 24 || (x - 2) % 4 == 0 && x >= 10;
            p.set(x, y, z, edge ? y == 0 ? Blocks.BRICKS : Blocks.WHITE_TERRACOTTA : Blocks.AIR);
        }
        p.fill(1, 5, 14, 28, 5, 25, Plan.slab(Blocks.SPRUCE_SLAB, false)); // the roof, with an overhang
        // The planks are written after the slab layer, so they replace it over the footprint. Only
        // the overhanging fringe and the porch strip at z 14..15 stay as slabs.
        p.fill(2, 5, 16, 27, 5, 24, Blocks.SPRUCE_PLANKS);
        // Porch posts along the front, under a slab awning
        for (int x = 2; x <= 27; x += 4) for (int y = 0; y <= 3; y++) p.set(x, y, 14, Blocks.SPRUCE_FENCE);
        p.fill(1, 4, 14, 28, 4, 15, Plan.slab(Blocks.SPRUCE_SLAB, true));

        // The front office: checkered floor, counter
        for (int x = 3; x <= 9; x++) for (int z = 17; z <= 23; z++) p.set(x, -1, z, (x + z) % 2 == 0 ? Blocks.WHITE_CONCRETE : Blocks.BLACK_CONCRETE);
        for (int x = 4; x <= 8; x++) p.set(x, 0, 19, Blocks.DARK_OAK_PLANKS);
        Civic.register(p, 6, 1, 19, Houses.N);
        // The bell sits on top of the counter row at y 1, so FLOOR attachment rests it on the
        // counter block below.
        p.set(5, 1, 19, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.FLOOR)); // desk bell
        // A hook facing north is attached to the block south of it, which is the back wall at z
        // 24.
        for (int x = 4; x <= 8; x++) p.set(x, 2, 23, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Houses.N)); // key hooks on the back wall
        p.door(6, 0, 16, Blocks.SPRUCE_DOOR, Houses.S);
        p.fill(3, 1, 16, 5, 2, 16, Houses.PANE); p.fill(7, 1, 16, 9, 2, 16, Houses.PANE);
        Houses.tvOnly(p, 3, 0, 22, Houses.E, 1);
        Houses.wallPhone(p, 9, 1, 22, Houses.W); // cradle on the office wall
        p.lantern(6, 4, 20, true);
        p.resident(6, 0, 21, false);

        // Four rooms, each a little world of its own
        for (int i = 0; i < 4; i++) {
            // x0 is each room's west partition, so the room interior is x0+1..x0+3. For i=2, x0 is
            // 18, the door is at x 20 and the sign reads 3.
            int x0 = 10 + i * 4;
            p.door(x0 + 2, 0, 16, Blocks.SPRUCE_DOOR, Houses.S);
            p.set(x0 + 1, 1, 16, Houses.PANE); p.set(x0 + 3, 1, 16, Houses.PANE);
            p.wallSign(x0 + 1, 2, 15, Blocks.SPRUCE_WALL_SIGN, Houses.N, DyeColor.BLACK, false, String.valueOf(i + 1));
            // Even indexes get a red bed and odd ones a blue bed.
            p.bed(x0 + 1, 0, 19, Houses.S, i % 2 == 0 ? Blocks.RED_BED : Blocks.BLUE_BED);
            Houses.nightstand(p, x0 + 3, 0, 20);
            Houses.tvOnly(p, x0 + 3, 0, 17, Houses.W, i == 2 ? 3 : 0);
            Houses.toilet(p, x0 + 1, 0, 23, Houses.S);
            Houses.sink(p, x0 + 3, 0, 23);
            p.lantern(x0 + 2, 4, 19, true);
            // Room 4 has blood on the floor; room 2 has a guest
            if (i == 3) p.set(x0 + 2, 0, 21, ModExtras.BLOOD_SPLATTER.get().defaultBlockState());
            else if (i == 1) p.resident(x0 + 2, 0, 18, false);
        }
        // The roadside sign on an iron pole
        for (int y = 0; y <= 5; y++) p.set(27, y, 2, Blocks.IRON_BARS);
        p.fill(25, 6, 2, 28, 7, 2, Blocks.RED_CONCRETE);
        p.wallSign(26, 6, 1, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.YELLOW, true, "МОТЕЛЬ", "«Вудсборо»");
        p.wallSign(27, 6, 1, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.RED, true, "Есть", "места");
        p.set(26, 8, 2, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, true));
        // A lit redstone lamp with no power turns itself off on a block update, so the redstone
        // block next to it holds it lit.
        p.set(27, 8, 2, Blocks.REDSTONE_BLOCK); // keeps the lamp powered

        // ---- the apron: the pool, the soda machine, two cars ----
        p.fill(14, -1, 3, 22, -1, 7, Blocks.SMOOTH_QUARTZ);
        p.fill(15, -1, 4, 21, -1, 6, Blocks.WATER);
        for (int x = 15; x <= 21; x += 3) p.set(x, 0, 2, Blocks.WHITE_CARPET); // towels
        // The bars at z 8 separate the pool from the parking bays that start at z 9.
        for (int x = 13; x <= 23; x++) p.set(x, 0, 8, Blocks.IRON_BARS);
        tall(p, 1, 0, 15, ModAppliances.SODA_MACHINE.get(), Houses.S);
        p.set(28, 0, 15, Blocks.BLUE_ICE); p.set(28, 1, 15, Blocks.PACKED_ICE);
        p.set(1, 0, 10, payphone(Houses.E));
        p.lamp(1, 0, 4, Blocks.POLISHED_BLACKSTONE_WALL, 4);
        p.lamp(12, 0, 4, Blocks.POLISHED_BLACKSTONE_WALL, 4);
        // These cars sit in the bays at x 5..6 and x 17..18, between the stripes at x 4 and 8 and
        // at x 16 and 20.
        car(p, 5, 10, Blocks.BLUE_CONCRETE);
        car(p, 17, 10, Blocks.WHITE_CONCRETE);
        p.set(28, 0, 26, Blocks.COMPOSTER); p.set(28, 0, 27, Blocks.BARREL);
    }

    /**
     * The footprint is x..x+1 by z..z+2, with glass in the middle row and the slab row at z+2. The
     * end rod goes one block outside the footprint at z-1, so the caller must leave that cell
     * free. For example, car(p, 12, 6, ...) fills z 6..8 and puts the rod at z 5.
     */
    static void car(Plan p, int x, int z, Block body) {
        // two wide, three long: body, windows, a slab trunk
        p.fill(x, 0, z, x + 1, 0, z + 2, body);
        p.set(x, 1, z + 1, Blocks.TINTED_GLASS); p.set(x + 1, 1, z + 1, Blocks.TINTED_GLASS);
        p.set(x, 1, z + 2, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false));
        p.set(x + 1, 1, z + 2, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false));
        p.set(x, 0, z - 1, Blocks.END_ROD);
    }

    /** The gas station: canopy and pumps, the store, the garage. */
    static void gas(Plan p) {
        // The apron
        p.fill(0, -1, 0, 29, -1, 29, Blocks.GRAY_CONCRETE);

        // The canopy: white columns, white deck, red fascia
        for (int x = 6; x <= 23; x += 17) for (int z = 4; z <= 11; z += 7)
            for (int y = 0; y <= 4; y++) p.set(x, y, z, Blocks.QUARTZ_PILLAR);
        p.fill(5, 5, 3, 24, 5, 12, Blocks.WHITE_CONCRETE);
        // These four fills form a red ring at y 6 along the deck's edges, and the signs hang just
        // outside it at z 2.
        p.fill(5, 6, 3, 24, 6, 3, Blocks.RED_CONCRETE);
        p.fill(5, 6, 12, 24, 6, 12, Blocks.RED_CONCRETE);
        p.fill(5, 6, 4, 5, 6, 11, Blocks.RED_CONCRETE);
        p.fill(24, 6, 4, 24, 6, 11, Blocks.RED_CONCRETE);
        // The sea lanterns sit at x 8, 12, 16 and 20, under the deck's centre line.
        for (int x = 8; x <= 21; x += 4) p.set(x, 4, 7, Blocks.SEA_LANTERN);
        p.wallSign(14, 6, 2, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, true, "ЗАПРАВКА", "24 часа");
        p.wallSign(15, 6, 2, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.YELLOW, true, "Бензин", "1.29 $");

        // Two pump islands under the canopy
        for (int x : new int[]{10, 19}) {
            p.fill(x - 1, -1, 6, x + 1, -1, 9, Blocks.SMOOTH_STONE);
            for (int z : new int[]{7, 8}) {
                p.set(x, 0, z, Blocks.IRON_BLOCK);
                p.set(x, 1, z, Blocks.RED_CONCRETE);
                p.set(x, 2, z, Blocks.LIGHT_GRAY_CONCRETE);
                // Each hook faces away from the pump it is attached to: a west-facing hook at x-1
                // hangs on the pump at x, and an east-facing hook at x+1 does the same.
                p.set(x - 1, 1, z, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Houses.W)); // the pump leads
                p.set(x + 1, 1, z, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Houses.E));
            }
        }
        // This car fills x 12..13 between the two islands.
        car(p, 12, 6, Blocks.GREEN_CONCRETE);

        // The store: low, white, red trim, a door between its windows
        p.fill(4, -1, 17, 17, -1, 27, Blocks.SMOOTH_STONE);
        p.fill(5, -1, 18, 16, -1, 26, Blocks.WHITE_CONCRETE);
        // This is the same shell pattern as the nave. The red base course sits at y 0, and the
        // interior becomes air, so the store's furnishings must follow it.
        for (int y = 0; y <= 4; y++) for (int x = 4; x <= 17; x++) for (int z = 17; z <= 27; z++) {
            boolean edge = x == 4 || x == 17 || z == 17 || z == 27;
            p.set(x, y, z, !edge ? Blocks.AIR : y == 0 ? Blocks.RED_CONCRETE : Blocks.WHITE_CONCRETE);
        }
        p.fill(4, 5, 17, 17, 5, 27, Blocks.SMOOTH_STONE_SLAB);
        // The windows leave x 10..11 of the front wall solid so that the double door can go there.
        p.fill(5, 1, 17, 9, 2, 17, Houses.PANE); p.fill(12, 1, 17, 16, 2, 17, Houses.PANE);
        p.door(10, 0, 17, Blocks.SPRUCE_DOOR, Houses.S); p.door(11, 0, 17, Blocks.SPRUCE_DOOR, Houses.S, true);
        p.fill(5, 4, 16, 16, 4, 16, Blocks.RED_CONCRETE);
        p.wallSign(10, 4, 15, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, true, "МИНИ-МАРКЕТ", "Quick Stop");

        // Inside: counter, shelves, machines along the back wall
        for (int z = 19; z <= 22; z++) p.set(14, 0, z, Blocks.DARK_OAK_PLANKS); // counter
        // The register sits on the counter at x 14, with the resident standing at x 15 behind it.
        Civic.register(p, 14, 1, 20, Houses.W);
        p.set(14, 1, 21, Blocks.FLOWER_POT);
        p.resident(15, 0, 20, false);        // manning it for the night shift
        // Barrel rows run at z 21 and 24, and bookshelves go on top only where x is even, at x 6,
        // 8 and 10.
        for (int x = 6; x <= 11; x++) { p.set(x, 0, 21, Blocks.BARREL); p.set(x, 0, 24, Blocks.BARREL);
                                        if (x % 2 == 0) { p.set(x, 1, 21, Blocks.CHISELED_BOOKSHELF); p.set(x, 1, 24, Blocks.CHISELED_BOOKSHELF); } }
        tall(p, 5, 0, 26, ModAppliances.SODA_MACHINE.get(), Houses.E);
        tall(p, 16, 0, 26, ModAppliances.ARCADE.get(), Houses.W);
        Houses.fridge(p, 16, 0, 23, Houses.W);
        p.lantern(8, 4, 22, true); p.lantern(13, 4, 24, true);

        // The lot: phone, a bin, an ice chest
        p.set(3, 0, 18, payphone(Houses.W));
        p.set(18, 0, 18, Blocks.HOPPER); p.set(18, 0, 20, Blocks.PACKED_ICE);

        // The garage, to the east, with a car inside
        p.fill(20, -1, 17, 27, -1, 27, Blocks.SMOOTH_STONE);
        for (int y = 0; y <= 5; y++) for (int x = 20; x <= 27; x++) for (int z = 17; z <= 27; z++) {
            boolean edge = x == 20 || x == 27 || z == 17 || z == 27;
            p.set(x, y, z, edge ? Blocks.LIGHT_GRAY_CONCRETE : Blocks.AIR);
        }
        p.fill(20, 6, 17, 27, 6, 27, Blocks.SMOOTH_STONE_SLAB);
        // This opens x 22..25 up to y 3 in the front wall, and the trapdoors at y 4 close off the
        // top of the opening.
        p.air(22, 0, 17, 25, 3, 17); // the bay door
        for (int x = 22; x <= 25; x++) p.trapdoor(x, 4, 17, Blocks.IRON_TRAPDOOR, Houses.N, true, false);
        // The car fills x 23..24, z 21..23, with its rod at z 20 inside the garage.
        car(p, 23, 21, Blocks.YELLOW_CONCRETE);
        p.set(21, 0, 26, Blocks.ANVIL); p.set(22, 0, 26, Blocks.SMITHING_TABLE);
        p.set(26, 0, 26, Blocks.CHEST); p.set(26, 0, 25, Blocks.LAVA_CAULDRON);
        p.lantern(23, 5, 22, true); p.lantern(25, 5, 24, true);
        p.wallSign(23, 5, 16, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, false, "Автосервис", "Хэнка");
    }

    /** The playground: a fenced court, bleachers, steps up to a platform, a seesaw. */
    static void court(Plan p) {
        // Lawn first, then a fence to keep it a square
        p.fill(0, -1, 0, 29, -1, 29, Blocks.GRASS_BLOCK);
        // The court
        p.fill(2, -1, 3, 15, -1, 26, Blocks.ORANGE_TERRACOTTA);
        // The lines follow both ends at z 3 and 26, the centre line at z 14, and the side lines at
        // x 2 and 15, laid over the orange court surface.
        for (int x = 2; x <= 15; x++) { p.set(x, -1, 3, Blocks.WHITE_CONCRETE); p.set(x, -1, 26, Blocks.WHITE_CONCRETE); p.set(x, -1, 14, Blocks.WHITE_CONCRETE); } // lines
        for (int z = 3; z <= 26; z++) { p.set(2, -1, z, Blocks.WHITE_CONCRETE); p.set(15, -1, z, Blocks.WHITE_CONCRETE); }
        // This draws only two short crosslines, x 7..10, at each end, at z 4 and 8 and at z 21 and
        // 25.
        for (int x = 7; x <= 10; x++) for (int z : new int[]{4, 8, 21, 25}) p.set(x, -1, z, Blocks.WHITE_CONCRETE); // the box
        // Hoops at either end
        for (int z : new int[]{2, 27}) {
            Direction faces = z == 2 ? Houses.S : Houses.N;
            // dz points from the hoop toward the court. The hoop at z 2 hangs its chains at z 3,
            // and the hoop at z 27 hangs them at z 26.
            int dz = z == 2 ? 1 : -1;
            for (int y = 0; y <= 3; y++) p.set(8, y, z, Blocks.IRON_BARS);
            p.fill(7, 4, z, 10, 5, z, Blocks.WHITE_STAINED_GLASS_PANE); // the board
            p.set(8, 4, z + dz, Blocks.CHAIN); p.set(9, 4, z + dz, Blocks.CHAIN); // the rim (abstracted)
        }
        // The chain-link fence, with a gap in each side
        for (int x = 1; x <= 16; x++) { p.set(x, 0, 1, Blocks.IRON_BARS); p.set(x, 1, 1, Blocks.IRON_BARS);
                                        p.set(x, 0, 28, Blocks.IRON_BARS); p.set(x, 1, 28, Blocks.IRON_BARS); }
        // The side fences skip z 14 and 15, which leaves a gap at midcourt in each side. The south
        // gate in the end fence is carved just after.
        for (int z = 1; z <= 28; z++) if (z != 14 && z != 15) { p.set(1, 0, z, Blocks.IRON_BARS); p.set(1, 1, z, Blocks.IRON_BARS);
                                                                p.set(16, 0, z, Blocks.IRON_BARS); p.set(16, 1, z, Blocks.IRON_BARS); }
        p.air(8, 0, 1, 9, 1, 1); // south gate
        // Bleachers along the court
        for (int i = 0; i < 3; i++) {
            for (int z = 6; z <= 23; z++) {
                p.set(18 + i, i, z, Plan.stair(Blocks.SPRUCE_STAIRS, Houses.E, false));
                for (int y = 0; y < i; y++) p.set(18 + i, y, z, Blocks.SPRUCE_PLANKS); // filled underneath
            }
        }
        // Stone steps up to a railed platform
        p.fill(23, -1, 3, 28, -1, 27, Blocks.SMOOTH_STONE);
        // From x 24 to x 27 the height climbs from 0 to a solid platform top at y 1, with a rail
        // at x 27, y 2. A resident is later placed at y 2 on the x 25 step.
        for (int z = 4; z <= 9; z++) {
            p.set(24, 0, z, Plan.stair(Blocks.STONE_STAIRS, Houses.E, false));
            p.set(25, 0, z, Blocks.SMOOTH_STONE); p.set(25, 1, z, Plan.stair(Blocks.STONE_STAIRS, Houses.E, false));
            p.set(26, 0, z, Blocks.SMOOTH_STONE); p.set(26, 1, z, Blocks.SMOOTH_STONE);
            p.set(27, 0, z, Blocks.SMOOTH_STONE); p.set(27, 1, z, Blocks.SMOOTH_STONE);
            p.set(27, 2, z, Blocks.IRON_BARS);
        }
        // Seesaw — the pivot and two boards
        for (int z = 15; z <= 18; z++) { p.set(25, 0, z, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false)); p.set(26, 0, z, Blocks.SMOOTH_STONE); p.set(27, 0, z, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false)); }

        // A low slab bench down one corner
        for (int z = 22; z <= 27; z++) p.set(26, 0, z, Plan.slab(Blocks.POLISHED_BLACKSTONE_SLAB, true));

        // Water and a bench by the court
        p.set(18, 0, 3, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        p.bench(19, 0, 26, Blocks.SPRUCE_STAIRS, Houses.N, 3, Houses.E);
        p.lamp(17, 0, 2, Blocks.POLISHED_BLACKSTONE_WALL, 5); p.lamp(17, 0, 27, Blocks.POLISHED_BLACKSTONE_WALL, 5); p.lamp(28, 0, 13, Blocks.POLISHED_BLACKSTONE_WALL, 5);
        tall(p, 21, 0, 3, ModAppliances.SODA_MACHINE.get(), Houses.S);
        p.set(22, 0, 2, Blocks.HOPPER);
        p.wallSign(19, 1, 2, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, false, "Площадка", "«Вудсборо", "Хай»", "до 22:00");
        // Kids on the court and up on the platform
        p.resident(9, 0, 12, false); p.resident(6, 0, 18, false); p.resident(25, 2, 6, true);
    }

    /** Trailer park: four trailers around a common fire pit. */
    static void trailers(Plan p) {
        // The turnaround
        p.fill(0, -1, 0, 29, -1, 29, Blocks.GRAVEL);
        p.fill(13, -1, 0, 16, -1, 29, Blocks.DIRT_PATH);
        Block[] colors = { Blocks.WHITE_CONCRETE, Blocks.LIGHT_BLUE_CONCRETE, Blocks.YELLOW_CONCRETE, Blocks.LIME_CONCRETE };
        int[][] spots = { {3, 3}, {19, 3}, {3, 17}, {19, 17} };
        // nextInt(4) is drawn once per trailer and added to i, so the colours are shifted at
        // random and two trailers can get the same colour. For example, i=1 with a draw of 3 gives
        // (1+3)%4 = 0, which is white. trailer also calls p.rnd, so the draws interleave, and
        // reordering them changes the result for the same sequence.
        for (int i = 0; i < 4; i++) trailer(p, spots[i][0], spots[i][1], colors[(i + p.rnd.nextInt(4)) % 4], i);

        // The common fire pit in the middle
        p.set(14, -1, 14, Blocks.COBBLESTONE); p.set(14, 0, 14, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // Each log lies two blocks out and is turned across its offset. The north log at z 12 lies
        // along X, and the east log at x 16 lies along Z, which forms a ring around the fire.
        for (Direction d : new Direction[]{Houses.N, Houses.S, Houses.E, Houses.W})
            p.set(14 + d.getStepX() * 2, 0, 14 + d.getStepZ() * 2,
                    Plan.log(Blocks.OAK_LOG, d.getAxis() == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X));
        p.table(10, 0, 14, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        p.table(11, 0, 14, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        // The chairs at z 13 and z 15 face the table row at z 14.
        Houses.chair(p, 10, 0, 13, Houses.S); Houses.chair(p, 11, 0, 15, Houses.N);

        // Lines between trailers
        for (int z : new int[]{12, 16}) {
            p.set(18, 0, z, Blocks.OAK_FENCE); p.set(18, 1, z, Blocks.OAK_FENCE); p.set(24, 0, z, Blocks.OAK_FENCE); p.set(24, 1, z, Blocks.OAK_FENCE);
            for (int x = 19; x <= 23; x++) { p.set(x, 1, z, Blocks.TRIPWIRE); if ((x + z) % 3 == 0) p.set(x, 0, z, Blocks.WHITE_BANNER); } // washing, and flags
        }
        // The public goods: payphone and mailboxes at the entrance, a sign
        p.set(13, 0, 1, payphone(Houses.E));
        for (int x = 9; x <= 12; x++) Houses.mailbox(p, x, 1);
        p.wallSign(16, 1, 1, Blocks.DARK_OAK_WALL_SIGN, Houses.N, DyeColor.WHITE, false, "Трейлерный", "парк", "«Сосны»");
        // The fence post holds the sign that sits directly above it at y 1.
        p.set(16, 0, 1, Blocks.OAK_FENCE);
        p.lamp(28, 0, 14, Blocks.SPRUCE_FENCE, 3); p.lamp(1, 0, 14, Blocks.SPRUCE_FENCE, 3);
        p.tree(27, 28, 6, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES); p.tree(2, 28, 6, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES);
    }

    /**
     * x1 = x0+7 and z1 = z0+4 give an 8-by-5 footprint, and the z1 side is the door side. The
     * pillars are at y 0, the floor at y 1, the walls at y 2..4 and the roof at y 5. The interior
     * is x0+1..x0+6 by z0+1..z0+3. For the spot (3, 17), the trailer spans x 3..10 and z 17..21.
     */
    private static void trailer(Plan p, int x0, int z0, Block body, int i) {
        // cinder-block pillars, jacks, the body
        int x1 = x0 + 7, z1 = z0 + 4;
        // Steps of 7 and 4 hit only the four corners, so there are exactly four pillars.
        for (int x = x0; x <= x1; x += 7) for (int z = z0; z <= z1; z += 4) p.set(x, 0, z, Blocks.COBBLESTONE_WALL);
        p.fill(x0, 1, z0, x1, 1, z1, Blocks.SMOOTH_STONE); // floor
        for (int y = 2; y <= 4; y++) for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
            p.set(x, y, z, edge ? body : Blocks.AIR);
        }
        p.fill(x0, 5, z0, x1, 5, z1, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false)); // roof
        // A band of trim along the front
        for (int x = x0; x <= x1; x++) p.set(x, 2, z1, Blocks.BROWN_TERRACOTTA);
        // Door with a step, windows either side
        p.door(x0 + 2, 2, z1, Blocks.SPRUCE_DOOR, Houses.N);
        // The step drops from a slab at y 1 to cobblestone at y 0 in front of the door.
        p.set(x0 + 2, 1, z1 + 1, Plan.slab(Blocks.SMOOTH_STONE_SLAB, true)); p.set(x0 + 2, 0, z1 + 1, Blocks.COBBLESTONE);
        p.set(x0 + 3, 3, z1, Houses.PANE); p.set(x0 + 5, 3, z1, Houses.PANE); p.set(x0 + 4, 3, z0, Houses.PANE);
        // the compact kitchenette-bedroom
        p.set(x0, 3, z0 + 2, Houses.PANE); p.set(x1, 3, z0 + 2, Houses.PANE);
        p.bed(x1 - 1, 2, z0 + 1, Houses.S, Blocks.RED_BED);
        Houses.smoker(p, x0 + 1, 2, z0 + 1, Houses.S);
        Houses.sink(p, x0 + 2, 2, z0 + 1);
        Houses.tvOnly(p, x0 + 4, 2, z0 + 1, Houses.S, i == 0 ? 2 : 0);
        Houses.wallPhone(p, x0 + 1, 3, z0 + 2, Houses.E);
        p.lantern(x0 + 4, 4, z0 + 2, true);
        // Only the trailer with index 2 gets a wardrobe, in its door-side corner.
        if (i == 2) Houses.wardrobe(p, x1 - 1, 2, z1 - 1, Houses.W);
        p.resident(x0 + 4, 2, z0 + 3, false);
        p.set(x0 + 4, 0, z1 + 2, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Houses.S)); // the back step
        p.set(x0 + 6, 0, z1 + 2, Blocks.PINK_BANNER); // somebody's wash
        // This random draw comes after the caller's nextInt for the same trailer, so each trailer
        // uses two draws.
        if (p.rnd.nextBoolean()) p.set(x1, 0, z1 + 2, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
    }

    /**
     * Yard variants — the plots between the houses.
     */
    static void yard(Plan p, int variant) {
        // floorMod maps any int, including negatives, into 0..3. Variant -1 becomes 3, which falls
        // through to the default playground.
        switch (Math.floorMod(variant, 4)) {
            case 0 -> { // overgrown lot for sale
                for (int x = 1; x <= 13; x++) for (int z = 1; z <= 13; z++) {
                    // Tall grass takes two cells, so both halves are set. For x=1, z=1, 13+7=20 is
                    // divisible by 4, so the cell gets tall grass. For x=2, z=3 the sum is 47, so
                    // the fallback test (x+z)%5==0 applies and the cell gets short grass.
                    if ((x * 13 + z * 7) % 4 == 0) { p.set(x, 0, z, Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.LOWER));
                                                      p.set(x, 1, z, Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER)); }
                    else if ((x + z) % 5 == 0) p.set(x, 0, z, Blocks.SHORT_GRASS);
                }
                p.set(7, 0, 1, Blocks.OAK_FENCE); // sign post
                p.standSign(7, 1, 1, Blocks.OAK_SIGN, 8, DyeColor.RED, false, "ПРОДАЁТСЯ", "участок", "тел. 555-0199");
                p.set(4, 0, 9, Blocks.COBBLESTONE_WALL); p.set(10, 0, 6, Blocks.MOSSY_COBBLESTONE); // the old foundation
                // At x 10, z 6, 13·10+7·6 = 172 is divisible by 4, so the loop left tall grass
                // there. The stone replaces the lower half, and this line clears the upper half
                // left on its own.
                p.set(10, 1, 6, Blocks.AIR); // no grass top left over the foundation stone
            }
            case 1 -> { // the garden that got ambitious
                for (int i = 0; i < 3; i++) Houses.garden(p, 3 + i * 4, 3, 4 + i * 4, 11);
                // The fences run along z 0 and z 14. The gate is then carved at x 7 on the z 0
                // side, which faces the scarecrow at z 13 across the garden beds.
                for (int x = 0; x <= 14; x++) { p.set(x, 0, 0, Blocks.OAK_FENCE); p.set(x, 0, 14, Blocks.OAK_FENCE); }
                p.air(7, 0, 0, 7, 0, 0); // a gate
                p.scarecrow(7, 13, Houses.N);
                p.set(1, 0, 13, Blocks.BARREL);
            }
            case 2 -> { // backyard pond
                p.fill(2, -1, 2, 12, -1, 12, Blocks.SMOOTH_STONE);
                // This is a stone-brick ring around water at x 6..8, z 6..8. The next line
                // replaces the centre water cell with the statue's base.
                p.fill(5, -1, 5, 9, -1, 9, Blocks.STONE_BRICKS); p.fill(6, -1, 6, 8, -1, 8, Blocks.WATER);
                p.set(7, -1, 7, Blocks.STONE_BRICKS); p.set(7, 0, 7, Blocks.STONE_BRICK_WALL); p.set(7, 1, 7, Blocks.WATER); // a dripping statue
                p.bench(3, 0, 3, Blocks.SPRUCE_STAIRS, Houses.S, 2, Houses.E);
                p.bench(10, 0, 11, Blocks.SPRUCE_STAIRS, Houses.N, 2, Houses.E);
                p.lamp(2, 0, 12, Blocks.POLISHED_BLACKSTONE_WALL, 3); p.lamp(12, 0, 2, Blocks.POLISHED_BLACKSTONE_WALL, 3);
                p.tree(12, 12, 4, Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES); p.tree(2, 2, 4, Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES);
                p.resident(5, 0, 3, false);
            }
            default -> { // sandy playground: slide, swings, sandbox
                p.fill(2, -1, 2, 12, -1, 12, Blocks.SAND);
                for (int y = 0; y <= 3; y++) p.set(3, y, 3, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Houses.N));
                // The stairs drop one block per row, from y 3 at z 5 to y 0 at z 8, which forms
                // the slide.
                for (int i = 0; i < 4; i++) p.set(3, 3 - i, 5 + i, Plan.stair(Blocks.QUARTZ_STAIRS, Houses.N, false));
                for (int y = 0; y <= 3; y++) { p.set(8, y, 4, Blocks.SPRUCE_FENCE); p.set(12, y, 4, Blocks.SPRUCE_FENCE); }
                p.fill(8, 4, 4, 12, 4, 4, Blocks.SPRUCE_PLANKS); // swing beam
                // Each seat slab at y 1 hangs from two chains at y 2..3, under the beam at y 4.
                p.set(9, 3, 4, Blocks.CHAIN); p.set(9, 2, 4, Blocks.CHAIN); p.set(9, 1, 4, Plan.slab(Blocks.SPRUCE_SLAB, true));
                p.set(11, 3, 4, Blocks.CHAIN); p.set(11, 2, 4, Blocks.CHAIN); p.set(11, 1, 4, Plan.slab(Blocks.SPRUCE_SLAB, true));
                // Together these slabs form the rim of the rectangle x 8..11 by z 9..12. One
                // resident is placed inside it at x 9, z 10.
                p.fill(8, 0, 9, 11, 0, 9, Plan.slab(Blocks.SPRUCE_SLAB, false)); p.fill(8, 0, 12, 11, 0, 12, Plan.slab(Blocks.SPRUCE_SLAB, false));
                p.set(8, 0, 10, Plan.slab(Blocks.SPRUCE_SLAB, false)); p.set(8, 0, 11, Plan.slab(Blocks.SPRUCE_SLAB, false));
                p.set(11, 0, 10, Plan.slab(Blocks.SPRUCE_SLAB, false)); p.set(11, 0, 11, Plan.slab(Blocks.SPRUCE_SLAB, false)); // sandbox rim
                p.bench(5, 0, 12, Blocks.SPRUCE_STAIRS, Houses.N, 2, Houses.E);
                p.resident(9, 0, 10, true); p.resident(6, 0, 12, false);
            }
        }
    }

    /**
     * The private constructor blocks instances, since everything here is static.
     */
    private BigCivic() {}
}
