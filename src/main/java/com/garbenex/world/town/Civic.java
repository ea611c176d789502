/*
 * Lays out the town's public buildings and open spaces by writing blocks into a Plan in local
 * coordinates: a high school with a basketball court, a sports field, a park, the town square and
 * four kinds of shop. The builders put ground cover at y -1 and structures from y 0 up. They lay
 * broad fills and hollow shells first, then overwrite parts of them with patterns, openings,
 * furniture and residents, so moving a step earlier can bury it under a later fill. Seasonal flags
 * on the Plan (winter, autumn, spring) add or swap features. The grocery picks its stock with
 * p.rnd. The lectern, desks and register helpers are shared by the builders, and small fixtures
 * come from Houses and Furn.
 */
package com.garbenex.world.town;

import com.garbenex.ModAppliances;
import com.garbenex.ModContent;
import com.garbenex.ModTown;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.appliance.CashRegisterBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.world.Build;
import com.garbenex.world.PoliceStation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Public buildings and squares. */
final class Civic {

    /**
     * Short direction names used by the door, sign, bench and furniture calls below.
     */
    private static final Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;
    /**
     * Glass pane used for door transoms, the town hall's front windows and the shop fronts and
     * freezer.
     */
    private static final Block PANE = Blocks.GLASS_PANE;

    /**
     * Holds only static builders, so there is nothing to instantiate.
     */
    private Civic() {
    }

    /* ---------------- helpers ---------------- */

    /** A lectern at {@code x,y,z} facing {@code facing}. */
    static void lectern(Plan p, int x, int y, int z, Direction facing) {
        // Only the facing property is changed from the default state; callers pick the facing so
        // the lectern points at the rows of desks.
        p.set(x, y, z, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, facing));
    }

    /** A bank of desks: each (x, z) gets a chair facing {@code faces} and a desk one step ahead of it. */
    static void desks(Plan p, int[] xs, int[] chairZ, int y, Direction faces) {
        // Every pairing of xs and chairZ gets a chair and a desk, so five xs and two chairZ values
        // give ten pairs. Only the Z step of faces moves the desk, so faces is meant to be NORTH
        // or SOUTH. With EAST or WEST, getStepZ is 0 and the desk goes into the chair's own cell.
        for (int x : xs) {
            for (int z : chairZ) {
                Houses.chair(p, x, y, z, faces);
                // With faces = SOUTH the step is +1, so a chair at z 8 gets a desk at z 9 turned
                // NORTH, back toward the chair.
                Furn.put(p, x, y, z + faces.getStepZ(), FurnitureBlock.Kind.DESK, faces.getOpposite());
            }
        }
    }

    /* ---------------- school ----------------- */

    /** The high school. */
    static void school(Plan p) {
        // Smooth stone walkway from the street edge up to the double doors at x 14 and 15.
        p.fill(13, -1, 0, 16, -1, 5, Blocks.SMOOTH_STONE);
        // Flagpole of iron bars six blocks high, topped by the banner on the next line.
        for (int y = 0; y <= 5; y++) {
            p.set(6, y, 2, Blocks.IRON_BARS);
        }
        p.set(6, 6, 2, Blocks.BLUE_BANNER);
        // Brick plinth x 8 to 10, two high, capped with slabs; the sign below hangs on its north
        // face at z 1.
        p.fill(8, 0, 2, 10, 1, 2, Blocks.BRICKS);
        p.slab(8, 2, 2, Blocks.STONE_BRICK_SLAB, false);
        p.slab(9, 2, 2, Blocks.STONE_BRICK_SLAB, false);
        p.slab(10, 2, 2, Blocks.STONE_BRICK_SLAB, false);
        p.wallSign(9, 1, 1, Blocks.OAK_WALL_SIGN, N, DyeColor.WHITE, true,
            "СРЕДНЯЯ ШКОЛА", "ВУДСБОРО", "Woodsboro High");
        p.lantern(8, 3, 2, false);
        p.lantern(10, 3, 2, false);

        // benches flanking the path
        p.bench(11, 0, 4, Blocks.SPRUCE_STAIRS, E, 2, S);
        p.bench(18, 0, 4, Blocks.SPRUCE_STAIRS, W, 2, S);
        // Iron-bar railing along z 4 east of the second bench.
        for (int x = 20; x <= 24; x++) {
            p.set(x, 0, 4, Blocks.IRON_BARS);
        }

        // perimeter trees
        p.tree(3, 3, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        p.tree(26, 3, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        p.lamp(12, 0, 1, Blocks.POLISHED_BLACKSTONE_WALL, 3);
        p.lamp(17, 0, 1, Blocks.POLISHED_BLACKSTONE_WALL, 3);
        for (int x : new int[]{1, 2, 22, 23, 24}) {
            Houses.flowers(p, x, 1);
        }

        // floor of the building (z 6..21) with a checkered hall strip
        p.fill(1, -1, 6, 28, -1, 21, Blocks.STONE_BRICKS);
        p.fill(2, -1, 7, 27, -1, 20, Blocks.OAK_PLANKS);
        for (int x = 12; x <= 17; x++) {
            for (int z = 7; z <= 20; z++) {
                p.set(x, -1, z, ((x + z) % 2 == 0) ? Blocks.WHITE_CONCRETE : Blocks.LIGHT_GRAY_CONCRETE);
            }
        }

        // ---- two-storey building x1..28, z6..21 ----
        for (int y = 0; y <= 8; y++) {
            for (int x = 1; x <= 28; x++) {
                for (int z = 6; z <= 21; z++) {
                    boolean ex = (x == 1 || x == 28), ez = (z == 6 || z == 21);
                    if (!ex && !ez) {
                        p.set(x, y, z, Blocks.AIR);
                        continue;
                    }
                    // Pillars fall on the long walls where x % 4 == 1 (1, 5, 9, … 25), on the
                    // short walls where z % 5 == 1 (6, 11, 16, 21), and on all four corners. The
                    // smooth stone at y 4 overrides both and marks the floor line between storeys.
                    boolean pil = (ez && x % 4 == 1) || (ex && z % 5 == 1) || (ex && ez);
                    Block b = y == 4 ? Blocks.SMOOTH_STONE : (pil ? Blocks.STONE_BRICKS : Blocks.BRICKS);
                    p.set(x, y, z, b);
                }
            }
        }
        // Second-floor deck at y 4 over the interior, then the roof at y 9 and a one-block parapet
        // at y 10.
        p.fill(2, 4, 7, 27, 4, 20, Blocks.OAK_PLANKS);
        p.fill(1, 9, 6, 28, 9, 21, Blocks.SMOOTH_STONE);
        p.walls(1, 10, 6, 28, 10, 21, Blocks.BRICKS);

        // windows on every wall, both floors
        for (int x = 2; x <= 27; x++) {
            // x % 4 of 2 or 3 gives window pairs 2–3, 6–7, … 26–27, each sitting between the
            // pillars at x % 4 == 1.
            if (x % 4 == 2 || x % 4 == 3) {
                for (int z : new int[]{6, 21}) {
                    Houses.window(p, x, 1, z);
                    Houses.window(p, x, 6, z);
                }
            }
        }
        for (int z = 7; z <= 20; z++) {
            // z % 5 of 2 or 3 gives z 7, 8, 12, 13, 17 and 18, between the side-wall pillars at z
            // 6, 11, 16 and 21.
            if (z % 5 == 2 || z % 5 == 3) {
                Houses.window(p, 1, 1, z);
                Houses.window(p, 1, 6, z);
                Houses.window(p, 28, 1, z);
                Houses.window(p, 28, 6, z);
            }
        }

        // columns and the entrance canopy
        for (int y = 0; y <= 3; y++) {
            p.set(12, y, 3, Blocks.QUARTZ_PILLAR);
            p.set(17, y, 3, Blocks.QUARTZ_PILLAR);
        }
        // Canopy of smooth stone slabs at y 4 spanning z 3 to 5, resting on the quartz columns at
        // x 12 and 17.
        p.fill(11, 4, 3, 18, 4, 5, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false));
        p.lantern(14, 3, 4, true);
        p.lantern(15, 3, 4, true);
        // double front doors
        p.door(14, 0, 6, Blocks.DARK_OAK_DOOR, S, false);
        p.door(15, 0, 6, Blocks.DARK_OAK_DOOR, S, true);
        p.set(14, 2, 6, PANE);
        p.set(15, 2, 6, PANE);
        // school sign above the entrance
        p.wallSign(15, 5, 5, Blocks.OAK_WALL_SIGN, N, DyeColor.YELLOW, true, "СРЕДНЯЯ", "ШКОЛА");
        p.wallSign(14, 5, 5, Blocks.OAK_WALL_SIGN, N, DyeColor.YELLOW, true, "ВУДСБОРО", "WOODSBORO");

        // corridor walls with classroom doors at z 10 & 17, both floors
        for (int y0 : new int[]{0, 5}) {
            for (int y = y0; y <= y0 + 3; y++) {
                for (int z = 7; z <= 20; z++) {
                    p.set(11, y, z, Blocks.WHITE_CONCRETE);
                    p.set(18, y, z, Blocks.WHITE_CONCRETE);
                }
                for (int x = 19; x <= 27; x++) {
                    p.set(x, y, 14, Blocks.WHITE_CONCRETE);
                }
                if (y0 == 0) {
                    for (int x = 2; x <= 10; x++) {
                        p.set(x, y, 14, Blocks.WHITE_CONCRETE);
                    }
                }
            }
            // The classroom doors are placed after the corridor walls so they replace wall cells
            // at z 10 and z 17.
            p.door(11, y0, 10, Blocks.OAK_DOOR, E);
            p.door(11, y0, 17, Blocks.OAK_DOOR, E);
            p.door(18, y0, 10, Blocks.OAK_DOOR, W);
            p.door(18, y0, 17, Blocks.OAK_DOOR, W);
            // lockers along the corridor, both floors
            for (int z = 7; z <= 16; z++) {
                if (z == 10) {
                    continue;
                }
                p.set(12, y0, z, Blocks.BLUE_TERRACOTTA);
                p.set(12, y0 + 1, z, Blocks.BLUE_TERRACOTTA);
                p.set(17, y0, z, Blocks.BLUE_TERRACOTTA);
                p.set(17, y0 + 1, z, Blocks.BLUE_TERRACOTTA);
            }
        }
        // chalkboards on the partition walls
        for (int x = 4; x <= 8; x++) {
            p.set(x, 1, 14, Blocks.GREEN_TERRACOTTA);
            p.set(x, 2, 14, Blocks.GREEN_TERRACOTTA);
        }
        for (int x = 21; x <= 25; x++) {
            for (int y : new int[]{1, 2, 6, 7}) {
                p.set(x, y, 14, Blocks.GREEN_TERRACOTTA);
            }
        }
        // stairs up to the second floor and the opening above them
        for (int i = 0; i <= 4; i++) {
            p.stair(12 + i, i, 20, Blocks.SPRUCE_STAIRS, E);
        }
        p.air(13, 4, 20, 15, 4, 20);
        // Fence rail at y 5 round the stair opening: along z 19 for x 12 to 15 and one post at
        // (12, 5, 20).
        for (int x = 12; x <= 15; x++) {
            p.set(x, 5, 19, Blocks.SPRUCE_FENCE);
        }
        p.set(12, 5, 20, Blocks.SPRUCE_FENCE);

        // ceiling lights in each block
        for (int x : new int[]{4, 8, 14, 21, 25}) {
            for (int z : new int[]{9, 12, 16}) {
                p.set(x, 4, z, Blocks.SEA_LANTERN);
                p.set(x, 9, z, Blocks.SEA_LANTERN);
            }
        }

        // ---------------- ground floor ----------------
        lectern(p, 6, 0, 13, N);
        desks(p, new int[]{3, 4, 6, 7, 9}, new int[]{8, 10}, 0, S);
        // Cafeteria tables x 4 to 8 at z 17, with chairs on both sides facing the table.
        for (int x = 4; x <= 8; x++) {
            Furn.put(p, x, 0, 17, FurnitureBlock.Kind.DINING_TABLE, N);
            Houses.chair(p, x, 0, 16, S);
            Houses.chair(p, x, 0, 18, N);
        }
        // Kitchen run against the west wall, x 2 from z 16 to 19, every appliance facing EAST into
        // the room.
        Houses.smoker(p, 2, 0, 16, E);
        Furn.put(p, 2, 0, 17, FurnitureBlock.Kind.KITCHEN_SINK, E);
        Houses.counter(p, 2, 0, 18);
        p.set(2, 0, 19, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.FACING, E));
        p.set(2, 1, 18, Blocks.CAKE);
        // secretary's office
        for (int x = 22; x <= 24; x++) {
            Furn.put(p, x, 0, 9, FurnitureBlock.Kind.DESK, S);
        }
        Houses.phone(p, 23, 1, 9);
        p.set(22, 1, 9, Blocks.CANDLE);
        Houses.chair(p, 23, 0, 10, N);
        // library wall
        for (int z = 7; z <= 12; z++) {
            p.set(27, 0, z, Blocks.BOOKSHELF);
            // Upper row alternates: even z gets a plain bookshelf, odd z a chiseled one turned
            // WEST into the room.
            p.set(27, 1, z, z % 2 == 0 ? Blocks.BOOKSHELF.defaultBlockState()
                : Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, W));
        }
        p.set(20, 0, 12, Blocks.BREWING_STAND);
        p.set(19, 0, 7, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        // The callback receives a level and a position. It fills barrel slots 13 and 4 only when
        // the block entity there is a container, and does nothing otherwise.
        p.blockEntity(19, 0, 7, (lvl, pos) -> {
            if (lvl.getBlockEntity(pos) instanceof BaseContainerBlockEntity box) {
                box.setItem(13, new ItemStack(ModTown.killerTape(2)));
                box.setItem(4, new ItemStack(Items.PAPER, 4));
            }
        });
        // banner
        p.set(26, 0, 7, Blocks.BLUE_BANNER);
        // East ground-floor classroom south of the z 14 partition: lectern facing SOUTH, desks
        // with chairs facing NORTH at z 18 and 20.
        lectern(p, 23, 0, 15, S);
        desks(p, new int[]{20, 21, 23, 24, 26}, new int[]{18, 20}, 0, N);

        // ---------------- second floor ----------------
        for (int z : new int[]{9, 12}) {
            for (int x : new int[]{3, 4, 5, 7, 8, 9}) {
                p.set(x, 5, z, Blocks.BOOKSHELF);
                p.set(x, 6, z, Blocks.BOOKSHELF);
            }
        }
        // west wing classroom
        lectern(p, 4, 5, 15, S);
        lectern(p, 8, 5, 15, S);
        for (int x : new int[]{4, 6, 8}) {
            Furn.put(p, x, 5, 18, FurnitureBlock.Kind.DINING_TABLE, S);
            Houses.chair(p, x, 5, 17, S);
            Houses.chair(p, x, 5, 19, N);
        }
        // science wall
        for (int z = 7; z <= 20; z++) {
            if (z != 10 && z != 17) {
                p.set(2, 5, z, Blocks.BOOKSHELF);
            }
        }
        // east wing classrooms
        lectern(p, 23, 5, 13, N);
        desks(p, new int[]{20, 21, 23, 24, 26}, new int[]{8, 10}, 5, S);
        lectern(p, 23, 5, 15, S);
        desks(p, new int[]{20, 21, 23, 24, 26}, new int[]{18, 20}, 5, N);

        // roof vents
        p.set(6, 10, 13, Blocks.IRON_BLOCK);
        p.set(7, 10, 13, Blocks.IRON_BLOCK);
        p.set(22, 10, 16, Blocks.IRON_BLOCK);
        p.set(22, 11, 16, Blocks.IRON_BARS);

        // ---------------- basketball court (z 23..29) ----------------
        p.fill(4, -1, 23, 25, -1, 29, Blocks.LIGHT_GRAY_CONCRETE);
        for (int x = 4; x <= 25; x++) {
            p.set(x, -1, 23, Blocks.WHITE_CONCRETE);
            p.set(x, -1, 29, Blocks.WHITE_CONCRETE);
        }
        for (int z = 23; z <= 29; z++) {
            p.set(4, -1, z, Blocks.WHITE_CONCRETE);
            p.set(25, -1, z, Blocks.WHITE_CONCRETE);
            p.set(14, -1, z, Blocks.WHITE_CONCRETE);
        }
        // the baskets
        for (int[] h : new int[][]{{3, 4, 5}, {26, 25, 24}}) {
            for (int y = 0; y <= 3; y++) {
                p.set(h[0], y, 26, Blocks.DARK_OAK_FENCE);
            }
            p.fill(h[1], 3, 25, h[1], 4, 27, Blocks.WHITE_CONCRETE);
            p.set(h[2], 3, 26, Blocks.IRON_BARS);
        }

        // residents: staff + a few kids loitering in the yard
        p.resident(6, 0, 12, false);
        p.resident(23, 0, 11, false);
        p.resident(9, 0, 26, true);
        p.resident(20, 0, 25, true);
        p.resident(14, 0, 3, true);
        // Two snowmen are added only when the plan's winter flag is set.
        if (p.winter) {
            p.snowman(5, 1, S);
            p.snowman(24, 1, S);
        }
    }

    /* ---------------- sports field ---------------- */

    /** Soccer field: pitch lines, goals, bleachers, scoreboard and floodlights; an ice rink in winter. */
    static void field(Plan p) {
        // running track ring
        for (int x = 1; x <= 28; x++) {
            p.set(x, -1, 1, Blocks.TERRACOTTA);
            p.set(x, -1, 20, Blocks.TERRACOTTA);
        }
        for (int z = 1; z <= 20; z++) {
            p.set(1, -1, z, Blocks.TERRACOTTA);
            p.set(28, -1, z, Blocks.TERRACOTTA);
        }
        // pitch lines (z 3..18)
        for (int x = 3; x <= 26; x++) {
            p.set(x, -1, 3, Blocks.WHITE_CONCRETE);
            p.set(x, -1, 18, Blocks.WHITE_CONCRETE);
        }
        for (int z = 3; z <= 18; z++) {
            p.set(3, -1, z, Blocks.WHITE_CONCRETE);
            p.set(26, -1, z, Blocks.WHITE_CONCRETE);
            p.set(14, -1, z, Blocks.WHITE_CONCRETE);
        }
        // goal areas + the penalty box
        for (int z = 8; z <= 13; z++) {
            p.set(6, -1, z, Blocks.WHITE_CONCRETE);
            p.set(23, -1, z, Blocks.WHITE_CONCRETE);
        }
        for (int x = 3; x <= 6; x++) {
            p.set(x, -1, 8, Blocks.WHITE_CONCRETE);
            p.set(x, -1, 13, Blocks.WHITE_CONCRETE);
            // 29 - x mirrors the west goal box to the east: x 3 to 6 maps to 26 down to 23.
            p.set(29 - x, -1, 8, Blocks.WHITE_CONCRETE);
            p.set(29 - x, -1, 13, Blocks.WHITE_CONCRETE);
        }
        // In winter the whole pitch surface x 3 to 26, z 3 to 18 is rewritten, replacing the white
        // lines.
        if (p.winter) {
            // ice rink: red center line and center ring, boards around the edge
            for (int x = 3; x <= 26; x++) {
                for (int z = 3; z <= 18; z++) {
                    // d is the squared distance from the rink centre (14, 10.5). A cell turns red
                    // when x is 14 or 2.5 < d < 5. For example, (16, 11) gives 4 + 0.25 = 4.25 and
                    // is red, while (17, 10) gives 9.25 and stays ice.
                    double d = (x - 14) * (x - 14) + (z - 10.5) * (z - 10.5);
                    Block turf = x != 14 && (!(d < 5.0) || !(d > 2.5)) ? Blocks.PACKED_ICE : Blocks.RED_CONCRETE;
                    p.set(x, -1, z, turf);
                    // boards on the rink edge, goal mouths stay open
                    if ((x == 3 || x == 26 || z == 3 || z == 18) && (z < 9 || z > 12)) {
                        p.trapdoor(x, 0, z, Blocks.BIRCH_TRAPDOOR, Direction.NORTH, false, false);
                    }
                }
            }
        }
        // goalposts
        for (int gx : new int[]{2, 27}) {
            for (int y = 0; y <= 2; y++) {
                p.set(gx, y, 9, Blocks.BIRCH_FENCE);
                p.set(gx, y, 12, Blocks.BIRCH_FENCE);
            }
            p.set(gx, 2, 10, Blocks.BIRCH_FENCE);
            p.set(gx, 2, 11, Blocks.BIRCH_FENCE);
        }

        // bleachers
        for (int x = 5; x <= 24; x++) {
            p.stair(x, 0, 22, Blocks.SPRUCE_STAIRS, S);
            p.set(x, 0, 23, Blocks.SPRUCE_PLANKS);
            p.stair(x, 1, 23, Blocks.SPRUCE_STAIRS, S);
            p.fill(x, 0, 24, x, 1, 24, Blocks.SPRUCE_PLANKS);
            p.stair(x, 2, 24, Blocks.SPRUCE_STAIRS, S);
            p.fill(x, 0, 25, x, 2, 25, Blocks.SPRUCE_PLANKS);
            p.set(x, 3, 25, Blocks.SPRUCE_FENCE);
        }

        // scoreboard
        for (int y = 0; y <= 4; y++) {
            p.set(11, y, 27, Blocks.DARK_OAK_FENCE);
            p.set(18, y, 27, Blocks.DARK_OAK_FENCE);
        }
        p.fill(11, 5, 27, 18, 6, 27, Blocks.BLACK_CONCRETE);
        p.wallSign(14, 5, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true, "ДОМА", "21");
        p.wallSign(15, 5, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true, "ГОСТИ", "13");
        p.wallSign(13, 6, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE, true, "ВУДСБОРО");
        p.wallSign(16, 6, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE, true, "WOODSBORO");
        // floodlights at the corners
        for (int[] c : new int[][]{{0, 0}, {29, 0}, {0, 21}, {29, 21}}) {
            for (int y = 0; y <= 7; y++) {
                p.set(c[0], y, c[1], Blocks.IRON_BARS);
            }
            p.set(c[0], 8, c[1], Blocks.SEA_LANTERN);
        }

        // benches
        p.bench(8, 0, 21, Blocks.BIRCH_STAIRS, N, 4, E);
        p.bench(18, 0, 21, Blocks.BIRCH_STAIRS, N, 4, E);

        p.resident(10, 0, 10, true);
        p.resident(18, 0, 8, true);
        p.resident(14, 0, 21, false);
    }

    /* ---------------- park ----------------- */

    /** The city park: paths, a playground, a pond, a gazebo, trees and flowerbeds. */
    static void park(Plan p) {
        // crossing paths
        for (int i = 0; i < 30; i++) {
            p.set(14, -1, i, Blocks.DIRT_PATH);
            p.set(15, -1, i, Blocks.DIRT_PATH);
            p.set(i, -1, 14, Blocks.DIRT_PATH);
            p.set(i, -1, 15, Blocks.DIRT_PATH);
        }
        // entrance
        p.standSign(16, 0, 1, Blocks.OAK_SIGN, 8, DyeColor.BLACK, false,
            "ГОРОДСКОЙ ПАРК", "детская площадка", "City Park");
        // fence around the corner quarter (x 0..13, z 0..13, gate north)
        for (int i = 0; i <= 13; i++) {
            if (i != 6 && i != 7) {
                p.set(i, 0, 0, Blocks.BIRCH_FENCE);
                p.set(13, 0, i, Blocks.BIRCH_FENCE);
                p.set(i, 0, 13, Blocks.BIRCH_FENCE);
            }
            p.set(0, 0, i, Blocks.BIRCH_FENCE);
        }

        // swing set
        for (int y = 0; y <= 3; y++) {
            p.set(2, y, 2, Blocks.RED_NETHER_BRICK_WALL);
            p.set(7, y, 2, Blocks.RED_NETHER_BRICK_WALL);
        }
        for (int x = 2; x <= 7; x++) {
            p.set(x, 4, 2, Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
        }
        for (int x : new int[]{4, 6}) {
            p.set(x, 3, 2, Blocks.CHAIN);
            p.set(x, 2, 2, Blocks.CHAIN);
            p.slab(x, 1, 2, Blocks.SPRUCE_SLAB, false);
        }

        // slide
        p.stair(10, 0, 2, Blocks.SPRUCE_STAIRS, S);
        p.set(10, 0, 3, Blocks.SPRUCE_PLANKS);
        p.stair(10, 1, 3, Blocks.SPRUCE_STAIRS, S);
        p.set(10, 0, 4, Blocks.SPRUCE_FENCE);
        p.set(10, 1, 4, Blocks.SPRUCE_FENCE);
        p.set(10, 2, 4, Blocks.YELLOW_CONCRETE);
        p.set(9, 3, 4, Blocks.SPRUCE_FENCE);
        p.set(11, 3, 4, Blocks.SPRUCE_FENCE);
        p.stair(10, 1, 5, Blocks.SMOOTH_QUARTZ_STAIRS, N);
        p.stair(10, 0, 6, Blocks.SMOOTH_QUARTZ_STAIRS, N);
        p.slab(10, 0, 7, Blocks.SMOOTH_QUARTZ_SLAB, false);

        // sandbox (z 8..11)
        for (int x = 2; x <= 5; x++) {
            for (int z = 8; z <= 11; z++) {
                if (x == 2 || x == 5 || z == 8 || z == 11) {
                    p.slab(x, 0, z, Blocks.SPRUCE_SLAB, false);
                } else {
                    p.set(x, -1, z, Blocks.SAND);
                }
            }
        }
        p.set(3, 0, 9, Blocks.DECORATED_POT);
        // This fence at x 8 sits under the middle of the seesaw board laid next at y 1.
        p.set(8, 0, 9, Blocks.BIRCH_FENCE);

        // seesaw on a post
        for (int x = 6; x <= 10; x++) {
            p.slab(x, 1, 9, Blocks.BIRCH_SLAB, false);
        }
        p.set(6, 2, 9, Blocks.BIRCH_FENCE);
        p.set(10, 2, 9, Blocks.BIRCH_FENCE);

        // merry-go-round: center post
        p.set(4, 0, 5, Blocks.BIRCH_FENCE);
        p.set(4, 1, 5, Blocks.BIRCH_FENCE);
        p.set(4, 2, 5, Blocks.RED_CONCRETE);
        // colored seats around the post
        Block[] colors = {Blocks.RED_CARPET, Blocks.ORANGE_CARPET, Blocks.YELLOW_CARPET, Blocks.LIME_CARPET,
            Blocks.LIGHT_BLUE_CARPET, Blocks.BLUE_CARPET, Blocks.PURPLE_CARPET, Blocks.PINK_CARPET};
        // The eight cells around the post at (4, 5), in order from the north-west corner. Each
        // ring index picks the carpet at the same index in colors, so colors must be at least as
        // long as ring.
        int[][] ring = {{3, 4}, {4, 4}, {5, 4}, {5, 5}, {5, 6}, {4, 6}, {3, 6}, {3, 5}};
        for (int i = 0; i < ring.length; i++) {
            p.set(ring[i][0], 0, ring[i][1], colors[i]);
        }

        // climbing bars
        for (int y = 0; y <= 2; y++) {
            p.set(9, y, 12, Blocks.SPRUCE_FENCE);
            p.set(12, y, 12, Blocks.SPRUCE_FENCE);
        }
        p.set(10, 2, 12, Blocks.IRON_BARS);
        p.set(11, 2, 12, Blocks.IRON_BARS);

        // benches
        p.bench(1, 0, 6, Blocks.SPRUCE_STAIRS, E, 2, S);
        p.bench(1, 0, 10, Blocks.SPRUCE_STAIRS, E, 2, S);

        // pond (x 16..29, z 0..13)
        for (int x = 16; x <= 29; x++) {
            for (int z = 0; z <= 13; z++) {
                // r is the normalised distance on an ellipse centred at (22.5, 6.5) with
                // half-widths 5.5 in x and 4.5 in z. For example, (22, 6) gives about 0.008 +
                // 0.012 = 0.02, which is pond. There r ≤ 1 becomes water two deep over clay, and 1
                // < r ≤ 1.5 becomes a sand shore.
                double dx = (x - 22.5) / 5.5, dz = (z - 6.5) / 4.5, r = dx * dx + dz * dz;
                if (r <= 1.0) {
                    p.set(x, -1, z, Blocks.WATER);
                    p.set(x, -2, z, Blocks.WATER);
                    p.set(x, -3, z, Blocks.CLAY);
                    // Coordinates here are non-negative, so the modulus tests are too. At (22, 6),
                    // 7 × 22 + 3 × 6 = 172 and 172 % 11 = 7, so that cell gets no lily pad.
                    if ((x * 7 + z * 3) % 11 == 0) {
                        p.set(x, 0, z, Blocks.LILY_PAD);
                    }
                } else if (r <= 1.5) {
                    p.set(x, -1, z, Blocks.SAND);
                    if ((x + z * 5) % 6 == 0) {
                        p.set(x, 0, z, Blocks.SUGAR_CANE);
                        p.set(x, 1, z, Blocks.SUGAR_CANE);
                    }
                }
            }
        }
        p.bench(18, 0, 12, Blocks.SPRUCE_STAIRS, N, 3, E);

        // autumn: scarecrow and pumpkins
        if (p.autumn) {
            p.scarecrow(6, 22, Direction.NORTH);
            p.set(5, 0, 23, Blocks.PUMPKIN);
            p.set(7, 0, 23, Blocks.PUMPKIN);
            p.set(6, 0, 24, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, Direction.NORTH));
        }

        // winter extras
        if (p.winter) {
            p.snowman(17, 2, S);
            p.snowman(28, 12, W);
            p.snowman(6, 22, N);
            // snow slide
            for (int i = 0; i < 4; i++) {
                p.fill(10 + i, 0, 22, 10 + i, 3 - i, 24, Blocks.SNOW_BLOCK);
            }
        }

        // picnic tables
        for (int[] t : new int[][]{{3, 20}, {8, 20}, {3, 25}, {8, 25}}) {
            p.slab(t[0], 0, t[1], Blocks.SPRUCE_SLAB, true);
            p.slab(t[0] + 1, 0, t[1], Blocks.SPRUCE_SLAB, true);
            p.bench(t[0], 0, t[1] - 1, Blocks.SPRUCE_STAIRS, S, 2, E);
            p.bench(t[0], 0, t[1] + 1, Blocks.SPRUCE_STAIRS, N, 2, E);
        }
        // gazebo with a roof (x 20..24, z 20..24)
        p.fill(20, -1, 20, 24, -1, 24, Blocks.SPRUCE_PLANKS);
        for (int x = 20; x <= 24; x++) {
            for (int z = 20; z <= 24; z++) {
                // Corner posts run four high to hold the roof. Other rim cells get a single low
                // fence, except where x or z is 22, which leaves a one-block opening in the middle
                // of each side.
                boolean edge = x == 20 || x == 24 || z == 20 || z == 24;
                boolean corner = (x == 20 || x == 24) && (z == 20 || z == 24);
                if (corner) {
                    for (int y = 0; y <= 3; y++) {
                        p.set(x, y, z, Blocks.DARK_OAK_FENCE);
                    }
                } else if (edge && x != 22 && z != 22) {
                    p.set(x, 0, z, Blocks.DARK_OAK_FENCE);
                }
            }
        }
        // Stepped roof of slabs: 7 by 7 at y 4, 5 by 5 at y 5, 3 by 3 at y 6, and a fence spire at
        // y 7 over the centre.
        p.fill(19, 4, 19, 25, 4, 25, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        p.fill(20, 5, 20, 24, 5, 24, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        p.fill(21, 6, 21, 23, 6, 23, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        p.set(22, 7, 22, Blocks.DARK_OAK_FENCE);
        p.lantern(22, 3, 22, true);
        // bench in the gazebo
        p.bench(21, 0, 23, Blocks.SPRUCE_STAIRS, N, 3, E);
        // barrel in the gazebo holding a tape and a poppy
        p.set(22, 0, 21, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        // Same container check as the school barrel: slots 13 and 22 are filled only when the
        // block entity is a container.
        p.blockEntity(22, 0, 21, (lvl, pos) -> {
            if (lvl.getBlockEntity(pos) instanceof BaseContainerBlockEntity box) {
                box.setItem(13, new ItemStack(ModTown.killerTape(3)));
                box.setItem(22, new ItemStack(Items.POPPY));
            }
        });

        // flower beds (southeast clearing)
        for (int i = 17; i <= 28; i++) {
            // From i = 17 to 28, skipping 19 to 25, leaves flowers at 17, 18, 26, 27 and 28 along
            // z 18 and z 27.
            if (i < 19 || i > 25) {
                Houses.flowers(p, i, 18);
                Houses.flowers(p, i, 27);
            }
        }
        // trees scattered
        int[][] trees = {{11, 17}, {1, 28}, {17, 16}, {27, 16}, {28, 28}, {17, 28}, {11, 28}, {5, 17}};
        for (int i = 0; i < trees.length; i++) {
            // Indices 0, 3 and 6 get birch, giving (11, 17), (27, 16) and (11, 28). The third
            // argument to tree alternates 4 and 5 with the index parity.
            boolean birch = i % 3 == 0;
            p.tree(trees[i][0], trees[i][1], 4 + i % 2,
                birch ? Blocks.BIRCH_LOG : Blocks.OAK_LOG, birch ? Blocks.BIRCH_LEAVES : Blocks.OAK_LEAVES);
        }
        for (int[] l : new int[][]{{16, 3}, {13, 18}, {16, 26}, {3, 16}, {26, 13}, {10, 16}}) {
            p.lamp(l[0], 0, l[1], Blocks.POLISHED_BLACKSTONE_WALL, 3);
        }

        // parkgoers
        p.resident(4, 0, 9, true);
        p.resident(8, 0, 5, true);
        p.resident(11, 0, 10, true);
        p.resident(5, 0, 22, false);
    }

    /* ---------------- town square ---------------- */

    /** Corner of the police station within the square. */
    static BlockPos stationCorner(TownPiece t) {
        // The square derives the police station's build corner and its sign position from this one
        // offset of t.origin, so both must use this method to stay in line.
        return t.origin.offset(19, 0, 3);
    }

    /** Town square: town hall, payphones, police station, fountain, bell pavilion and seasonal stalls. */
    static void square(Plan p, TownPiece t) {
        // paved plaza
        p.fill(0, -1, 0, 29, -1, 29, Blocks.POLISHED_ANDESITE);
        for (int i = 0; i < 30; i++) {
            p.set(i, -1, 0, Blocks.STONE_BRICKS);
            p.set(i, -1, 29, Blocks.STONE_BRICKS);
            p.set(0, -1, i, Blocks.STONE_BRICKS);
            p.set(29, -1, i, Blocks.STONE_BRICKS);
        }
        // smooth stone ring around the fountain (z 14..29)
        for (int x = 0; x < 30; x++) {
            for (int z = 14; z < 30; z++) {
                // Cells whose distance from the fountain centre (14, 21) lies strictly between 6.5
                // and 7.5 form the ring. For example, (21, 21) is at 7 and (20, 25) is at about
                // 7.21; both become smooth stone.
                double r = Math.sqrt((x - 14) * (x - 14) + (z - 21) * (z - 21));
                if (r > 6.5 && r < 7.5) {
                    p.set(x, -1, z, Blocks.SMOOTH_STONE);
                }
            }
        }

        // town hall (x 1..11, z 2..10)
        p.fill(1, -1, 2, 11, -1, 10, Blocks.STONE_BRICKS);
        p.fill(2, -1, 3, 10, -1, 9, Blocks.DARK_OAK_PLANKS);
        // Town hall shell, y 0 to 4, like the school's. Edge cells get quartz bricks, with pillars
        // at the corners and at x 4 and 8 on the front (z 2) and back (z 10) walls, and the
        // interior is cleared to air.
        for (int y = 0; y <= 4; y++) {
            for (int x = 1; x <= 11; x++) {
                for (int z = 2; z <= 10; z++) {
                    boolean ex = (x == 1 || x == 11), ez = (z == 2 || z == 10);
                    if (ex || ez) {
                        p.set(x, y, z,
                            (ex && ez || ez && (x == 4 || x == 8)) ? Blocks.QUARTZ_PILLAR : Blocks.QUARTZ_BRICKS);
                    } else {
                        p.set(x, y, z, Blocks.AIR);
                    }
                }
            }
        }
        // Flat roof at y 5 with a slab parapet on its rim at y 6. The clock tower stands on the
        // middle of the roof.
        p.fill(1, 5, 2, 11, 5, 10, Blocks.SMOOTH_QUARTZ);
        for (int x = 1; x <= 11; x++) {
            p.slab(x, 6, 2, Blocks.SMOOTH_QUARTZ_SLAB, false);
            p.slab(x, 6, 10, Blocks.SMOOTH_QUARTZ_SLAB, false);
        }
        for (int z = 3; z <= 9; z++) {
            p.slab(1, 6, z, Blocks.SMOOTH_QUARTZ_SLAB, false);
            p.slab(11, 6, z, Blocks.SMOOTH_QUARTZ_SLAB, false);
        }
        // clock tower
        p.walls(5, 6, 5, 7, 9, 7, Blocks.STONE_BRICKS);
        p.set(6, 8, 5, Blocks.GLASS);
        p.set(6, 8, 7, Blocks.GLASS);
        p.set(5, 8, 6, Blocks.GLASS);
        p.set(7, 8, 6, Blocks.GLASS);
        p.fill(5, 10, 5, 7, 10, 7, Plan.slab(Blocks.STONE_BRICK_SLAB, false));
        p.set(6, 11, 6, Blocks.LIGHTNING_ROD);
        // front windows + entrance + sign
        for (int x : new int[]{2, 3, 9, 10}) {
            // Three-high panes in the front wall at x 2, 3, 9 and 10, clear of the pillars at x 4
            // and 8.
            p.fill(x, 1, 2, x, 3, 2, PANE);
        }
        for (int z : new int[]{5, 7}) {
            Houses.window(p, 1, 1, z);
            Houses.window(p, 11, 1, z);
        }
        // The front faces north. The door at z 2 is reached over the smooth stone path at z 0 to
        // 1, and the sign and banners hang outside on z 1 facing NORTH.
        p.door(6, 0, 2, Blocks.DARK_OAK_DOOR, S);
        p.fill(5, -1, 0, 7, -1, 1, Blocks.SMOOTH_STONE);
        p.wallSign(6, 3, 1, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true, "МЭРИЯ", "Town Hall");
        p.set(4, 4, 1, Blocks.BLUE_WALL_BANNER.defaultBlockState().setValue(WallBannerBlock.FACING, N));
        p.set(8, 4, 1, Blocks.BLUE_WALL_BANNER.defaultBlockState().setValue(WallBannerBlock.FACING, N));
        // mayor's office inside
        for (int x = 5; x <= 7; x++) {
            Furn.put(p, x, 0, 7, FurnitureBlock.Kind.DESK, S);
        }
        Houses.phone(p, 6, 1, 7);
        Furn.lamp(p, 5, 1, 7, FurnitureBlock.Kind.TABLE_LAMP, true);
        Houses.chair(p, 6, 0, 8, N);
        p.set(2, 0, 9, Blocks.CARTOGRAPHY_TABLE);
        // Two-high bookshelves flank the back wall at x 3–4 and 8–10, leaving x 5 to 7 free behind
        // the mayor's chair.
        for (int x = 3; x <= 4; x++) {
            p.set(x, 0, 9, Blocks.BOOKSHELF);
            p.set(x, 1, 9, Blocks.BOOKSHELF);
        }
        for (int x = 8; x <= 10; x++) {
            p.set(x, 0, 9, Blocks.BOOKSHELF);
            p.set(x, 1, 9, Blocks.BOOKSHELF);
        }
        // council benches in the hall
        p.bench(2, 0, 4, Blocks.DARK_OAK_STAIRS, E, 2, S);
        p.bench(10, 0, 4, Blocks.DARK_OAK_STAIRS, W, 2, S);
        // carpet down the middle
        p.fill(6, 0, 3, 6, 0, 6, Blocks.RED_CARPET);
        p.lantern(6, 4, 5, true);
        p.lantern(3, 4, 7, true);
        p.lantern(9, 4, 7, true);

        // payphones on the east wall of the town hall
        BlockState pay = ModContent.PAYPHONE.get().defaultBlockState().setValue(PhoneBlock.FACING, E);
        p.set(12, 0, 5, pay);
        p.set(12, 0, 7, pay);

        // ---- police station ----
        BlockPos corner = stationCorner(t);
        PoliceStation.design(new Build(p.raw(), corner));
        p.textWorld(PoliceStation.signPos(corner), PoliceStation.signText());

        // parking stripes
        for (int x = 19; x <= 28; x++) {
            for (int z = 15; z <= 19; z++) {
                // Rows z 15 and z 19 stay gray. On the rows between, x % 3 == 1 gives white
                // stripes at x 19, 22, 25 and 28, and the cells between are parking bays.
                p.set(x, -1, z, (z == 15 || z == 19 || (x % 3) != 1) ? Blocks.GRAY_CONCRETE : Blocks.WHITE_CONCRETE);
            }
        }
        // fountain with a center column
        for (int x = 11; x <= 17; x++) {
            for (int z = 18; z <= 24; z++) {
                boolean rim = x == 11 || x == 17 || z == 18 || z == 24;
                p.set(x, -1, z, Blocks.STONE_BRICKS);
                p.set(x, 0, z, rim ? Blocks.STONE_BRICKS : Blocks.WATER);
            }
        }
        // The centre column replaces the water at (14, 21) and carries a lantern at y 3.
        for (int y = 0; y <= 2; y++) {
            p.set(14, y, 21, Blocks.CHISELED_STONE_BRICKS);
        }
        p.lantern(14, 3, 21, false);

        // bell pavilion
        for (int[] c : new int[][]{{23, 20}, {25, 20}, {23, 22}, {25, 22}}) {
            for (int y = 0; y <= 2; y++) {
                p.set(c[0], y, c[1], Blocks.DARK_OAK_FENCE);
            }
        }
        p.fill(22, 3, 19, 26, 3, 23, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        p.fill(23, 4, 20, 25, 4, 22, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        p.set(24, 0, 21, Blocks.BELL.defaultBlockState().setValue(BellBlock.FACING, N).setValue(BellBlock.ATTACHMENT, BellAttachType.FLOOR));

        // plaza furniture: benches ringing the fountain + trees in corners
        p.bench(12, 0, 16, Blocks.SPRUCE_STAIRS, S, 5, E);
        p.bench(12, 0, 26, Blocks.SPRUCE_STAIRS, N, 5, E);
        p.bench(9, 0, 19, Blocks.SPRUCE_STAIRS, E, 5, S);
        p.bench(19, 0, 19, Blocks.SPRUCE_STAIRS, W, 5, S);
        // tree beds
        for (int[] c : new int[][]{{3, 15}, {3, 26}, {25, 26}, {8, 13}}) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    p.set(c[0] + dx, -1, c[1] + dz, Blocks.GRASS_BLOCK);
                    if (dx != 0 || dz != 0) {
                        Houses.flowers(p, c[0] + dx, c[1] + dz);
                    }
                }
            }
            // Of the listed beds only (25, 26) has x 25, so in winter that one gets a spruce and
            // the others keep oaks.
            if (p.winter && c[0] == 25) {
                p.spruce(c[0], c[1], 10, true);
            } else {
                p.tree(c[0], c[1], 4, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
            }
        }
        for (int[] l : new int[][]{{1, 13}, {1, 28}, {28, 28}, {17, 14}, {18, 28}}) {
            p.lamp(l[0], 0, l[1], Blocks.POLISHED_BLACKSTONE_WALL, 3);
        }
        // harvest stalls (autumn) / flower market (spring)
        if (p.autumn || p.spring) {
            for (int x = 14; x <= 17; x++) {
                if (p.autumn) {
                    p.set(x, 0, 10, Blocks.HAY_BLOCK);
                    // Even x gets a plain pumpkin on the hay and a melon in front. Odd x gets a
                    // carved pumpkin facing NORTH on the hay and a pumpkin in front.
                    p.set(x, 1, 10, x % 2 == 0 ? Blocks.PUMPKIN.defaultBlockState()
                        : Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, N));
                    p.set(x, 0, 9, x % 2 == 0 ? Blocks.MELON : Blocks.PUMPKIN);
                } else {
                    p.slab(x, 0, 10, Blocks.SPRUCE_SLAB, true);
                    p.set(x, 1, 10, Houses.pot(p));
                    p.set(x, 0, 9, x % 2 == 0 ? Blocks.FLOWERING_AZALEA : Blocks.AZALEA);
                }
                // The canopy at y 3, z 11 alternates red on even x and white on odd x, between
                // fence posts at x 13 and 18.
                p.set(x, 3, 11, x % 2 == 0 ? Blocks.RED_WOOL : Blocks.WHITE_WOOL);
            }
            for (int y = 0; y <= 2; y++) {
                p.set(13, y, 11, Blocks.SPRUCE_FENCE);
                p.set(18, y, 11, Blocks.SPRUCE_FENCE);
            }
            p.standSign(13, 0, 9, Blocks.SPRUCE_SIGN, 8, DyeColor.BLACK, false,
                p.autumn ? "ЯРМАРКА" : "ЦВЕТЫ", p.autumn ? "урожая" : "и рассада", p.autumn ? "Harvest Fair" : "Flowers");
        }

        // residents
        p.resident(14, 0, 17, false);
        p.resident(8, 0, 22, false);
    }

    /* ---------------- shops ----------------- */

    /**
     * A shop with its front door on the street side and a counter inside.
     * type 0 = video rental, 1 = diner, 2 = pharmacy, anything else = grocery.
     */
    static void shop(Plan p, int type) {
        // The switch assigns all five blocks and the sign in every branch. Any type other than 0,
        // 1 or 2, negative values included, falls to the grocery.
        Block wall, base, floor, awningA, awningB;
        String[] sign;
        switch (type) {
            case 0 -> {
                wall = Blocks.BLUE_TERRACOTTA;
                base = Blocks.BLACK_TERRACOTTA;
                floor = Blocks.DARK_OAK_PLANKS;
                awningA = Blocks.YELLOW_WOOL;
                awningB = Blocks.BLUE_WOOL;
                sign = new String[]{"ВИДЕОПРОКАТ", "Video Rental"};
            }
            case 1 -> {
                wall = Blocks.WHITE_CONCRETE;
                base = Blocks.RED_CONCRETE;
                floor = Blocks.WHITE_CONCRETE;
                awningA = Blocks.RED_WOOL;
                awningB = Blocks.WHITE_WOOL;
                sign = new String[]{"ЗАКУСОЧНАЯ", "Diner"};
            }
            case 2 -> {
                wall = Blocks.WHITE_TERRACOTTA;
                base = Blocks.GREEN_TERRACOTTA;
                floor = Blocks.SMOOTH_QUARTZ;
                awningA = Blocks.LIME_WOOL;
                awningB = Blocks.WHITE_WOOL;
                sign = new String[]{"АПТЕКА", "Pharmacy"};
            }
            default -> {
                wall = Blocks.BRICKS;
                base = Blocks.STONE_BRICKS;
                floor = Blocks.POLISHED_ANDESITE;
                awningA = Blocks.ORANGE_WOOL;
                awningB = Blocks.WHITE_WOOL;
                sign = new String[]{"МАГАЗИН", "Grocery"};
            }
        }
        // Footprint x 1 to 13, z 3 to 12. The stone brick border surrounds the type's floor, which
        // the diner then rewrites as a checkerboard by the parity of x + z.
        p.fill(1, -1, 3, 13, -1, 12, Blocks.STONE_BRICKS);
        p.fill(2, -1, 4, 12, -1, 11, floor);
        if (type == 1) { // diner checkerboard
            for (int x = 2; x <= 12; x++) {
                for (int z = 4; z <= 11; z++) {
                    p.set(x, -1, z, (x + z) % 2 == 0 ? Blocks.WHITE_CONCRETE : Blocks.BLACK_CONCRETE);
                }
            }
        }
        // shell
        for (int y = 0; y <= 5; y++) {
            for (int x = 1; x <= 13; x++) {
                for (int z = 3; z <= 12; z++) {
                    boolean ex = (x == 1 || x == 13), ez = (z == 3 || z == 12);
                    if (!ex && !ez) {
                        p.set(x, y, z, Blocks.AIR);
                        continue;
                    }
                    p.set(x, y, z, y == 0 ? base : wall);
                }
            }
        }
        // Roof at y 6 with a slab rim at y 7.
        p.fill(1, 6, 3, 13, 6, 12, Blocks.SMOOTH_STONE);
        p.walls(1, 7, 3, 13, 7, 12, Plan.slab(Blocks.SMOOTH_STONE_SLAB, false));

        // the big shop window on the street side + door
        p.fill(2, 1, 3, 5, 3, 3, PANE);
        p.fill(9, 1, 3, 12, 3, 3, PANE);
        p.door(7, 0, 3, Blocks.SPRUCE_DOOR, S);
        p.set(7, 2, 3, PANE);
        p.set(7, 3, 3, PANE);
        // back door + side windows
        p.door(7, 0, 12, Blocks.SPRUCE_DOOR, N);
        Houses.window(p, 1, 1, 7);
        Houses.window(p, 13, 1, 7);

        // striped awning below the sign
        for (int x = 1; x <= 13; x++) {
            // Even x takes awningA and odd x takes awningB, so x 1 and x 13 at both ends use
            // awningB.
            p.set(x, 4, 2, x % 2 == 0 ? awningA : awningB);
        }
        // The sign array from the switch fills the sign's lines, two strings for every type.
        p.wallSign(7, 5, 2, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true, sign);
        p.fill(6, -1, 0, 8, -1, 2, Blocks.SMOOTH_STONE);
        p.lantern(4, 5, 7, true);
        p.lantern(10, 5, 7, true);

        // tanks with trapdoor lids behind the back wall
        p.set(2, 0, 13, Blocks.GREEN_TERRACOTTA);
        p.set(3, 0, 13, Blocks.GREEN_TERRACOTTA);
        p.trapdoor(2, 1, 13, Blocks.IRON_TRAPDOOR, N, false, false);
        p.trapdoor(3, 1, 13, Blocks.IRON_TRAPDOOR, N, false, false);

        // wares + cash register
        switch (type) {
            case 0 -> {
                // stacks of tapes: chiseled shelves facing into the aisles
                BlockState rackN = Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, N);
                BlockState rackS = Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, S);
                for (int x : new int[]{3, 4, 5, 9, 10, 11}) {
                    for (int y = 0; y <= 1; y++) {
                        p.set(x, y, 6, rackN);
                        p.set(x, y, 8, rackS);
                    }
                }
                // back-wall shelves topped with props
                for (int x = 2; x <= 6; x++) {
                    p.set(x, 0, 11, rackN);
                    p.set(x, 1, 11, rackN);
                }
                p.set(2, 2, 11, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, S));
                p.set(6, 2, 11, Blocks.SKELETON_SKULL);

                // Counter x 9 to 11 at z 10 with the phone at x 10 and the register at x 9, both
                // facing NORTH toward the door. The carpet marks the aisle from the door along x
                // 7.
                for (int x = 9; x <= 11; x++) {
                    p.set(x, 0, 10, Blocks.DARK_OAK_PLANKS);
                }
                p.set(12, 0, 10, Blocks.CARTOGRAPHY_TABLE);
                Houses.phone(p, 10, 1, 10);
                Civic.register(p, 9, 1, 10, N);
                Houses.tv(p, 2, 0, 4, E, 3);
                p.fill(7, 0, 5, 7, 0, 9, Blocks.RED_CARPET);
            }
            case 1 -> {
                // Counter x 3 to 9 at z 9. Stools at x 3, 5, 7 and 9 sit on the door side and face
                // SOUTH toward it.
                for (int x = 3; x <= 9; x++) {
                    p.set(x, 0, 9, Blocks.SMOOTH_QUARTZ);    // counter
                }
                for (int x = 3; x <= 9; x += 2) {
                    Furn.put(p, x, 0, 8, FurnitureBlock.Kind.BAR_STOOL, S);
                }
                p.set(5, 1, 9, Blocks.CAKE);
                Civic.register(p, 8, 1, 9, N);
                Houses.smoker(p, 4, 0, 11, N);
                p.set(5, 0, 11, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.FACING, N));
                Furn.put(p, 9, 0, 11, FurnitureBlock.Kind.KITCHEN_SINK, N);
                Furn.put(p, 10, 0, 11, FurnitureBlock.Kind.KITCHEN_CABINET, N);
                Furn.put(p, 10, 1, 11, FurnitureBlock.Kind.MICROWAVE, N);
                Houses.fridge(p, 11, 0, 11, N);
                // booths
                for (int tx : new int[]{3, 10}) {
                    p.table(tx, 0, 5, Blocks.DARK_OAK_FENCE, Blocks.DARK_OAK_PRESSURE_PLATE);
                    Houses.chair(p, tx - 1, 0, 5, E);
                    Houses.chair(p, tx + 1, 0, 5, W);
                }
                p.set(12, 0, 8, Blocks.JUKEBOX);
            }
            case 2 -> {
                for (int x = 3; x <= 11; x++) {
                    // The gap at x 7 lines up with the front and back doors, leaving a walkway
                    // behind the counter.
                    if (x == 7) {
                        continue; // gap in the counter
                    }
                    p.set(x, 0, 9, Blocks.BIRCH_PLANKS);
                }
                Houses.phone(p, 6, 1, 9);
                p.set(4, 0, 10, Blocks.BREWING_STAND);
                p.set(10, 0, 10, Blocks.BREWING_STAND);
                Furn.put(p, 2, 0, 11, FurnitureBlock.Kind.KITCHEN_SINK, E);
                for (int x : new int[]{3, 4, 5, 9, 10, 11}) {
                    p.slab(x, 0, 6, Blocks.BIRCH_SLAB, true);
                    // Even x gets a candle and odd x a pot, so x 4 and 10 hold candles and x 3, 5,
                    // 9 and 11 hold pots.
                    p.set(x, 1, 6, x % 2 == 0 ? Blocks.CANDLE : Houses.pot(p));
                }
                for (int z = 4; z <= 8; z++) {
                    p.set(12, 0, z, Blocks.BOOKSHELF);
                }
            }
            default -> {
                // produce aisles + register
                Block[] goods = {Blocks.MELON, Blocks.PUMPKIN, Blocks.HAY_BLOCK, Blocks.CAKE, Blocks.DRIED_KELP_BLOCK,
                    Blocks.HONEY_BLOCK, Blocks.BROWN_MUSHROOM_BLOCK};
                for (int z : new int[]{6, 9}) {
                    for (int x : new int[]{3, 4, 5, 8, 9, 10}) {
                        p.slab(x, 0, z, Blocks.SPRUCE_SLAB, true);
                        // Each of the twelve slab tops draws one of the seven goods with
                        // p.rnd.nextInt(7). The stock therefore depends on the state of p.rnd and
                        // on the order of calls into it.
                        p.set(x, 1, z, goods[p.rnd.nextInt(goods.length)]);
                    }
                }
                // Freezer wall against the east side at x 12, z 5 to 9: packed ice with panes
                // above.
                for (int z = 5; z <= 9; z++) {
                    p.set(12, 0, z, Blocks.PACKED_ICE); // freezer wall
                    p.set(12, 1, z, PANE);
                }
                // Checkout beside the front door at z 4. The register faces SOUTH and the barrel
                // sits next to it.
                p.set(10, 0, 4, Blocks.SPRUCE_PLANKS);
                p.set(11, 0, 4, Blocks.SPRUCE_PLANKS);
                Civic.register(p, 10, 1, 4, S);
                p.set(11, 1, 4, Blocks.BARREL);
                p.set(2, 0, 11, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, E));
                p.set(3, 0, 11, Blocks.BARREL);
            }
        }
        p.resident(7, 0, 7, false);
    }

    /** A cash register facing {@code faces}. */
    static void register(Plan p, int x, int y, int z, Direction faces) {
        // The cash register block comes from ModAppliances.CASH_REGISTER, and only its FACING is
        // changed from the default state.
        p.set(x, y, z, ModAppliances.CASH_REGISTER.get().defaultBlockState().setValue(CashRegisterBlock.FACING, faces));
    }
}
