package com.garbenex.world.town;

import com.garbenex.block.furniture.FurnitureBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;

/**
 * Second batch of house designs, built with the helpers in {@link Houses}.
 */
final class HousesNew {

    /** Square cottage with an attic. */
    static void cottage(Plan p, Houses.Pal c) {
        Houses.shell(p, c, 2, 4, 12, 12, 1);
        // Replaces the bottom course of the shell perimeter with a cobblestone plinth.
        for (int x = 2; x <= 12; x++) { p.set(x, 0, 4, Blocks.COBBLESTONE); p.set(x, 0, 12, Blocks.COBBLESTONE); }
        for (int z = 4; z <= 12; z++) { p.set(2, 0, z, Blocks.COBBLESTONE); p.set(12, 0, z, Blocks.COBBLESTONE); }
        Houses.gableRoof(p, c, 2, 12, 3, 13, 4);
        for (int x : new int[] {4, 10}) {
            Houses.window(p, x, 1, 4);
            p.shutter(x - 1, 1, 3, c.shutter(), Houses.N);
            p.shutter(x + 1, 1, 3, c.shutter(), Houses.N);
            p.set(x, 0, 3, Blocks.FLOWER_POT);
        }
        Houses.window(p, 4, 1, 12); Houses.window(p, 10, 1, 12);
        Houses.window(p, 2, 1, 7);  Houses.window(p, 12, 1, 9);
        // tiny attic windows on the side gables
        p.set(2, 6, 8, Houses.PANE); p.set(2, 7, 8, Houses.PANE);
        p.set(12, 6, 8, Houses.PANE); p.set(12, 7, 8, Houses.PANE);
        p.door(7, 0, 4, c.door(), Houses.S); p.set(7, 2, 4, Houses.PANE);
        // Two inverted stairs and a top slab over the door form a small canopy.
        p.set(6, 3, 3, Plan.stair(c.roofStair(), Houses.E, true));
        p.set(8, 3, 3, Plan.stair(c.roofStair(), Houses.W, true));
        p.set(7, 3, 3, Plan.slab(c.roofSlab(), true));
        p.lantern(7, 2, 3, true); p.set(7, 0, 3, Blocks.BROWN_CARPET);
        p.fill(7, -1, 0, 7, -1, 2, Blocks.GRAVEL);
        Houses.houseNumber(p, 9, 2, 3, Houses.N);

        // partition wall along z=9
        for (int y = 0; y <= 3; y++) {
            for (int x = 3; x <= 11; x++) {
                // The x=6 column is skipped on every row, leaving the doorway between the two
                // halves.
                if (x != 6) p.set(x, y, 9, c.floor()); // doorway
            }
        }
        p.air(6, 0, 9, 6, 1, 9);
        // fireplace and chimney on the west wall
        p.set(3, 0, 6, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, !p.spring));
        p.set(3, 1, 6, Blocks.COBBLESTONE); p.set(3, 2, 6, Blocks.COBBLESTONE);
        // The chimney runs outside the x=2 wall. Together with the next line it forms one
        // cobblestone column from y0 to y10.
        for (int y = 3; y <= 10; y++) p.set(1, y, 6, Blocks.COBBLESTONE);
        p.set(1, 0, 6, Blocks.COBBLESTONE); p.set(1, 1, 6, Blocks.COBBLESTONE); p.set(1, 2, 6, Blocks.COBBLESTONE);

        // living side: couch, TV, bookshelves, lamp
        Houses.couch(p, 5, 0, 7, Houses.N, 3, Houses.E, Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_TRAPDOOR);
        Houses.tvSet(p, 6, 0, 5, Houses.E, Houses.S);
        p.set(4, 0, 5, c.carpet());
        p.set(10, 0, 5, Blocks.BOOKSHELF); p.set(11, 0, 5, Blocks.BOOKSHELF);
        Houses.floorLamp(p, 10, 0, 7);
        p.lantern(7, 3, 6, true);

        // kitchen side: fridge, cabinet, smoker, sink, wall phone, table
        Houses.fridge(p, 11, 0, 11, Houses.W);
        Houses.cabinet(p, 11, 0, 10, Houses.E);
        Houses.smoker(p, 9, 0, 11, Houses.N);
        Houses.sink(p, 10, 0, 11);
        Houses.wallPhone(p, 8, 1, 11, Houses.N);
        p.table(8, 0, 10, Blocks.SPRUCE_FENCE, Blocks.SPRUCE_PRESSURE_PLATE);
        Houses.chair(p, 7, 0, 10, Houses.E);
        Houses.chair(p, 9, 0, 10, Houses.W);

        // bath corner + ladder to the attic
        Houses.toilet(p, 3, 0, 11, Houses.S);
        Houses.sink(p, 4, 0, 11);
        p.lantern(9, 3, 10, true);
        for (int y = 0; y <= 4; y++) {
            p.set(5, y, 10, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Houses.S));
        }
        p.set(5, 0, 11, c.floor()); p.set(5, 1, 11, c.floor());
        p.set(5, 2, 11, c.floor()); p.set(5, 3, 11, c.floor()); // ladder top landing
        // The attic items stand at y5, so y4 is the attic floor. Clearing the top rung here leaves
        // the hatch the ladder climbs through.
        p.air(5, 4, 10, 5, 4, 10);

        // sleeping side: 2 beds, nightstands, wardrobe, carpet
        p.bed(4, 5, 6, Houses.W, c.bed());
        p.bed(10, 5, 6, Houses.E, c.bed());
        Houses.nightstand(p, 3, 5, 7); Houses.nightstand(p, 11, 5, 7);
        Houses.wardrobe(p, 9, 5, 10, Houses.N);
        p.fill(6, 5, 6, 8, 5, 8, c.carpet());
        p.lantern(7, 8, 8, true);
        p.set(7, 5, 10, Blocks.CHEST); // storage chest on the attic floor

        // back garden or a tree, woodpile
        if (p.rnd.nextBoolean()) {
            Houses.garden(p, 4, 13, 7, 14);
        } else {
            p.tree(4, 14, 4, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        }
        p.set(11, 0, 14, Plan.log(Blocks.SPRUCE_LOG, Direction.Axis.X));
        p.set(12, 0, 14, Plan.log(Blocks.SPRUCE_LOG, Direction.Axis.X));
        p.set(11, 1, 14, Plan.log(Blocks.SPRUCE_LOG, Direction.Axis.X));
        Houses.mailbox(p, 5, 0);
        Houses.bush(p, 3, 2); Houses.bush(p, 11, 2);
        Houses.flowers(p, 4, 2); Houses.flowers(p, 10, 2);
        Houses.family(p, new int[] {8, 0, 6}, new int[] {9, 0, 10}, new int[] {7, 5, 7});
    }

    /** Victorian with a 4x4 corner tower. */
    static void victorian(Plan p, Houses.Pal c) {
        Houses.shell(p, c, 1, 5, 12, 12, 2);
        Houses.gableRoof(p, c, 1, 12, 4, 13, 9);

        // corner tower x 9..12, z 3..6, own hip roof
        for (int y = 0; y <= 11; y++) {
            for (int x = 9; x <= 12; x++) {
                for (int z = 3; z <= 6; z++) {
                    boolean edge = x == 9 || x == 12 || z == 3 || z == 6;
                    if (edge) {
                        // Corner posts use the corner block. The other edge blocks take trim at y4
                        // and y9, the tower's floor levels, and wall elsewhere.
                        p.set(x, y, z, (x == 9 || x == 12) && (z == 3 || z == 6) ? c.corner()
                                     : (y == 4 || y == 9 ? c.trim() : c.wall()));
                    } else {
                        p.set(x, y, z, Blocks.AIR);
                    }
                }
            }
        }
        // re-floor the 2x2 interiors of each tower level
        p.fill(10, -1, 4, 11, -1, 5, c.floor());
        p.fill(10, 4, 4, 11, 4, 5, c.floor());
        p.fill(10, 9, 4, 11, 9, 5, c.floor());
        // tower openings into the house on the z=6 face
        p.air(10, 0, 6, 11, 3, 6);
        p.air(10, 5, 6, 11, 8, 6);
        hipRoof(p, c, 9, 3, 12, 6, 12);
        // The tower roof starts at y12. Its second ring at y13 covers x10..11, z4..5, so the rod
        // stands on that top layer.
        p.set(10, 14, 4, Blocks.LIGHTNING_ROD);

        // tower windows at y1, y6, y10
        for (int y : new int[] {1, 6, 10}) {
            p.set(10, y, 3, Houses.PANE); p.set(11, y, 3, Houses.PANE);
            p.set(12, y, 4, Houses.PANE); p.set(12, y, 5, Houses.PANE); // tower side cuts
        }
        p.set(9, 1, 4, Houses.PANE); p.set(9, 6, 4, Houses.PANE);
        for (int x : new int[] {3, 4, 7}) { Houses.window(p, x, 1, 5); Houses.window(p, x, 6, 5); }
        for (int x : new int[] {3, 8})    { Houses.window(p, x, 1, 12); Houses.window(p, x, 6, 12); }
        Houses.window(p, 1, 1, 8);  Houses.window(p, 1, 6, 8);
        Houses.window(p, 12, 1, 10); Houses.window(p, 12, 6, 10);

        // front porch: decking z2..4 x1..8, eave at y4, posts at x 1, 4, 6, 8,
        // railing between them with a gap at the steps (x=5)
        p.fill(1, -1, 2, 8, -1, 4, Blocks.SPRUCE_PLANKS);
        for (int x = 1; x <= 8; x++) {
            p.set(x, 4, 2, Plan.stair(c.roofStair(), Houses.S, false));
            p.set(x, 4, 3, Plan.slab(c.roofSlab(), true));
            p.set(x, 4, 4, Plan.slab(c.roofSlab(), true));
            // Posts at x1, 4, 6 and 8 run the full height up to the eave. Every other x gets a
            // one-high rail except x5, which stays open in front of the door.
            if (x == 1 || x == 8 || x == 4 || x == 6) {
                for (int y = 0; y <= 3; y++) p.set(x, y, 2, c.fence());
            } else if (x != 5) {
                p.set(x, 0, 2, c.fence());
            }
        }
        p.lantern(3, 3, 3, true); p.lantern(7, 3, 3, true);
        p.bench(2, 0, 4, Blocks.DARK_OAK_STAIRS, Houses.S, 2, Houses.E);

        p.door(5, 0, 5, c.door(), Houses.S); p.set(5, 2, 5, Houses.PANE);
        p.set(5, 0, 4, Blocks.RED_CARPET);
        p.fill(5, -1, 0, 5, -1, 1, Blocks.SMOOTH_STONE);
        Houses.houseNumber(p, 6, 2, 4, Houses.N);

        // ── parlour ──
        Houses.couch(p, 3, 0, 8, Houses.N, 2, Houses.E, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_TRAPDOOR);
        Houses.tvSet(p, 3, 0, 6, Houses.E, Houses.S);
        p.set(2, 0, 10, Blocks.BOOKSHELF); p.set(2, 1, 10, Blocks.BOOKSHELF);
        Houses.floorLamp(p, 2, 0, 6);
        Houses.poster(p, 2, 2, 8, Houses.E, Houses.posterColor(p));
        p.table(8, 0, 8, Blocks.DARK_OAK_FENCE, Blocks.WHITE_CARPET);
        Houses.chair(p, 7, 0, 8, Houses.E); Houses.chair(p, 9, 0, 8, Houses.W);

        // ── kitchen ──
        Houses.fridge(p, 11, 0, 11, Houses.W);
        Houses.cabinet(p, 10, 0, 11, Houses.N);
        Houses.smoker(p, 9, 0, 11, Houses.N);
        Houses.sink(p, 8, 0, 11);
        Houses.wallPhone(p, 11, 1, 9, Houses.W);
        p.lantern(4, 3, 8, true); p.lantern(8, 3, 9, true);

        // ── upstairs: stairs along z=11 up to the landing at y5 ──
        for (int i = 0; i <= 4; i++) p.stair(2 + i, i, 11, Blocks.DARK_OAK_STAIRS, Houses.E);
        // Cuts the y4 floor above the lower steps, x2..5, for headroom. The step at x6, y4 is left
        // as the top tread.
        p.air(2, 4, 11, 5, 4, 11);
        // The fence guards the edge of the stairwell opening on the landing.
        for (int x = 3; x <= 5; x++) p.set(x, 5, 10, Blocks.DARK_OAK_FENCE); // rail overlook
        // bedroom: two beds
        p.bed(3, 5, 6, Houses.S, c.bed()); p.bed(4, 5, 6, Houses.S, c.bed());
        Houses.nightstand(p, 2, 5, 6); Houses.nightstand(p, 5, 5, 6);
        Houses.wardrobe(p, 2, 5, 8, Houses.E);
        Furn.put(p, 10, 5, 4, FurnitureBlock.Kind.ARMCHAIR, Houses.N);
        p.set(10, 5, 5, Blocks.POTTED_FERN);
        // second bedroom and bathroom
        p.bed(9, 5, 9, Houses.S, c.bed());
        Houses.poster(p, 11, 6, 8, Houses.W, Houses.posterColor(p));
        Houses.toilet(p, 8, 5, 11, Houses.S); Houses.sink(p, 9, 5, 11);
        p.lantern(4, 8, 8, true); p.lantern(9, 8, 9, true);
        // ladder up the tower to its top room
        for (int y = 5; y <= 9; y++) p.set(11, y, 4, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Houses.W));
        // Removes the top rung so (11,9,4) is a hatch through the y9 tower floor. The W-facing
        // ladder hangs on the tower's x=12 wall.
        p.air(11, 9, 4, 11, 9, 4);
        p.set(10, 10, 5, Blocks.CHEST); // tower attic storage
        p.lantern(10, 10, 4, false);

        // yard: iron-bar fence, tree, flowers, mailbox
        for (int z = 0; z <= 14; z++) p.set(0, 0, z, Blocks.IRON_BARS);
        p.tree(12, 13, 5, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES);
        Houses.flowers(p, 2, 1); Houses.flowers(p, 8, 1);
        Houses.mailbox(p, 7, 0);
        Houses.family(p, new int[] {4, 0, 9}, new int[] {8, 0, 9}, new int[] {9, 5, 8});
    }

    /** Single-storey bungalow with a hip roof and a long front porch. */
    static void bungalow(Plan p, Houses.Pal c) {
        Houses.shell(p, c, 1, 5, 13, 12, 1);
        // The hip roof overhangs the shell by one block on each side: the shell spans x1..13,
        // z5..12, the roof x0..14, z4..13.
        hipRoof(p, c, 0, 4, 14, 13, 4);
        p.fill(1, -1, 2, 13, -1, 4, Blocks.SMOOTH_STONE); // long front porch

        // porch roof
        for (int x = 0; x <= 14; x++) {
            p.set(x, 3, 1, Plan.stair(c.roofStair(), Houses.S, false));
            p.set(x, 3, 2, Plan.slab(c.roofSlab(), true));
            p.set(x, 3, 3, Plan.slab(c.roofSlab(), true));
            p.set(x, 3, 4, Plan.slab(c.roofSlab(), true));
        }
        // porch posts on stone-brick bases
        for (int x : new int[] {1, 5, 9, 13}) {
            p.set(x, 0, 2, Blocks.STONE_BRICK_WALL);
            p.set(x, 1, 2, c.fence()); p.set(x, 2, 2, c.fence());
        }
        p.lantern(4, 2, 3, true); p.lantern(10, 2, 3, true);
        p.bench(2, 0, 4, Blocks.SPRUCE_STAIRS, Houses.S, 2, Houses.E);
        p.set(11, 0, 4, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Houses.N));
        p.set(12, 0, 4, Blocks.POTTED_RED_TULIP);

        for (int x : new int[] {3, 4, 10, 11}) Houses.window(p, x, 1, 5);
        p.door(7, 0, 5, c.door(), Houses.S);
        p.set(6, 1, 5, Houses.PANE); p.set(8, 1, 5, Houses.PANE);
        p.set(7, 0, 4, c.carpet());
        Houses.houseNumber(p, 8, 2, 4, Houses.N);
        p.fill(7, -1, 0, 7, -1, 1, Blocks.SMOOTH_STONE);

        Houses.window(p, 1, 1, 8); Houses.window(p, 13, 1, 8);
        Houses.window(p, 4, 1, 12); Houses.window(p, 10, 1, 12);

        // full-height partitions: front rooms | two back bedrooms
        for (int y = 0; y <= 3; y++) {
            // The partition leaves gaps at x4 and x10 on the lower two rows. The doors placed below
            // fill them, so they must come after this loop.
            for (int x = 2; x <= 12; x++) if (y > 1 || (x != 4 && x != 10)) p.set(x, y, 9, c.floor());
            // The short wall at x7 splits the back half into two bedrooms.
            p.set(7, y, 10, c.floor()); p.set(7, y, 11, c.floor());
        }
        p.door(4, 0, 9, Blocks.OAK_DOOR, Houses.S); p.door(10, 0, 9, Blocks.OAK_DOOR, Houses.S);

        // ── living room ──
        Houses.couch(p, 3, 0, 7, Houses.N, 3, Houses.E, Blocks.OAK_STAIRS, Blocks.OAK_TRAPDOOR);
        Houses.tvSet(p, 4, 0, 6, Houses.W, Houses.S);

        // ── kitchen ──
        Houses.fridge(p, 12, 0, 6, Houses.W);
        Houses.cabinet(p, 12, 0, 7, Houses.E);
        Houses.sink(p, 12, 0, 8);
        Houses.smoker(p, 11, 0, 8, Houses.N);
        Houses.wallPhone(p, 9, 1, 8, Houses.N);
        p.table(9, 0, 6, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        Houses.chair(p, 8, 0, 6, Houses.E);
        p.lantern(4, 3, 7, true); p.lantern(10, 3, 7, true);

        // ── two back bedrooms ──
        p.bed(3, 0, 10, Houses.S, c.bed());
        Houses.nightstand(p, 2, 0, 11);
        Houses.wardrobe(p, 5, 0, 11, Houses.N);
        p.bed(11, 0, 10, Houses.S, c.bed()); p.bed(12, 0, 10, Houses.S, c.bed());
        Houses.nightstand(p, 9, 0, 11);
        p.lantern(3, 3, 11, true); p.lantern(11, 3, 11, true);

        // back patio
        p.fill(3, -1, 13, 11, -1, 14, Blocks.SMOOTH_STONE);
        p.set(4, 0, 14, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        p.set(8, 0, 14, Blocks.WHITE_CARPET); p.set(9, 0, 14, Blocks.WHITE_CARPET);
        p.set(10, 0, 13, Blocks.OAK_FENCE); p.set(10, 1, 13, Blocks.WHITE_BANNER);
        Houses.mailbox(p, 9, 0);
        for (int x : new int[] {2, 3, 11, 12}) Houses.bush(p, x, 1);
        Houses.family(p, new int[] {6, 0, 7}, new int[] {11, 0, 7}, new int[] {11, 0, 11});
    }

    /**
     * Hip roof over (x0,z0)..(x1,z1), stepping in one block per layer from height y0
     * and closed with full blocks at the top. In winter the upper layers use smooth
     * quartz stairs and the top is snow.
     */
    static void hipRoof(Plan p, Houses.Pal c, int x0, int z0, int x1, int z1, int y0) {
        // Each pass k lays one ring one block higher and one block further in on every side.
        // Example: bungalow (0,4)-(14,13) from y4 gives rings at y4..y8; at k=4 the z-span is
        // 8..9, and at k=5 az=9 passes bz=8, so the loop returns.
        for (int k = 0; ; k++) {
            int ax = x0 + k, bx = x1 - k, az = z0 + k, bz = z1 - k;
            if (ax > bx || az > bz) return;
            // Only the lowest ring keeps the palette stair in winter; every higher ring uses
            // quartz stairs.
            Block st = p.winter && k > 0 ? Blocks.SMOOTH_QUARTZ_STAIRS : c.roofStair();
            int y = y0 + k;
            // When a ring collapses to a single row or column, it becomes the ridge of full blocks
            // (snow in winter) and the roof ends there.
            if (ax == bx || az == bz) { p.fill(ax, y, az, bx, y, bz, p.winter ? Blocks.SNOW_BLOCK : c.roofFull()); return; }
            for (int x = ax; x <= bx; x++) {
                p.set(x, y, az, Plan.stair(st, Houses.S, false));
                p.set(x, y, bz, Plan.stair(st, Houses.N, false));
            }
            // The z-sides skip az and bz because the x-rows above already placed those corners.
            for (int z = az + 1; z < bz; z++) {
                p.set(ax, y, z, Plan.stair(st, Houses.E, false));
                p.set(bx, y, z, Plan.stair(st, Houses.W, false));
            }
            // A ring at most two blocks across on one axis leaves no room for another layer, so
            // the slab fill closes the top here.
            if (bx - ax <= 1 || bz - az <= 1) p.fill(ax + 1, y, az + 1, bx - 1, y, bz - 1, Plan.slab(c.roofSlab(), false));
        }
    }

    /** Modern flat-roof house with large glass walls, a patio, carport and pool. */
    static void modern(Plan p, Houses.Pal c) {
        Block wall = Blocks.WHITE_CONCRETE, dark = Blocks.GRAY_CONCRETE;

        // ground floor box (x1-9, z4-12)
        p.fill(1, -1, 4, 13, -1, 12, Blocks.SMOOTH_STONE); // big patio
        p.fill(2, -1, 5, 8, -1, 11, Blocks.BIRCH_PLANKS); // wooden floor inside
        // The ground box covers x1..9 only. The strip x10..13 stays open as the carport under the
        // roof.
        for (int y = 0; y <= 3; y++) {
            for (int x = 1; x <= 9; x++) {
                for (int z = 4; z <= 12; z++) {
                    boolean edge = x == 1 || x == 9 || z == 4 || z == 12;
                    p.set(x, y, z, edge ? (y == 0 ? dark : wall) : Blocks.AIR);
                }
            }
        }
        // The roof spans x1..13 so it also covers the carport, whose pillars stand at x13.
        p.fill(1, 4, 4, 13, 4, 12, dark); // flat sandwich roof
        // The birch fill overwrites the grey roof except for its outer rim, so this must follow
        // the line above.
        p.fill(2, 4, 5, 12, 4, 11, Blocks.BIRCH_PLANKS); // wood ceiling inside

        // upper storey, wider than the ground floor
        for (int y = 5; y <= 8; y++) {
            for (int x = 1; x <= 13; x++) {
                for (int z = 4; z <= 12; z++) {
                    boolean edge = x == 1 || x == 13 || z == 4 || z == 12;
                    p.set(x, y, z, edge ? wall : Blocks.AIR);
                }
            }
        }
        // The slab layer overhangs by one block on each side. The next line overwrites its inside,
        // leaving only the slab rim.
        p.fill(0, 9, 3, 14, 9, 13, Blocks.SMOOTH_STONE_SLAB); // upper flat roof
        p.fill(1, 9, 4, 13, 9, 12, dark);

        // carport pillars
        for (int z : new int[] {4, 8, 12})
            for (int y = 0; y <= 3; y++) p.set(13, y, z, Blocks.QUARTZ_PILLAR);
        // driveway with a parked car and a light
        p.fill(10, -1, 0, 13, -1, 12, Blocks.SMOOTH_STONE);
        p.set(11, 0, 9, Blocks.BLACK_CONCRETE); p.set(12, 0, 9, Blocks.BLACK_CONCRETE);
        p.set(11, 0, 10, Blocks.RED_CONCRETE); p.set(12, 0, 10, Blocks.RED_CONCRETE);
        p.set(11, 1, 10, Blocks.TINTED_GLASS); p.set(12, 1, 10, Blocks.TINTED_GLASS);
        p.set(11, 0, 11, Blocks.RED_CONCRETE); p.set(12, 0, 11, Blocks.RED_CONCRETE);
        p.set(10, 1, 12, Blocks.SEA_LANTERN);

        // glass walls
        p.fill(2, 1, 4, 5, 3, 4, Blocks.GLASS); // main front glass
        p.fill(2, 1, 12, 8, 2, 12, Blocks.GLASS); // back glass wall
        p.fill(2, 6, 4, 6, 7, 4, Blocks.GLASS); // upper front glass
        p.fill(9, 6, 12, 12, 7, 12, Blocks.GLASS); // upper back glass
        p.fill(13, 6, 6, 13, 7, 10, Blocks.GLASS); // upper east end wall
        p.fill(1, 6, 6, 1, 7, 9, Blocks.GLASS); // upper west end wall
        // balcony over the entrance
        p.fill(7, 4, 1, 12, 4, 3, dark); // balcony floor
        p.fill(7, 5, 1, 12, 5, 1, Blocks.GLASS_PANE); // glass railing
        p.set(7, 5, 2, Blocks.GLASS_PANE); p.set(7, 5, 3, Blocks.GLASS_PANE);
        p.set(12, 5, 2, Blocks.GLASS_PANE); p.set(12, 5, 3, Blocks.GLASS_PANE);
        p.door(9, 5, 4, Blocks.BIRCH_DOOR, Houses.S); p.door(10, 5, 4, Blocks.BIRCH_DOOR, Houses.S, true);
        Furn.put(p, 11, 5, 2, FurnitureBlock.Kind.ARMCHAIR, Houses.N);
        p.set(8, 5, 2, Blocks.POTTED_BAMBOO);
        p.door(7, 0, 4, Blocks.BIRCH_DOOR, Houses.S); p.set(7, 2, 4, Blocks.GLASS); p.set(8, 1, 4, Blocks.GLASS);
        p.fill(6, -1, 0, 8, -1, 3, Blocks.POLISHED_ANDESITE);
        p.lantern(7, 3, 3, true);
        Houses.houseNumber(p, 6, 2, 3, Houses.N);

        // ── interior: no partitions; one big open plan ──
        Houses.couch(p, 3, 0, 7, Houses.N, 3, Houses.E, Blocks.QUARTZ_STAIRS, Blocks.BIRCH_TRAPDOOR);
        Houses.tvSet(p, 4, 0, 5, Houses.W, Houses.S);
        p.fill(3, 0, 6, 5, 0, 6, Blocks.LIGHT_GRAY_CARPET.defaultBlockState());
        Houses.fridge(p, 8, 0, 11, Houses.W);
        Houses.cabinet(p, 8, 0, 10, Houses.E);
        Houses.sink(p, 7, 0, 11);
        Houses.smoker(p, 6, 0, 11, Houses.N);
        Houses.counter(p, 5, 0, 9); Houses.counter(p, 6, 0, 9);
        Houses.wallPhone(p, 8, 1, 8, Houses.W);
        Furn.put(p, 5, 0, 8, FurnitureBlock.Kind.BAR_STOOL, Houses.S);
        Furn.put(p, 6, 0, 8, FurnitureBlock.Kind.BAR_STOOL, Houses.S);
        p.set(2, 0, 11, Blocks.POTTED_BAMBOO);
        p.lantern(4, 3, 7, true); p.lantern(7, 3, 9, true);

        // stairs up to the upper floor at the west end
        for (int i = 0; i <= 4; i++) p.stair(2, i, 6 + i, Blocks.QUARTZ_STAIRS, Houses.S);
        // Opens the y4 ceiling above the lower steps and keeps (2,4,10) as the top tread.
        p.air(2, 4, 6, 2, 4, 9);
        // The panes at x3 rail off the stairwell opening on the upper floor.
        for (int z = 7; z <= 10; z++) p.set(3, 5, z, Blocks.GLASS_PANE);
        p.bed(9, 5, 6, Houses.E, c.bed()); p.bed(9, 5, 7, Houses.E, c.bed());
        Houses.nightstand(p, 11, 5, 5);
        Houses.wardrobe(p, 12, 5, 9, Houses.W);
        p.set(5, 5, 6, Blocks.LECTERN); // reading loft
        Furn.put(p, 6, 5, 7, FurnitureBlock.Kind.DESK, Houses.S);
        Furn.lamp(p, 6, 6, 7, FurnitureBlock.Kind.TABLE_LAMP, false);
        Houses.chair(p, 6, 5, 8, Houses.N);
        p.bed(5, 5, 10, Houses.W, c.bed());
        Houses.poster(p, 4, 6, 11, Houses.N, Houses.posterColor(p));
        p.lantern(7, 8, 8, true); p.lantern(11, 8, 7, true);

        // reflecting pool behind the house
        p.fill(3, -1, 13, 8, -1, 14, Blocks.WATER);
        p.fill(2, -1, 13, 2, -1, 14, Blocks.SMOOTH_STONE); // dry strips flanking both ends
        p.fill(9, -1, 13, 9, -1, 14, Blocks.SMOOTH_STONE);
        p.set(11, 0, 13, Blocks.WHITE_CARPET); p.set(11, 0, 14, Blocks.WHITE_CARPET);
        Houses.mailbox(p, 4, 0);
        Houses.bush(p, 2, 1); Houses.bush(p, 2, 2); // hedge toward the grass
        Houses.family(p, new int[] {4, 0, 9}, new int[] {9, 5, 9}, new int[] {6, 5, 10});
    }

    private HousesNew() {}
}
