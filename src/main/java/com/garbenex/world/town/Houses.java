/*
 * Builds town houses into a Plan: shell and gableRoof raise walls, floors, the ceiling plate and
 * the roof from a Pal of materials, the small helpers place fittings at single cells, and each
 * layout method calls them in a fixed order. Order matters because shell sets every interior cell
 * of its box to air, and faceFromWall, free and wallAt read whatever the plan already holds.
 * Layouts rely on later placements replacing earlier ones, to cut doors, windows and chimney
 * bricks back through walls and roof eaves. Random layout choices draw from the plan's shared rnd,
 * so adding or reordering a draw shifts every later choice in that plan; the spring, autumn and
 * winter flags swap materials and decorations. TV channels and fridge and chest contents are
 * filled later through blockEntity callbacks that receive a level and a position.
 */
package com.garbenex.world.town;

import com.garbenex.block.appliance.FridgeBlock;
import com.garbenex.block.appliance.FridgeBlockEntity;
import com.garbenex.block.appliance.TvBlock;
import com.garbenex.block.appliance.TvBlockEntity;
import com.garbenex.block.appliance.VcrBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.block.furniture.FurnitureBlock.Kind;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** Town house plans: shared palettes, building helpers and the individual house layouts. */
final class Houses {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private Houses() {}

    /** Material palette for a town house. */
    record Pal(Block wall, Block corner, Block trim, Block roofStair, Block roofSlab,
               Block roofFull, Block door, Block shutter, Block floor, Block fence,
               Block bed, Block carpet) {}

    /** Default wall/roof palettes. */
    static final Pal[] PAL = {
            new Pal(Blocks.WHITE_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES,
                    Blocks.DARK_OAK_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.BLUE_BED, Blocks.BLUE_CARPET),
            new Pal(Blocks.LIGHT_BLUE_TERRACOTTA, Blocks.QUARTZ_PILLAR, Blocks.WHITE_CONCRETE,
                    Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS,
                    Blocks.BIRCH_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.RED_BED, Blocks.WHITE_CARPET),
            new Pal(Blocks.SMOOTH_SANDSTONE, Blocks.STRIPPED_OAK_LOG, Blocks.OAK_PLANKS,
                    Blocks.BRICK_STAIRS, Blocks.BRICK_SLAB, Blocks.BRICKS,
                    Blocks.OAK_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.BIRCH_PLANKS,
                    Blocks.OAK_FENCE, Blocks.GREEN_BED, Blocks.BROWN_CARPET),
            new Pal(Blocks.BRICKS, Blocks.STONE_BRICKS, Blocks.WHITE_CONCRETE,
                    Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Blocks.POLISHED_BLACKSTONE_BRICK_SLAB,
                    Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.SPRUCE_DOOR, Blocks.DARK_OAK_TRAPDOOR,
                    Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_FENCE, Blocks.GRAY_BED, Blocks.RED_CARPET),
            new Pal(Blocks.SPRUCE_PLANKS, Blocks.STRIPPED_DARK_OAK_LOG, Blocks.DARK_OAK_PLANKS,
                    Blocks.COBBLED_DEEPSLATE_STAIRS, Blocks.COBBLED_DEEPSLATE_SLAB, Blocks.COBBLED_DEEPSLATE,
                    Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.YELLOW_BED, Blocks.GREEN_CARPET),
            new Pal(Blocks.CYAN_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.STONE_BRICK_STAIRS, Blocks.STONE_BRICK_SLAB, Blocks.STONE_BRICKS,
                    Blocks.DARK_OAK_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.LIGHT_BLUE_BED, Blocks.GRAY_CARPET)};
    /**
     * Counts only the default PAL array, but each seasonal array below also has six entries, so an
     * index below PALETTES is valid in any of the four arrays.
     */
    static final int PALETTES = PAL.length;

    /** Number of floor-plan layouts. */
    static final int LAYOUTS = 7;

    /** Spring palettes. */
    static final Pal[] PAL_SPRING = {
            new Pal(Blocks.PINK_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.CHERRY_STAIRS, Blocks.CHERRY_SLAB, Blocks.CHERRY_PLANKS,
                    Blocks.CHERRY_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.BIRCH_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.PINK_BED, Blocks.PINK_CARPET),
            new Pal(Blocks.WHITE_TERRACOTTA, Blocks.STRIPPED_OAK_LOG, Blocks.OAK_PLANKS,
                    Blocks.PRISMARINE_BRICK_STAIRS, Blocks.PRISMARINE_BRICK_SLAB, Blocks.PRISMARINE_BRICKS,
                    Blocks.BIRCH_DOOR, Blocks.WARPED_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.LIME_BED, Blocks.LIME_CARPET),
            new Pal(Blocks.SMOOTH_SANDSTONE, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.DARK_PRISMARINE_STAIRS, Blocks.DARK_PRISMARINE_SLAB, Blocks.DARK_PRISMARINE,
                    Blocks.OAK_DOOR, Blocks.WARPED_TRAPDOOR, Blocks.BIRCH_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.YELLOW_BED, Blocks.YELLOW_CARPET),
            new Pal(Blocks.MAGENTA_TERRACOTTA, Blocks.QUARTZ_PILLAR, Blocks.WHITE_CONCRETE,
                    Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES,
                    Blocks.BIRCH_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.MAGENTA_BED, Blocks.MAGENTA_CARPET),
            new Pal(Blocks.BIRCH_PLANKS, Blocks.OAK_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.CHERRY_STAIRS, Blocks.CHERRY_SLAB, Blocks.CHERRY_PLANKS,
                    Blocks.CHERRY_DOOR, Blocks.CHERRY_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.OAK_FENCE, Blocks.WHITE_BED, Blocks.PINK_CARPET),
            new Pal(Blocks.LIGHT_BLUE_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.CHERRY_STAIRS, Blocks.CHERRY_SLAB, Blocks.CHERRY_PLANKS,
                    Blocks.BIRCH_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.LIGHT_BLUE_BED, Blocks.WHITE_CARPET)};

    /** Autumn palettes: warm sidings. */
    static final Pal[] PAL_AUTUMN = {
            new Pal(Blocks.BROWN_TERRACOTTA, Blocks.STRIPPED_DARK_OAK_LOG, Blocks.DARK_OAK_PLANKS,
                    Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS,
                    Blocks.DARK_OAK_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.DARK_OAK_FENCE, Blocks.ORANGE_BED, Blocks.ORANGE_CARPET),
            new Pal(Blocks.ORANGE_TERRACOTTA, Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.MUD_BRICK_STAIRS, Blocks.MUD_BRICK_SLAB, Blocks.MUD_BRICKS,
                    Blocks.SPRUCE_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.DARK_OAK_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.BROWN_BED, Blocks.BROWN_CARPET),
            new Pal(Blocks.MANGROVE_PLANKS, Blocks.STRIPPED_MANGROVE_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES,
                    Blocks.MANGROVE_DOOR, Blocks.MANGROVE_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.MANGROVE_FENCE, Blocks.RED_BED, Blocks.RED_CARPET),
            new Pal(Blocks.MUD_BRICKS, Blocks.DARK_OAK_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.YELLOW_BED, Blocks.YELLOW_CARPET),
            new Pal(Blocks.YELLOW_TERRACOTTA, Blocks.STRIPPED_OAK_LOG, Blocks.DARK_OAK_PLANKS,
                    Blocks.BRICK_STAIRS, Blocks.BRICK_SLAB, Blocks.BRICKS,
                    Blocks.OAK_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.OAK_FENCE, Blocks.GREEN_BED, Blocks.GREEN_CARPET),
            new Pal(Blocks.GREEN_TERRACOTTA, Blocks.STRIPPED_DARK_OAK_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS,
                    Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.ORANGE_BED, Blocks.ORANGE_CARPET)};

    /** Winter palettes. */
    static final Pal[] PAL_WINTER = {
            new Pal(Blocks.SPRUCE_PLANKS, Blocks.STRIPPED_SPRUCE_LOG, Blocks.DARK_OAK_PLANKS,
                    Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS,
                    Blocks.SPRUCE_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.RED_BED, Blocks.RED_CARPET),
            new Pal(Blocks.STRIPPED_DARK_OAK_LOG, Blocks.DARK_OAK_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB, Blocks.SPRUCE_PLANKS,
                    Blocks.DARK_OAK_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.DARK_OAK_FENCE, Blocks.GREEN_BED, Blocks.BROWN_CARPET),
            new Pal(Blocks.RED_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES,
                    Blocks.SPRUCE_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.WHITE_BED, Blocks.WHITE_CARPET),
            new Pal(Blocks.COBBLESTONE, Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_PLANKS,
                    Blocks.COBBLED_DEEPSLATE_STAIRS, Blocks.COBBLED_DEEPSLATE_SLAB, Blocks.COBBLED_DEEPSLATE,
                    Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.SPRUCE_PLANKS,
                    Blocks.SPRUCE_FENCE, Blocks.BLUE_BED, Blocks.GRAY_CARPET),
            new Pal(Blocks.BLUE_TERRACOTTA, Blocks.STRIPPED_BIRCH_LOG, Blocks.WHITE_CONCRETE,
                    Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, Blocks.DARK_OAK_PLANKS,
                    Blocks.DARK_OAK_DOOR, Blocks.BIRCH_TRAPDOOR, Blocks.OAK_PLANKS,
                    Blocks.BIRCH_FENCE, Blocks.YELLOW_BED, Blocks.LIGHT_GRAY_CARPET),
            new Pal(Blocks.BRICKS, Blocks.STONE_BRICKS, Blocks.SPRUCE_PLANKS,
                    Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Blocks.POLISHED_BLACKSTONE_BRICK_SLAB,
                    Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.SPRUCE_DOOR, Blocks.DARK_OAK_TRAPDOOR,
                    Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_FENCE, Blocks.CYAN_BED, Blocks.RED_CARPET)};

    // === house shell ===========================================================
    static void shell(Plan p, Pal c, int x0, int z0, int x1, int z1, int floors) {
        // Foundation course at y -1 under the whole footprint, walls included; the next fill
        // replaces its interior with the palette floor, leaving a stone brick rim. Example: x0 1,
        // z0 4, x1 13, z1 12 gives stone bricks where x is 1 or 13 or z is 4 or 12, and floor over
        // x 2..12, z 5..11.
        p.fill(x0, -1, z0, x1, -1, z1, Blocks.STONE_BRICKS);
        p.fill(x0 + 1, -1, z0 + 1, x1 - 1, -1, z1 - 1, c.floor);
        // Walls reach y 8 for two storeys and y 3 for one; any floors value other than 2 builds a
        // single storey.
        int top = floors == 2 ? 8 : 3;
        // Every interior cell of the box is set to air, so anything placed inside the footprint
        // before shell is wiped; each layout therefore calls shell before its fittings.
        for (int y = 0; y <= top; y++)
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) {
                    // ex and ez mark cells on the x or z boundary planes; a cell on both lies in
                    // one of the four corner columns.
                    boolean ex = x == x0 || x == x1;
                    boolean ez = z == z0 || z == z1;
                    if (!ex && !ez) { p.set(x, y, z, Blocks.AIR); continue; }
                    // Corners take the corner block at every height, and only the y 4 layer takes
                    // trim, which is reached only when top is 8, so single-storey shells get no
                    // trim band.
                    p.set(x, y, z, (ex && ez) ? c.corner : (y == 4 ? c.trim : c.wall));
                }
        // Second-storey floor at y 4 replaces the air just set inside; layouts later cut stairwell
        // holes into it with air.
        if (floors == 2) p.fill(x0 + 1, 4, z0 + 1, x1 - 1, 4, z1 - 1, c.floor);
        // Ceiling plate one layer above the top wall row, trim around the edge and palette floor
        // inside; every layout here then passes this same height to gableRoof as y0.
        int plate = floors == 2 ? 9 : 4;
        p.fill(x0, plate, z0, x1, plate, z1, c.trim);
        p.fill(x0 + 1, plate, z0 + 1, x1 - 1, plate, z1 - 1, c.floor);
    }

    /** Two-slope roof whose ridge runs along the x axis. */
    static void gableRoof(Plan p, Pal c, int x0, int x1, int z0, int z1, int y0) {
        // Ridge height follows from the z span. Example: colonial passes z 3..13, so depth is 11
        // and rows 5: stairs climb y 9..13 at z 3..7 facing south and at z 13..9 facing north, and
        // the odd depth puts one full block at y 14, z 8.
        int depth = z1 - z0 + 1;
        int rows = depth / 2; // each side climbs one row at a time until the ridge
        // Running from x0 - 1 means the west eave can land on a chimney column at x 0, which
        // colonial and ranch rebuild after calling this.
        for (int x = x0 - 1; x <= x1 + 1; x++) { // one-block eaves overhang
            for (int k = 0; k < rows; k++) {
                // winter: stairs stay but climbing rows read as snow-dusted quartz
                Block st = p.winter && k > 0 ? Blocks.SMOOTH_QUARTZ_STAIRS : c.roofStair;
                // Row k 0 keeps the palette stair even in winter, so only the climbing rows switch
                // to quartz.
                p.set(x, y0 + k, z0 + k, Plan.stair(st, Direction.SOUTH, false));
                p.set(x, y0 + k, z1 - k, Plan.stair(st, Direction.NORTH, false));
            }
            // ridge: one full block, or twin slabs
            if (depth % 2 == 1) p.set(x, y0 + rows, z0 + rows, p.winter ? Blocks.SNOW_BLOCK : c.roofFull);
            else {
                // Even depth leaves two centre rows, so twin bottom slabs cap them. Example:
                // casey's z 2..11 gives depth 10 and rows 5, with slabs at y 14 on z 6 and 7,
                // above the last stairs.
                Block sl = p.winter ? Blocks.SMOOTH_QUARTZ_SLAB : c.roofSlab;
                p.slab(x, y0 + rows, z0 + rows - 1, sl, false);
                p.slab(x, y0 + rows, z0 + rows, sl, false);
            }
        }
        // gable ends: wall triangles filling what the slopes leave open
        for (int k = 1; k < rows; k++)
            for (int z = z0 + k + 1; z <= z1 - k - 1; z++) {
                // Row k fills z0 + k + 1 to z1 - k - 1, the cells strictly between that row's two
                // stairs; k starts at 1 because at k 0 that span is the ceiling plate's own layer.
                // Example: depth 11 from z 3 fills z 5..11 at k 1 and only z 8 at k 4. Only the
                // end planes x0 and x1 are filled.
                p.set(x0, y0 + k, z, c.wall);
                p.set(x1, y0 + k, z, c.wall);
            }
    }

    // === furniture =============================================================
    static final Block PANE = Blocks.GLASS_PANE;
    /**
     * Short names for the four horizontal directions used throughout the layouts.
     */
    static final Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

    /** Two-tall glass pane window. */
    static void window(Plan p, int x, int y, int z) {
        // Callers pass the lower cell; both cells replace whatever wall block shell put there.
        p.set(x, y, z, PANE);
        p.set(x, y + 1, z, PANE);
    }

    /** Sofa along the run axis; a single seat becomes an armchair. The stairs argument is unused. */
    static void sofa(Plan p, int x, int y, int z, Direction faces,
                     int len, Direction along, Block stairs) {
        // len 1 becomes an armchair; any other length goes to Furn.sofa unchanged.
        if (len == 1) Furn.put(p, x, y, z, Kind.ARMCHAIR, faces);
        else Furn.sofa(p, x, y, z, faces, len, along);
    }

    /** Facing away from an adjacent wall, preferring one with open space in front;
     *  north if no wall is adjacent. */
    static Direction faceFromWall(Plan p, int x, int y, int z) {
        // any remembers the first wall-backed facing, used when no wall has open space in front of
        // it.
        Direction any = null;
        // The fixed probe order east, west, south, north breaks ties: a cell walled on two sides
        // with room in front of both faces away from whichever of those walls is probed first.
        for (Direction d : new Direction[]{Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH}) {
            // A wall one step in direction d means the piece faces the opposite way, preferably
            // only if the cell on that side is free. Example: the colonial kitchen sink at
            // (12,0,8) has the x 13 wall to its east and an empty (11,0,8) to its west, so it
            // faces west.
            if (wallAt(p, x + d.getStepX(), y, z + d.getStepZ())) {
                if (free(p, x - d.getStepX(), y, z - d.getStepZ())) return d.getOpposite();
                if (any == null) any = d.getOpposite();
            }
        }
        // North is the result only when no neighbour counts as a wall.
        return any != null ? any : Direction.NORTH;
    }

    /**
     * Cells outside the plan are not walls. Furniture never counts, even when solid, so
     * neighbouring pieces don't turn each other; glass panes and iron bars, both IronBarsBlock,
     * count though they don't occlude, so a window cell acts as wall.
     */
    private static boolean wallAt(Plan p, int x, int y, int z) {
        if (!p.has(x, y, z)) return false;
        BlockState st = p.get(x, y, z);
        return !st.isAir() && !(st.getBlock() instanceof FurnitureBlock)
                && (st.canOcclude() || st.getBlock() instanceof net.minecraft.world.level.block.IronBarsBlock);
    }

    /** Modelled TV on a media stand (on at 'channel', or off). */
    static void tv(Plan p, int x, int y, int z, Direction faces) { tv(p, x, y, z, faces, 0); }

    /**
     * Stand at y and the set at y + 1, both with the same facing.
     */
    static void tv(Plan p, int x, int y, int z, Direction faces, int channel) {
        Furn.put(p, x, y, z, Kind.TV_STAND, faces);
        tvOnly(p, x, y + 1, z, faces, channel);
    }

    /** TV alone, switched on and preset to the channel when it is non-zero. */
    static void tvOnly(Plan p, int x, int y, int z, Direction faces, int channel) {
        // ON is true only for a non-zero channel, so channel 0 gives a switched-off set with no
        // block entity callback.
        p.set(x, y, z, com.garbenex.ModAppliances.TV.get().defaultBlockState()
                .setValue(TvBlock.FACING, faces).setValue(TvBlock.ON, channel != 0));
        if (channel != 0) {
            // The channel is applied once the plan runs its callback, which fetches the block
            // entity at the final position and acts only if it is a TvBlockEntity.
            p.blockEntity(x, y, z, (level, pos) -> {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof TvBlockEntity tv) tv.presetChannel(channel);
            });
        }
    }

    /** VCR block, facing = front. */
    static void vcr(Plan p, int x, int y, int z, Direction faces) {
        // Only FACING is set; every other property keeps the VCR block's default.
        p.set(x, y, z, com.garbenex.ModAppliances.VCR.get().defaultBlockState()
                .setValue(VcrBlock.FACING, faces));
    }

    /** Two-tall fridge stocked with random food, seeded by its position. */
    static void fridge(Plan p, int x, int y, int z, Direction front) {
        // Both halves share one base state with the facing and differ only in HALF, so y must be
        // the lower cell.
        BlockState st = com.garbenex.ModAppliances.FRIDGE.get().defaultBlockState()
                .setValue(FridgeBlock.FACING, front);
        p.set(x, y, z, st.setValue(FridgeBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(x, y + 1, z, st.setValue(FridgeBlock.HALF, DoubleBlockHalf.UPPER));
        // Contents go in through the callback, and only if the block entity at the lower cell is a
        // FridgeBlockEntity.
        p.blockEntity(x, y, z, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof FridgeBlockEntity f) {
                // Seeded by world position instead of the plan's rnd, so a fridge at a given
                // position gets the same food each time and these draws don't shift the layout's
                // other random choices.
                net.minecraft.util.RandomSource r = net.minecraft.util.RandomSource.create(pos.asLong());
                net.minecraft.world.item.Item[] food = {net.minecraft.world.item.Items.MILK_BUCKET,
                        net.minecraft.world.item.Items.APPLE, net.minecraft.world.item.Items.COOKED_CHICKEN,
                        net.minecraft.world.item.Items.CARROT, net.minecraft.world.item.Items.PUMPKIN_PIE,
                        net.minecraft.world.item.Items.HONEY_BOTTLE, net.minecraft.world.item.Items.COOKIE,
                        net.minecraft.world.item.Items.MELON_SLICE, net.minecraft.world.item.Items.BREAD,
                        net.minecraft.world.item.Items.SWEET_BERRIES};
                // 3 + nextInt(4) gives three to six draws.
                int n = 3 + r.nextInt(4);
                for (int i = 0; i < n; i++) {
                    var it = food[r.nextInt(food.length)];
                    // Slots come from 0..26 independently, so two draws can land on one slot and
                    // the later stack replaces the earlier. Counts are 1..4 capped at the item's
                    // stack size: a milk bucket, which stacks to 1, always gets 1.
                    f.setItem(r.nextInt(27), new net.minecraft.world.item.ItemStack(
                            it, Math.min(it.getDefaultMaxStackSize(), 1 + r.nextInt(4))));
                }
                // Drawn after the food, so the soda can overwrite a food slot; it holds 1 to 3.
                if (r.nextInt(3) == 0) // one fridge in three also holds soda
                    f.setItem(r.nextInt(27), new net.minecraft.world.item.ItemStack(
                            com.garbenex.ModAppliances.SODA.get(), 1 + r.nextInt(3)));
            }
        });
    }

    /**
     * Cells outside the plan count as free, so the plan edge never blocks a piece.
     */
    static boolean free(Plan p, int x, int y, int z) {
        return !p.has(x, y, z) || p.get(x, y, z).isAir();
    }

    /** Kitchen cabinet facing away from the nearest wall. */
    static void counter(Plan p, int x, int y, int z) {
        // Facing is worked out from the plan's current contents, so the surrounding walls must
        // already be placed.
        Furn.put(p, x, y, z, Kind.KITCHEN_CABINET, faceFromWall(p, x, y, z));
    }

    /** Stove, facing = front. */
    static void smoker(Plan p, int x, int y, int z, Direction facing) {
        Furn.put(p, x, y, z, Kind.STOVE, facing);
    }

    /** Phone block in its default state. */
    static void phone(Plan p, int x, int y, int z) {
        // Default state only; wallPhone is the variant that sets a facing.
        p.set(x, y, z, com.garbenex.ModRegistry.PHONE.get().defaultBlockState());
    }

    /** Two-tall closet, facing = door side. */
    static void wardrobe(Plan p, int x, int y, int z, Direction facing) {
        // Same two-half pattern as fridge: one facing, LOWER at y and UPPER at y + 1.
        BlockState st = com.garbenex.ModExtras.WARDROBE.get().defaultBlockState()
                .setValue(com.garbenex.block.deco.WardrobeBlock.FACING, facing);
        p.set(x, y, z, st.setValue(com.garbenex.block.deco.WardrobeBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(x, y + 1, z, st.setValue(com.garbenex.block.deco.WardrobeBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /** Modelled chair, facing = front. */
    static void chair(Plan p, int x, int y, int z, Direction faces) {
        Furn.put(p, x, y, z, Kind.CHAIR, faces);
    }

    /** Mailbox: post with a trapdoor box on top, facing north. */
    static void mailbox(Plan p, int x, int z) {
        // Heights are fixed, post at y 0 and box at y 1, so callers pass only x and z.
        p.set(x, 0, z, Blocks.DARK_OAK_FENCE);
        p.trapdoor(x, 1, z, Blocks.SPRUCE_TRAPDOOR, N, false, false);
    }

    /** Little kitchen garden: tilled rows (crop stage drifts with the season)
     *  and a composter. Winter: coarse dirt, a spruce log fence and the composter. */
    static void garden(Plan p, int x0, int z0, int x1, int z1) {
        // Winter takes no rnd draw here, so later random choices in a winter plan fall differently
        // from other seasons.
        if (p.winter) {
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) {
                    p.set(x, -1, z, Blocks.COARSE_DIRT);
                    // Only the first row z0 gets the log fence, and the second log at y 1 only
                    // where x is even. Example: stu's one-column garden at x 21 gets just the
                    // lower log, since 21 is odd.
                    if (z == z0) {
                        p.set(x, 0, z, Plan.log(Blocks.SPRUCE_LOG, Direction.Axis.Z)); // log fence posts
                        if (x % 2 == 0) p.set(x, 1, z, Plan.log(Blocks.SPRUCE_LOG, Direction.Axis.Z));
                    }
                }
            // Composter one block west of the first row, as in the other seasons.
            p.set(x0 - 1, 0, z0, Blocks.COMPOSTER);
            return;
        }
        Block[] crops = {Blocks.CARROTS, Blocks.POTATOES,
                Blocks.WHEAT, Blocks.BEETROOTS};
        // One crop is drawn for the whole bed, so every tilled cell grows the same plant.
        Block crop = crops[p.rnd.nextInt(crops.length)];
        // Autumn extras sit outside the bed: pumpkins east of both end rows and a hay bale at y 1
        // above the cell where the composter goes at y 0.
        if (p.autumn) {
            // harvest time: pumpkins and hay beside the beds
            p.set(x1 + 1, 0, z0, Blocks.PUMPKIN);
            p.set(x1 + 1, 0, z1, Blocks.PUMPKIN);
            p.set(x0 - 1, 1, z0, Blocks.HAY_BLOCK);
        }
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                // Farmland goes at y -1 under each crop, with moisture 7, the property's top
                // value.
                p.set(x, -1, z, Blocks.FARMLAND.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.FarmBlock.MOISTURE, 7));
                if (crop instanceof net.minecraft.world.level.block.CropBlock cb) {
                    int maxAge = cb.getMaxAge();
                    // Spring takes age 0..2, autumn the maximum with no draw, and other seasons 3
                    // + nextInt(maxAge) capped at maxAge. Example: wheat, max 7, draws 3..9 and
                    // ends at 3..7; beetroots, max 3, draw 3..5 and always end at 3.
                    int age = p.spring ? p.rnd.nextInt(3) // just sown
                            : p.autumn ? maxAge // ripe for the picking
                            : Math.min(maxAge, 3 + p.rnd.nextInt(maxAge));
                    p.set(x, 0, z, cb.getStateForAge(Math.min(maxAge, age)));
                }
            }
        p.set(x0 - 1, 0, z0, Blocks.COMPOSTER);
    }

    /** A single seasonal bloom (sometimes a snowman in winter). */
    static void flowers(Plan p, int x, int z) {
        // Winter gives a snowman facing north on a one-in-five roll (nextInt(5) == 0) and
        // otherwise leaves the spot empty.
        if (p.winter) {
            if (p.rnd.nextInt(5) == 0) p.snowman(x, z, N);
            return;
        }
        if (p.spring) { // tulips and other spring flowers, with fallen petals beside
            Block[] sf = {Blocks.PINK_TULIP, Blocks.WHITE_TULIP, Blocks.RED_TULIP, Blocks.ORANGE_TULIP,
                    Blocks.LILY_OF_THE_VALLEY, Blocks.DANDELION, Blocks.ALLIUM, Blocks.AZURE_BLUET};
            p.set(x, 0, z, sf[p.rnd.nextInt(sf.length)]);
            // Petals go one cell east of the flower, so the spot needs room at x + 1.
            p.petals(x + 1, z);
            return;
        }
        if (p.autumn) { // pumpkins, hay or leaf litter
            // Six outcomes: 0 plain pumpkin, 1 carved pumpkin facing north, 2 hay, and 3..5 leaf
            // litter, so litter comes up half the time.
            int r = p.rnd.nextInt(6);
            if (r == 0) p.set(x, 0, z, Blocks.PUMPKIN);
            else if (r == 1) p.set(x, 0, z, Blocks.CARVED_PUMPKIN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.CarvedPumpkinBlock.FACING, N));
            else if (r == 2) p.set(x, 0, z, Blocks.HAY_BLOCK);
            else p.litter(x, z); // fallen leaves
            return;
        }
        // Used when no season flag is set.
        Block[] f = {Blocks.POPPY, Blocks.DANDELION, Blocks.AZURE_BLUET, Blocks.OXEYE_DAISY,
                Blocks.CORNFLOWER, Blocks.RED_TULIP, Blocks.WHITE_TULIP, Blocks.ALLIUM};
        p.set(x, 0, z, f[p.rnd.nextInt(f.length)]);
    }

    /** Ornamental bush: a single oak leaf block. */
    static void bush(Plan p, int x, int z) {
        // Always at y 0, so bushes stand on the ground.
        p.leaves(x, 0, z, Blocks.OAK_LEAVES);
    }

    /** Random potted plant. */
    static Block pot(Plan p) {
        // Uniform pick among six potted plants, one rnd draw per call.
        Block[] pots = {Blocks.POTTED_FERN, Blocks.POTTED_RED_TULIP, Blocks.POTTED_CACTUS,
                Blocks.POTTED_AZURE_BLUET, Blocks.POTTED_OAK_SAPLING, Blocks.POTTED_POPPY};
        return pots[p.rnd.nextInt(pots.length)];
    }

    /** A couple plus, 40% of the time, a kid (each spot is {x, y, z}). */
    static void family(Plan p, int[] a, int[] b, int[] kid) {
        // Both adults are placed unconditionally; each array must hold three values, x, y and z.
        p.resident(a[0], a[1], a[2], false);
        p.resident(b[0], b[1], b[2], false);
        // A null kid skips the roll, so no rnd draw is spent; otherwise nextInt(100) < 40 gives
        // the 40% chance.
        if (kid != null && p.rnd.nextInt(100) < 40) p.resident(kid[0], kid[1], kid[2], true);
    }

    /** Kitchen cabinet with its back to the given side. */
    static void cabinet(Plan p, int x, int y, int z, Direction back) {
        // back names the side behind the piece, which faces the opposite way. Example:
        // cabinet(..., E) faces west into the room.
        Furn.put(p, x, y, z, Kind.KITCHEN_CABINET, back.getOpposite());
    }

    /** Wall cabinet with its back to the given side; the door argument is unused. */
    static void wallCabinet(Plan p, int x, int y, int z, Direction back, Block door) {
        // Same back convention as cabinet.
        Furn.put(p, x, y, z, Kind.WALL_CABINET, back.getOpposite());
    }

    /** faceFromWall sink + mirror wherever the spot reads as a bathroom;
     *  kitchen sink otherwise. */
    static void sink(Plan p, int x, int y, int z) {
        // Facing is fixed before the bathroom test, so either sink kind faces away from the same
        // wall.
        Direction f = faceFromWall(p, x, y, z);
        // The kind is chosen when sink runs, from what Furn.bathroomNear sees at that moment; the
        // bathroom layouts here place the toilet just before their sink.
        if (Furn.bathroomNear(p, x, y, z)) {
            Furn.put(p, x, y, z, Kind.BATHROOM_SINK, f);
            // The mirror goes above only if that cell is still empty, so a wall cabinet or window
            // pane already there stays.
            if (free(p, x, y + 1, z))
                Furn.put(p, x, y + 1, z, Kind.MIRROR, f);
        } else {
            Furn.put(p, x, y, z, Kind.KITCHEN_SINK, f);
        }
    }

    /** Phone facing the given side. */
    static void wallPhone(Plan p, int x, int y, int z, Direction faces) {
        // Unlike phone, sets FACING, so the handset can be turned toward the room.
        p.set(x, y, z, com.garbenex.ModRegistry.PHONE.get().defaultBlockState()
                .setValue(com.garbenex.block.PhoneBlock.FACING, faces));
    }

    /** Sofa of at least two seats, a floor lamp before its first seat and a nightstand
     *  with a table lamp past its last one. stairs and arm are unused. */
    static void couch(Plan p, int x, int y, int z, Direction faces, int len, Direction along,
                      Block stairs, Block arm) {
        // Length is raised to at least two, so len 1 still gives a two-seat sofa here, whereas
        // sofa turns len 1 into an armchair.
        Furn.sofa(p, x, y, z, faces, Math.max(2, len), along);
        // Lamp cell is one step against along, just before the first seat.
        int lx = x - along.getStepX(), lz = z - along.getStepZ();
        if (free(p, lx, y, lz)) Furn.lamp(p, lx, y, lz, Kind.FLOOR_LAMP, true);
        // Nightstand cell is one step past the last seat. Example: colonial couch(5, 0, 8, W, 3,
        // S) gives the lamp cell (5,0,7), the nightstand cell (5,0,11) and its table lamp at
        // (5,1,11).
        int tx = x + along.getStepX() * Math.max(2, len), tz = z + along.getStepZ() * Math.max(2, len);
        // Each extra is skipped when its cell is taken, so pieces placed earlier win.
        if (free(p, tx, y, tz)) {
            Furn.put(p, tx, y, tz, Kind.NIGHTSTAND, faces);
            // The table lamp also needs the cell above the nightstand to be empty.
            if (free(p, tx, y + 1, tz)) Furn.lamp(p, tx, y + 1, tz, Kind.TABLE_LAMP, false);
        }
    }

    /** TV on a stand, with a VCR on a second stand beside it if either side has room. */
    static void tvSet(Plan p, int x, int y, int z, Direction along, Direction faces) {
        // Stand and set go in first, so the VCR search below sees them as occupied.
        tv(p, x, y, z, faces);
        // If along and faces lie on one axis, the first side tried is faces turned clockwise;
        // otherwise it is along. Example: colonial tvSet(2, 0, 11, E, E) tries south, finds the
        // back wall at (2,0,12), then puts the VCR north at (2,0,10).
        Direction side = along.getAxis() == faces.getAxis() ? faces.getClockWise() : along;
        for (Direction d : new Direction[]{side, side.getOpposite()}) {
            int vx = x + d.getStepX(), vz = z + d.getStepZ();
            // Both the floor cell and the one above must be empty; only the first side that fits
            // gets a stand and VCR, and nothing is added if neither fits.
            if (free(p, vx, y, vz) && free(p, vx, y + 1, vz)) {
                Furn.put(p, vx, y, vz, Kind.TV_STAND, faces);
                vcr(p, vx, y + 1, vz, faces);
                return;
            }
        }
    }

    /**
     * Same call couch uses for the lamp before its first seat.
     */
    static void floorLamp(Plan p, int x, int y, int z) {
        Furn.lamp(p, x, y, z, Kind.FLOOR_LAMP, true);
    }

    /** Wall banner used as a poster. */
    static void poster(Plan p, int x, int y, int z, Direction faces, Block wallBanner) {
        // Only FACING is set; callers pass wall banner blocks, which carry that property.
        p.set(x, y, z, wallBanner.defaultBlockState()
                .setValue(net.minecraft.world.level.block.WallBannerBlock.FACING, faces));
    }

    /** Toilet with its back to the given side. */
    static void toilet(Plan p, int x, int y, int z, Direction back) {
        // Same back convention as cabinet.
        Furn.put(p, x, y, z, Kind.TOILET, back.getOpposite());
    }

    /** Bedside table beside a bed (back-to-wall), with a lamp on top. */
    static void nightstand(Plan p, int x, int y, int z) {
        // Unlike couch, the table lamp above goes in without checking that its cell is free.
        Furn.put(p, x, y, z, Kind.NIGHTSTAND, faceFromWall(p, x, y, z));
        Furn.lamp(p, x, y + 1, z, Kind.TABLE_LAMP, false);
    }

    static void sill(Plan p, int x, int y, int z, Direction back) {
        // back goes straight to the stair as its facing; the layouts use N for sills at z 3, under
        // upper windows in the z 4 front wall.
        p.set(x, y, z, Plan.stair(Blocks.SPRUCE_STAIRS, back, true)); // window sill
    }

    // === posters (wall banners) ===

    /** Wall banner colours used as posters. */
    static final Block[] POSTERS = {Blocks.RED_WALL_BANNER, Blocks.BLUE_WALL_BANNER,
            Blocks.BLACK_WALL_BANNER, Blocks.PURPLE_WALL_BANNER,
            Blocks.YELLOW_WALL_BANNER, Blocks.LIME_WALL_BANNER};

    /**
     * One of six banners, one rnd draw per call.
     */
    static Block posterColor(Plan p) { return POSTERS[p.rnd.nextInt(POSTERS.length)]; }

    /** Random two-digit house number sign on the porch wall. */
    static void houseNumber(Plan p, int x, int y, int z, Direction faces) {
        // 10 + nextInt(90) gives 10..99, always two digits.
        p.wallSign(x, y, z, Blocks.DARK_OAK_WALL_SIGN, faces, DyeColor.WHITE, false,
                String.valueOf(10 + p.rnd.nextInt(90)));
    }

    // === colonial ===============================================================
    /** Two-storey colonial with a front porch, fireplace, kitchen, two bedrooms and a bathroom. */
    static void colonial(Plan p, Pal c) { colonial(p, c, false); }

    /**
     * When sidney is true: pink bed and carpet in the west bedroom, vines instead of the two west
     * front shutters, a porch swing instead of the bench, a phone on the desk instead of a candle,
     * and a standing sign; everything else is shared.
     */
    static void colonial(Plan p, Pal c, boolean sidney) {
        // front fence with a gap at the path
        for (int x = 0; x <= 14; x++)
            if (x < 6 || x > 8) p.set(x, 0, 0, c.fence);
        // Path stone in the fence gap at x 7, in line with the front door.
        p.set(7, -1, 0, Blocks.SMOOTH_STONE);
        mailbox(p, 5, 0);
        // Main block x 1..13, z 4..12, two storeys; the porch takes z 1..3 in front and the fence
        // row z 0.
        shell(p, c, 1, 4, 13, 12, 2);
        window(p, 10, 1, 4);
        window(p, 11, 1, 4);
        for (int x : new int[]{3, 4, 11, 12}) window(p, x, 6, 4);
        for (int x : new int[]{3, 4}) { window(p, x, 1, 12); window(p, x, 6, 12); }
        p.set(11, 7, 12, PANE);
        // West wall x 1 gets windows on both floors; the east wall x 13 gets them upstairs here
        // and one on the ground floor at z 8 below.
        for (int z : new int[]{6, 7}) { window(p, 1, 1, z); window(p, 1, 6, z); window(p, 13, 6, z); }
        window(p, 13, 1, 8);
        // bay window
        p.fill(2, 0, 3, 4, 0, 3, c.trim);
        // Bay juts out to z 3 in front of the living room: trim base at y 0, panes at y 1..2, slab
        // cap at y 3.
        p.fill(2, 1, 3, 4, 2, 3, PANE);
        p.fill(2, 3, 3, 4, 3, 3, Plan.slab(c.roofSlab, false));
        // Clears the front-wall cells behind the bay so it opens into the room; this has to follow
        // shell, whose wall would otherwise stay.
        p.air(2, 1, 4, 4, 2, 4);
        // Top slabs in the wall line at floor level carry the floor out into the bay.
        p.fill(2, 0, 4, 4, 0, 4, Plan.slab(Blocks.SPRUCE_SLAB, true));
        for (int x : new int[]{3, 4, 11, 12}) sill(p, x, 5, 3, N);
        // Shutters at x 2, 5, 10 and 13 flank the upper window pairs x 3..4 and 11..12; with
        // sidney only x 10 and 13 get them.
        for (int x : new int[]{2, 5, 10, 13})
            if (!sidney || x > 5) { p.shutter(x, 6, 3, c.shutter, N); p.shutter(x, 7, 3, c.shutter, N); }
        if (sidney) { // vines in place of the west shutters
            // SOUTH true attaches the vine to the face on its south side, the z 4 front wall.
            BlockState vine = Blocks.VINE.defaultBlockState().setValue(VineBlock.SOUTH, true);
            for (int x : new int[]{2, 5})
                for (int y = 5; y <= 8; y++) p.set(x, y, 3, vine);
        }
        // Front door at x 7 with a pane above it and panes at y 1 on either side.
        p.door(7, 0, 4, c.door, S);
        p.set(7, 2, 4, PANE);
        p.set(6, 1, 4, PANE);
        p.set(8, 1, 4, PANE);
        // Doormat on the porch in front of the door.
        p.set(7, 0, 3, Blocks.BROWN_CARPET);
        houseNumber(p, 9, 2, 3, N);
        // Back door through the rear wall at z 12.
        p.door(12, 0, 12, c.door, N);
        // front porch: deck, roof, posts and railing
        p.fill(1, -1, 1, 13, -1, 3, Blocks.SPRUCE_PLANKS);
        // Porch roof at y 4 across x 0..14, one block wider than the house each side: a
        // south-facing stair on the outer row z 1, top slabs over z 2..3.
        for (int x = 0; x <= 14; x++) {
            p.set(x, 4, 1, Plan.stair(c.roofStair, S, false));
            p.set(x, 4, 2, Plan.slab(c.roofSlab, true));
            p.set(x, 4, 3, Plan.slab(c.roofSlab, true));
        }
        // Posts at x 1, 4, 10 and 13 plus the railing list below leave x 6..8 open for the path.
        for (int x : new int[]{1, 4, 10, 13})
            for (int y = 0; y <= 3; y++) p.set(x, y, 1, c.fence);
        for (int x : new int[]{2, 3, 5, 9, 11, 12}) p.set(x, 0, 1, c.fence);
        p.lantern(5, 3, 2, true);
        p.lantern(9, 3, 2, true);
        // Swing at x 11..12: chains at y 2..3 under the porch roof and a bottom slab seat at y 1.
        if (sidney) { // porch swing hung from chains
            for (int x : new int[]{11, 12}) {
                p.set(x, 3, 2, Blocks.CHAIN);
                p.set(x, 2, 2, Blocks.CHAIN);
                p.slab(x, 1, 2, Blocks.SPRUCE_SLAB, false);
            }
        } else {
            p.bench(11, 0, 3, Blocks.SPRUCE_STAIRS, N, 2, E);
        }
        // chimney and fireplace
        for (int y = 0; y <= 15; y++) p.set(0, y, 9, Blocks.BRICKS);
        // Chimney column at x 0, z 9, outside the west wall, from y -1 up to y 15.
        p.set(0, -1, 9, Blocks.BRICKS);
        // The hearth campfire is lit in every season but spring.
        p.set(1, 0, 9, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, !p.spring));
        // Bricks above the fire fill the wall cell at x 1 up to y 3.
        for (int y = 1; y <= 3; y++) p.set(1, y, 9, Blocks.BRICKS);
        // Brick cheeks at z 8 and 10 flank the fire, with brick hearth tiles at y -1 one cell into
        // the room.
        for (int z : new int[]{8, 10}) {
            p.set(1, 0, z, Blocks.BRICKS);
            p.set(1, 1, z, Blocks.BRICKS);
            p.set(2, -1, z, Blocks.BRICKS);
        }
        p.set(2, -1, 9, Blocks.BRICKS);
        // Mantel of brick stairs at y 2 across z 8..10, one cell in front of the fireplace wall.
        for (int z = 8; z <= 10; z++) p.set(2, 2, z, Plan.stair(Blocks.BRICK_STAIRS, W, true)); // mantel
        // Three candles in one block on the mantel.
        p.set(2, 3, 9, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3));
        // Sits directly on top of the column, whose last brick is at y 15.
        if (p.winter) p.set(0, 16, 9, Blocks.CAMPFIRE); // chimney smoke
        // living room
        couch(p, 5, 0, 8, W, 3, S, Blocks.DARK_OAK_STAIRS, Blocks.SPRUCE_TRAPDOOR);
        // Coffee table at x 3 between the couch at x 5 and the fireplace, turned toward the couch.
        Furn.put(p, 3, 0, 9, Kind.COFFEE_TABLE, E);
        p.fill(4, 0, 8, 4, 0, 10, c.carpet);
        p.set(3, 0, 8, c.carpet);
        p.set(3, 0, 10, c.carpet);
        tvSet(p, 2, 0, 11, E, E);
        Furn.put(p, 4, 0, 11, Kind.ARMCHAIR, N);
        p.set(2, 0, 6, Blocks.BOOKSHELF);
        p.set(2, 0, 7, Blocks.BOOKSHELF);
        p.set(2, 1, 6, pot(p));
        floorLamp(p, 6, 0, 5);
        p.lantern(4, 3, 8, true);
        p.set(7, 0, 5, c.carpet);
        p.set(7, 0, 6, c.carpet);
        // staircase and the wall beside it
        for (int i = 0; i <= 4; i++) p.stair(8, i, 6 + i, Blocks.SPRUCE_STAIRS, S);
        // Opens the upper floor over z 7..9 so the flight at x 8 climbs from (8,0,6) to (8,4,10)
        // through the hole.
        p.air(8, 4, 7, 8, 4, 9);
        // Partition at x 9 beside the stairs, built from the palette floor block.
        for (int y = 0; y <= 3; y++)
            for (int z = 5; z <= 8; z++) p.set(9, y, z, c.floor);
        // kitchen and dining table
        fridge(p, 12, 0, 5, W);
        // Kitchen run on the east wall x 12 over z 5..10; the cabinets take E as their back, so
        // they face west like the fridge and stove.
        cabinet(p, 12, 0, 6, E);
        smoker(p, 12, 0, 7, W);
        sink(p, 12, 0, 8);
        cabinet(p, 12, 0, 9, E);
        cabinet(p, 12, 0, 10, E);
        Furn.put(p, 12, 1, 9, Kind.MICROWAVE, W);
        // Wall cabinets at y 2 over z 6, 9 and 10; at z 9 the microwave sits between counter and
        // cabinet.
        for (int z : new int[]{6, 9, 10}) wallCabinet(p, 12, 2, z, E, Blocks.SPRUCE_TRAPDOOR);
        p.set(12, 1, 10, pot(p));
        wallPhone(p, 10, 1, 6, E);
        // Table at (10,0,10) with chairs north, south and east of it, each facing the table.
        p.table(10, 0, 10, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        chair(p, 10, 0, 9, S);
        chair(p, 10, 0, 11, N);
        chair(p, 11, 0, 10, W);
        p.lantern(11, 3, 7, true);
        // upstairs room walls and doors
        for (int y = 5; y <= 8; y++) {
            for (int z = 5; z <= 11; z++) {
                p.set(7, y, z, c.floor);
                p.set(10, y, z, c.floor);
            }
            p.set(11, y, 9, c.floor);
            p.set(12, y, 9, c.floor);
        }
        // Doors go through the partitions just built, so they must come after that loop.
        p.door(7, 5, 10, Blocks.OAK_DOOR, E);
        p.door(10, 5, 6, Blocks.OAK_DOOR, E);
        p.door(10, 5, 10, Blocks.OAK_DOOR, E);
        // Fence on the landing at the north end of the stair opening.
        p.set(8, 5, 6, Blocks.SPRUCE_FENCE);
        p.lantern(9, 8, 8, true);
        // west bedroom
        p.bed(2, 5, 6, N, sidney ? Blocks.PINK_BED : c.bed);
        nightstand(p, 3, 5, 5);
        Furn.put(p, 5, 5, 5, Kind.DESK, S);
        chair(p, 5, 5, 6, N);
        if (sidney) phone(p, 5, 6, 5);
        else p.set(5, 6, 5, Blocks.CANDLE);
        wardrobe(p, 2, 5, 10, E);
        p.set(3, 5, 11, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, N));
        // Rug at y 5 over x 3..5, z 7..9 in the west bedroom.
        p.fill(3, 5, 7, 5, 5, 9, sidney ? Blocks.PINK_CARPET : c.carpet);
        // Posters at y 7 on the west wall and against the x 7 partition; each draws its own
        // colour.
        poster(p, 2, 7, 8, E, posterColor(p));
        poster(p, 6, 7, 7, W, posterColor(p));
        p.set(6, 5, 5, Blocks.BOOKSHELF);
        p.lantern(4, 8, 8, true);
        // east bedroom
        p.bed(11, 5, 6, E, c.bed);
        p.bed(11, 5, 7, E, c.bed);
        nightstand(p, 12, 5, 5);
        nightstand(p, 12, 5, 8);
        p.set(11, 5, 5, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, E));
        p.lantern(11, 8, 6, true);
        // bathroom
        toilet(p, 12, 5, 11, E);
        // Bathroom sink placed right after the toilet beside it.
        sink(p, 11, 5, 11);
        Furn.put(p, 12, 5, 10, Kind.WASHING_MACHINE, W);
        Furn.put(p, 11, 5, 10, Kind.TRASH_CAN, S);
        // White concrete replaces the upper floor under the bathroom at y 4.
        p.fill(11, 4, 10, 12, 4, 11, Blocks.WHITE_CONCRETE);
        p.lantern(11, 8, 10, true);
        // Roof goes on after the upstairs work; its west eave at x 0 covers the chimney, rebuilt
        // further down.
        gableRoof(p, c, 1, 13, 3, 13, 9);
        // dormer over the front door
        p.set(6, 10, 4, c.wall);
        // Dormer cheeks at x 6 and 8, y 10..11, over z 4..5, cut into the south roof slope.
        p.set(6, 11, 4, c.wall);
        p.set(8, 10, 4, c.wall);
        p.set(8, 11, 4, c.wall);
        // Dormer window in the front face at z 4.
        p.set(7, 10, 4, PANE);
        p.set(7, 11, 4, PANE);
        p.set(6, 10, 5, c.wall);
        p.set(6, 11, 5, c.wall);
        p.set(8, 10, 5, c.wall);
        p.set(8, 11, 5, c.wall);
        // Clears the two cells behind the dormer window, including the roof stair at y 11, z 5, so
        // the dormer opens into the attic.
        p.air(7, 10, 5, 7, 11, 5);
        // Cap of top slabs at y 12, one block wider than the cheeks on each side; winter uses
        // quartz like the roof.
        p.fill(5, 12, 4, 9, 12, 5, Plan.slab(p.winter ? Blocks.SMOOTH_QUARTZ_SLAB : c.roofSlab, true));
        // Rebuilds the chimney through the roof: the north-facing eave stair for k 4 lands on
        // (0,13,9) and would otherwise break the column.
        for (int y = 9; y <= 15; y++) p.set(0, y, 9, Blocks.BRICKS);
        // Gable windows at y 11, z 8, inside the wall triangle the roof filled at that height.
        p.set(1, 11, 8, PANE);
        p.set(13, 11, 8, PANE);
        // seasonal porch dressing
        if (p.spring) {
            // Spring puts a potted plant on the porch railing at y 1 at x 2, 3, 11 and 12.
            for (int x : new int[]{2, 3, 11, 12}) p.set(x, 1, 1, pot(p));
        } else if (p.autumn) {
            // Autumn pumpkins on the railing at y 1, the carved one facing north.
            p.set(3, 1, 1, Blocks.PUMPKIN);
            p.set(11, 1, 1, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, N));
            p.set(13, 0, 0, Blocks.HAY_BLOCK);
        }
        // Winter adds three lanterns at y 3 along the porch front.
        if (p.winter) {
            p.lantern(3, 3, 1, true);
            p.lantern(7, 3, 1, true);
            p.lantern(11, 3, 1, true);
        }
        // One coin flip picks a vegetable bed or a tree, both at z 14 behind the back wall.
        if (p.rnd.nextBoolean()) garden(p, 3, 14, 7, 14);
        else p.tree(10, 14, 4, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        bush(p, 14, 2);
        bush(p, 0, 2);
        flowers(p, 14, 3);
        if (sidney)
            p.standSign(13, 0, 0, Blocks.OAK_SIGN, 8, DyeColor.BLACK, false, "Прескотт", "Prescott");
        // Adults by the fireplace and in the kitchen; the possible kid upstairs in the west
        // bedroom.
        family(p, new int[]{4, 0, 9}, new int[]{11, 0, 7}, new int[]{4, 5, 8});
    }

    // === ranch ==================================================================
    /** Single-storey ranch: living room and kitchen in front, bedrooms and bathroom behind. */
    static void ranch(Plan p, Pal c) {
        // Single storey: walls y 0..3, no trim band, ceiling plate at y 4.
        shell(p, c, 1, 4, 13, 12, 1);
        // inner walls between the front rooms and the back rooms
        for (int y = 0; y <= 3; y++) {
            // A wall at z 9 across the house plus stubs at x 6 and 9 over z 10..11 split the back
            // into three rooms: x 2..5, 7..8 and 10..12.
            for (int x = 2; x <= 12; x++) p.set(x, y, 9, c.floor);
            p.set(6, y, 10, c.floor);
            p.set(6, y, 11, c.floor);
            p.set(9, y, 10, c.floor);
            p.set(9, y, 11, c.floor);
        }
        // One door per back room, cut into the z 9 wall after it exists.
        p.door(4, 0, 9, Blocks.OAK_DOOR, S);
        p.door(7, 0, 9, Blocks.OAK_DOOR, S);
        p.door(11, 0, 9, Blocks.OAK_DOOR, S);
        // Four-wide, two-high picture window in the front wall at x 2..5.
        p.fill(2, 1, 4, 5, 2, 4, PANE); // picture window
        for (int x : new int[]{10, 11}) window(p, x, 1, 4);
        for (int x : new int[]{3, 11}) window(p, x, 1, 12);
        window(p, 13, 1, 6);
        window(p, 1, 1, 6);
        // Shutters at z 3, one block in front of the wall: x 1 and 6 flank the picture window, x 9
        // and 12 the window pair.
        p.shutter(1, 1, 3, c.shutter, N);
        p.shutter(1, 2, 3, c.shutter, N);
        p.shutter(6, 1, 3, c.shutter, N);
        p.shutter(6, 2, 3, c.shutter, N);
        p.shutter(9, 1, 3, c.shutter, N);
        p.shutter(9, 2, 3, c.shutter, N);
        p.shutter(12, 1, 3, c.shutter, N);
        p.shutter(12, 2, 3, c.shutter, N);
        p.door(7, 0, 4, c.door, S);
        p.set(7, 2, 4, PANE);
        // front path and porch canopy
        p.fill(6, -1, 1, 8, -1, 3, Blocks.SMOOTH_STONE);
        // Path carries on into z 0, the street edge.
        p.fill(6, -1, 0, 8, -1, 0, Blocks.SMOOTH_STONE);
        // Canopy posts at x 6 and 8 on z 2, either side of the door at x 7.
        for (int y = 0; y <= 2; y++) {
            p.set(6, y, 2, c.fence);
            p.set(8, y, 2, c.fence);
        }
        // Top-slab canopy at y 3 over z 2..3.
        p.fill(5, 3, 2, 9, 3, 3, Plan.slab(c.roofSlab, true));
        p.lantern(7, 2, 3, true);
        p.set(7, 0, 3, Blocks.BROWN_CARPET);
        houseNumber(p, 9, 2, 3, N);
        // chimney and fireplace
        for (int y = 0; y <= 9; y++) p.set(0, y, 7, Blocks.COBBLESTONE);
        // Fireplace in the west wall at z 7 under a cobblestone column at x 0 that reaches y 9;
        // the fire is lit except in spring.
        p.set(1, 0, 7, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, !p.spring));
        p.set(1, 1, 7, Blocks.COBBLESTONE);
        p.set(1, 0, 6, Blocks.COBBLESTONE);
        p.set(1, 0, 8, Blocks.COBBLESTONE);
        // Mantel stair at y 2, one cell in front of the fireplace.
        p.set(2, 2, 7, Plan.stair(Blocks.COBBLESTONE_STAIRS, W, true));
        // Directly above the column top at y 9.
        if (p.winter) p.set(0, 10, 7, Blocks.CAMPFIRE); // chimney smoke
        // living room
        couch(p, 5, 0, 6, W, 2, S, Blocks.DARK_OAK_STAIRS, Blocks.SPRUCE_TRAPDOOR);
        // Rug between the couch at x 5 and the TV wall.
        p.fill(3, 0, 6, 4, 0, 7, c.carpet);
        // Same-axis case as in colonial, so the VCR search tries (2,0,6), south of the stand,
        // first.
        tvSet(p, 2, 0, 5, E, E);
        p.set(2, 0, 8, Blocks.BOOKSHELF);
        // Second floor lamp; couch already tried a lamp at (5,0,5) and a nightstand at (5,0,8).
        floorLamp(p, 6, 0, 8);
        p.lantern(4, 3, 6, true);
        // kitchen with a breakfast counter
        fridge(p, 12, 0, 5, W);
        // The first four kitchen pieces repeat colonial's run on the east wall.
        cabinet(p, 12, 0, 6, E);
        smoker(p, 12, 0, 7, W);
        sink(p, 12, 0, 8);
        wallCabinet(p, 12, 2, 6, E, Blocks.SPRUCE_TRAPDOOR);
        wallCabinet(p, 12, 2, 7, E, Blocks.SPRUCE_TRAPDOOR);
        // Breakfast counter at x 9 with its back to the west, where bar stools at x 8 face it.
        cabinet(p, 9, 0, 6, W);
        cabinet(p, 9, 0, 7, W);
        p.set(9, 1, 7, Blocks.CAKE);
        Furn.put(p, 8, 0, 6, Kind.BAR_STOOL, E);
        Furn.put(p, 8, 0, 7, Kind.BAR_STOOL, E);
        Furn.put(p, 12, 1, 6, Kind.MICROWAVE, W);
        // Phone on the kitchen side of the z 9 wall, facing north.
        wallPhone(p, 10, 1, 8, N);
        p.lantern(10, 3, 6, true);
        // main bedroom
        p.bed(3, 0, 10, S, c.bed);
        // Two single beds at x 3 and 4 side by side, nightstands at x 2 and 5.
        p.bed(4, 0, 10, S, c.bed);
        nightstand(p, 2, 0, 11);
        nightstand(p, 5, 0, 11);
        p.lantern(4, 3, 10, true);
        // bathroom
        toilet(p, 8, 0, 11, S);
        // Sink after the toilet, in the x 7..8 room.
        sink(p, 7, 0, 11);
        p.lantern(7, 3, 10, true);
        // kid's room
        p.bed(12, 0, 10, S, c.bed);
        // Desk against the back wall with a lamp on top; the chair in front faces it.
        Furn.put(p, 10, 0, 11, Kind.DESK, N);
        Furn.lamp(p, 10, 1, 11, Kind.TABLE_LAMP, false);
        chair(p, 10, 0, 10, S);
        // Poster on the back wall at y 2.
        poster(p, 12, 2, 11, N, posterColor(p));
        p.lantern(11, 3, 10, true);
        // Back door from the main bedroom out to the patio.
        p.door(4, 0, 12, Blocks.DARK_OAK_DOOR, N);
        // Roof starts on the y 4 plate; depth 11 again puts the ridge block at y 9, z 8.
        gableRoof(p, c, 1, 13, 3, 13, 4);
        // Rebuilds the chimney: the eave stair for k 4 lands on (0,8,7), and the loop restores y
        // 4..9.
        for (int y = 4; y <= 9; y++) p.set(0, y, 7, Blocks.COBBLESTONE);
        // front yard
        for (int x : new int[]{2, 3, 4, 10, 11, 12}) bush(p, x, 2);
        // Flowers at x 5 and 9 sit between the bush groups, either side of the path.
        flowers(p, 5, 2);
        flowers(p, 9, 2);
        mailbox(p, 2, 0);
        p.lamp(12, 0, 0, Blocks.DARK_OAK_FENCE, 2);
        // back patio
        p.fill(3, -1, 13, 6, -1, 14, Blocks.SMOOTH_STONE);
        // Patio at z 13..14 behind the house, table and one chair.
        p.table(5, 0, 14, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        chair(p, 4, 0, 14, E);
        // Coin flip: vegetable bed or birch tree east of the patio.
        if (p.rnd.nextBoolean()) garden(p, 9, 14, 12, 14);
        else p.tree(11, 14, 4, Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES);
        // Second adult in the kitchen; the possible kid in the east back room.
        family(p, new int[]{3, 0, 7}, new int[]{11, 0, 7}, new int[]{11, 0, 11});
    }

    // === with-garage ============================================================
    /** Two-storey house with an attached garage on its east side. */
    static void withGarage(Plan p, Pal c) {
        // garage
        p.fill(8, -1, 4, 13, -1, 12, Blocks.STONE_BRICKS);
        // The garage spans the house's z range and is built first; its west wall at x 8 becomes
        // the house's east wall when shell rewrites that plane.
        p.fill(9, -1, 5, 12, -1, 11, Blocks.SMOOTH_STONE);
        // Garage walls y 0..3 around x 8..13, z 4..12, cleared inside on the next line.
        p.walls(8, 0, 4, 13, 3, 12, c.wall);
        p.air(9, 0, 5, 12, 3, 11);
        // Flat roof of bottom slabs at y 4.
        p.fill(8, 4, 4, 13, 4, 12, Plan.slab(c.roofSlab, false));
        // Door panel across x 9..12 of the front wall: concrete at y 0..1, panes at y 2.
        p.fill(9, 0, 4, 12, 1, 4, Blocks.WHITE_CONCRETE); // garage door
        p.fill(9, 2, 4, 12, 2, 4, Blocks.GLASS_PANE);
        // Driveway from the street edge z 0 up to the garage door.
        p.fill(9, -1, 0, 12, -1, 3, Blocks.LIGHT_GRAY_CONCRETE); // driveway
        p.fill(10, 5, 4, 11, 6, 4, Blocks.WHITE_CONCRETE);
        p.set(10, 5, 3, Blocks.IRON_BARS);
        p.set(11, 5, 3, Blocks.IRON_BARS);
        // Workbench row along the back at z 11.
        p.set(9, 0, 11, Blocks.CRAFTING_TABLE);
        p.set(10, 0, 11, Blocks.SMITHING_TABLE);
        p.set(11, 0, 11, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, N));
        Furn.put(p, 12, 0, 10, Kind.WASHING_MACHINE, W);
        Furn.put(p, 12, 0, 9, Kind.WASHING_MACHINE, W);
        Furn.put(p, 12, 0, 11, Kind.TRASH_CAN, W);
        // Shelf of top slabs at y 2 over the workbench row.
        for (int x = 9; x <= 11; x++) p.slab(x, 2, 11, Blocks.SPRUCE_SLAB, true); // shelf
        p.set(9, 3, 11, Blocks.DECORATED_POT);
        p.lantern(10, 3, 8, true);
        // house
        shell(p, c, 1, 4, 8, 12, 2);
        // Front door at x 4 with a pane above.
        p.door(4, 0, 4, c.door, S);
        p.set(4, 2, 4, PANE);
        // Side door through the shared x 8 wall into the garage, placed after shell has rebuilt
        // that wall.
        p.door(8, 0, 10, Blocks.SPRUCE_DOOR, E);
        p.door(6, 0, 12, c.door, N);
        for (int x : new int[]{2, 6, 7}) window(p, x, 1, 4);
        // Upper windows front and back at x 2, 3, 6 and 7, with sills on the front.
        for (int x : new int[]{2, 3, 6, 7}) {
            window(p, x, 6, 4);
            sill(p, x, 5, 3, N);
            window(p, x, 6, 12);
        }
        window(p, 3, 1, 12);
        window(p, 1, 1, 7);
        window(p, 1, 6, 7);
        window(p, 1, 6, 8);
        // Shutters at x 1, 4, 5 and 8 flank both upstairs front window pairs.
        p.shutter(1, 6, 3, c.shutter, N);
        p.shutter(1, 7, 3, c.shutter, N);
        p.shutter(4, 6, 3, c.shutter, N);
        p.shutter(4, 7, 3, c.shutter, N);
        p.shutter(5, 6, 3, c.shutter, N);
        p.shutter(5, 7, 3, c.shutter, N);
        p.shutter(8, 6, 3, c.shutter, N);
        p.shutter(8, 7, 3, c.shutter, N);
        // front path and door canopy
        p.fill(3, -1, 0, 5, -1, 3, Blocks.SMOOTH_STONE);
        // Door canopy at y 4 on z 3, level with the trim band.
        p.fill(3, 4, 3, 5, 4, 3, Plan.slab(c.roofSlab, false));
        p.lantern(4, 3, 3, true);
        p.set(4, 0, 3, Blocks.BROWN_CARPET);
        houseNumber(p, 5, 2, 3, N);
        // living room
        couch(p, 2, 0, 6, E, 2, S, Blocks.DARK_OAK_STAIRS, Blocks.SPRUCE_TRAPDOOR);
        // W and S lie on different axes, so the VCR search tries south of the stand, (6,0,7),
        // first.
        tvSet(p, 6, 0, 6, S, W);
        p.set(3, 0, 6, c.carpet);
        p.set(4, 0, 6, c.carpet);
        p.set(3, 0, 7, c.carpet);
        p.set(4, 0, 7, c.carpet);
        floorLamp(p, 3, 0, 5);
        // kitchen and dining table
        fridge(p, 7, 0, 9, W);
        // East side: fridge, cabinet and sink; west wall x 2: stove, cabinet, microwave and wall
        // cabinets, facing east.
        cabinet(p, 7, 0, 8, E);
        sink(p, 7, 0, 11);
        smoker(p, 2, 0, 9, E);
        cabinet(p, 2, 0, 10, W);
        Furn.put(p, 2, 1, 10, Kind.MICROWAVE, E);
        wallCabinet(p, 2, 2, 9, W, Blocks.SPRUCE_TRAPDOOR);
        wallCabinet(p, 2, 2, 10, W, Blocks.SPRUCE_TRAPDOOR);
        // Phone at y 1 above the cabinet at (7,0,8), facing west.
        wallPhone(p, 7, 1, 8, W);
        // Table at (4,0,9) with chairs north and east of it.
        p.table(4, 0, 9, Blocks.OAK_FENCE, Blocks.OAK_PRESSURE_PLATE);
        chair(p, 4, 0, 8, S);
        chair(p, 5, 0, 9, W);
        p.lantern(4, 3, 6, true);
        p.lantern(4, 3, 10, true);
        // stairs along the back wall, landing rail
        for (int i = 0; i <= 4; i++) p.stair(2 + i, i, 11, Blocks.SPRUCE_STAIRS, E);
        // Stairs climb east along the back wall from (2,0,11) to (6,4,11); the upper floor is
        // opened over x 3..5.
        p.air(3, 4, 11, 5, 4, 11);
        // Landing rail at y 5 on the north edge of the opening, plus a post at its west end.
        for (int x = 3; x <= 5; x++) p.set(x, 5, 10, Blocks.SPRUCE_FENCE);
        p.set(2, 5, 11, Blocks.SPRUCE_FENCE);
        // upstairs wall between the bedrooms
        for (int y = 5; y <= 8; y++)
            for (int z = 5; z <= 9; z++) p.set(5, y, z, c.floor);
        // Door in the x 5 partition, which spans z 5..9 and leaves z 10..11 open above the stairs.
        p.door(5, 5, 8, Blocks.OAK_DOOR, W);
        // west bedroom
        p.bed(2, 5, 6, N, c.bed);
        nightstand(p, 3, 5, 5);
        wardrobe(p, 2, 5, 9, E);
        poster(p, 2, 7, 8, E, posterColor(p));
        // east bedroom and bathroom
        p.bed(6, 5, 6, N, c.bed);
        // Second bed beside the first in the east room.
        p.bed(7, 5, 6, N, c.bed);
        nightstand(p, 6, 5, 8);
        p.set(7, 5, 9, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, W));
        // Bathroom corner by the back wall at x 7: toilet, then sink.
        toilet(p, 7, 5, 11, E);
        sink(p, 7, 5, 10);
        p.lantern(3, 8, 7, true);
        p.lantern(6, 8, 7, true);
        p.lantern(5, 8, 11, true);
        // Roof spans only the house, x 1..8; the garage keeps its flat roof.
        gableRoof(p, c, 1, 8, 3, 13, 9);
        // yard
        bush(p, 1, 2);
        // Bushes and flowers along z 2 on both sides of the path x 3..5.
        bush(p, 2, 2);
        bush(p, 6, 2);
        flowers(p, 7, 2);
        // Mailbox beside the driveway.
        mailbox(p, 13, 1);
        if (p.rnd.nextBoolean()) garden(p, 3, 14, 6, 14);
        else p.tree(11, 14, 4, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // One adult downstairs by the couch, the other and the possible kid upstairs.
        family(p, new int[]{3, 0, 6}, new int[]{6, 5, 7}, new int[]{3, 5, 7});
    }

    // === named houses ===========================================================
    static void sidney(Plan p) { colonial(p, PAL[0], true); }

    /**
     * Fixed-palette house: shell x 1..13, z 3..10, two storeys, with three residents set directly
     * and no random kid.
     */
    static void casey(Plan p) {
        // frame is also the palette's corner block, so shell's corner columns already use it.
        Block wall = Blocks.STRIPPED_BIRCH_WOOD, frame = Blocks.DARK_OAK_LOG;
        // Palette built in place; its trim, dark oak planks, forms the y 4 band and the ceiling
        // plate edge.
        Pal roof = new Pal(wall, frame, Blocks.DARK_OAK_PLANKS, Blocks.DEEPSLATE_TILE_STAIRS,
                Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES, Blocks.DARK_OAK_DOOR,
                Blocks.DARK_OAK_TRAPDOOR, Blocks.OAK_PLANKS, Blocks.DARK_OAK_FENCE,
                Blocks.WHITE_BED, Blocks.WHITE_CARPET);
        // Footprint starts at z 3, one row further forward than the palette houses.
        shell(p, roof, 1, 3, 13, 10, 2);
        // dark-oak timber frame over the birch cladding
        for (int x : new int[]{1, 4, 10, 13})
            for (int y = 0; y <= 8; y++) { p.set(x, y, 3, frame); p.set(x, y, 10, frame); }
        // Glazed bays between frame columns; x 7 is left out for the front door, and the columns x
        // 1, 4, 10 and 13 stay solid.
        for (int x : new int[]{2, 3, 5, 6, 8, 9, 11, 12}) {
            p.fill(x, 0, 3, x, 2, 3, PANE); // full-height ground-floor panes
            window(p, x, 6, 3);
            window(p, x, 6, 10);
            // Back panes stop at x 9, so x 11 keeps its wall for the back door.
            if (x <= 9) p.fill(x, 0, 10, x, 2, 10, PANE); // back wall panes
        }
        // Side windows at z 5..8: west wall on the ground floor, east wall upstairs.
        for (int z : new int[]{5, 6, 7, 8}) { window(p, 1, 1, z); window(p, 13, 6, z); }
        p.door(7, 0, 3, Blocks.DARK_OAK_DOOR, S);
        p.door(11, 0, 10, Blocks.DARK_OAK_DOOR, N); // back door onto the patio
        // lounge: couch, rug, coffee table and tv set
        couch(p, 2, 0, 5, E, 3, S, Blocks.BIRCH_STAIRS, Blocks.BIRCH_TRAPDOOR);
        // White rug over x 3..4, z 5..8, between the couch at x 2 and the TV at x 5.
        p.fill(3, 0, 5, 4, 0, 8, Blocks.WHITE_CARPET);
        // W and S lie on different axes, so the VCR search tries (5,0,7) first.
        tvSet(p, 5, 0, 6, S, W);
        p.set(3, 0, 6, Blocks.WHITE_CARPET);
        Furn.put(p, 4, 0, 6, Kind.COFFEE_TABLE, W); // between couch and tv
        floorLamp(p, 5, 0, 9);
        p.set(6, 0, 9, Blocks.POTTED_FERN); // and a plant for the corner
        // kitchen: cabinets with a phone on the counter, stove, sink, fridge
        cabinet(p, 9, 0, 6, N);
        // Kitchen block at x 9..11; back N means these cabinets face south.
        cabinet(p, 10, 0, 6, N);
        // Default-state phone sitting on the counter.
        phone(p, 10, 1, 6);
        smoker(p, 9, 0, 8, N);
        p.set(9, 1, 8, Blocks.HEAVY_WEIGHTED_PRESSURE_PLATE);
        sink(p, 10, 0, 8);
        // fridge takes its front, not its back, so N here faces north, unlike cabinet(..., N).
        fridge(p, 11, 0, 8, N);
        // Furn.put takes the facing itself, so these two face north into the room.
        Furn.put(p, 9, 0, 9, Kind.KITCHEN_CABINET, N);
        Furn.put(p, 10, 0, 9, Kind.KITCHEN_CABINET, N);
        p.set(9, 1, 9, Blocks.CAKE);
        // dining nook: fence table, chairs, lanterns
        p.table(8, 0, 6, Blocks.DARK_OAK_FENCE, Blocks.DARK_OAK_PRESSURE_PLATE);
        // Table at (8,0,6) with chairs north and south of it, facing it.
        chair(p, 8, 0, 5, S);
        chair(p, 8, 0, 7, N);
        p.lantern(4, 3, 6, true);
        p.lantern(9, 3, 5, true);
        // stairs at the kitchen wall up to two bedrooms
        for (int i = 0; i <= 4; i++)
            p.stair(12, i, 9 - i, Blocks.DARK_OAK_STAIRS, Direction.NORTH);
        // Stairs run north along x 12 from (12,0,9) to (12,4,5); the upper floor is opened over z
        // 6..8.
        p.air(12, 4, 6, 12, 4, 8);
        // Rail on x 11 beside the opening, with a post at the foot end (12,5,9).
        for (int z = 6; z <= 8; z++) p.set(11, 5, z, Blocks.DARK_OAK_FENCE); // landing rail
        p.set(12, 5, 9, Blocks.DARK_OAK_FENCE);
        // Covers only z 4..7, so z 8..9 stays open between the two bedrooms.
        p.fill(7, 5, 4, 7, 8, 7, Blocks.BIRCH_PLANKS); // wall between the bedrooms
        // west bedroom: beds, nightstands, poster, rug, wardrobe
        p.bed(3, 5, 5, N, Blocks.WHITE_BED);
        // Beds at x 3 and 6, nightstands at z 4 against the front wall.
        p.bed(6, 5, 5, N, Blocks.LIGHT_GRAY_BED);
        nightstand(p, 5, 5, 4);
        nightstand(p, 2, 5, 4);
        // Fixed pink banner, so this poster takes no rnd draw.
        poster(p, 2, 7, 6, E, Blocks.PINK_WALL_BANNER);
        p.fill(3, 5, 6, 5, 5, 7, Blocks.PINK_CARPET);
        wardrobe(p, 2, 5, 8, E);
        // east bedroom: two beds + bookshelves
        p.bed(9, 5, 5, N, Blocks.WHITE_BED);
        // Two beds side by side at x 9..10, bookshelves at x 8 and 11.
        p.bed(10, 5, 5, N, Blocks.WHITE_BED);
        p.set(8, 5, 4, Blocks.BOOKSHELF);
        p.set(11, 5, 4, Blocks.BOOKSHELF);
        p.lantern(4, 8, 6, true);
        p.lantern(9, 8, 7, true);
        // z 2..11 is an even depth: slabs at y 14 on z 6 and 7.
        gableRoof(p, roof, 1, 13, 2, 11, 9);
        // front path, lantern posts, flowers and the name sign
        p.fill(7, -1, 0, 7, -1, 2, Blocks.SMOOTH_STONE);
        // Lantern posts at x 5 and 9, either side of the path at x 7.
        for (int x : new int[]{5, 9}) {
            p.set(x, 0, 1, Blocks.DARK_OAK_FENCE);
            p.lantern(x, 1, 1, false);
        }
        flowers(p, 3, 1);
        flowers(p, 11, 1);
        p.standSign(13, 0, 1, Blocks.DARK_OAK_SIGN, 8, DyeColor.BLACK, false, "Беккер", "Becker");
        // back patio: table under a striped parasol, two chairs
        p.fill(1, -1, 11, 8, -1, 13, Blocks.SMOOTH_STONE);
        // Parasol pole three fences high at (4,12), under a canopy at y 3.
        p.set(4, 0, 12, Blocks.DARK_OAK_FENCE);
        p.set(4, 1, 12, Blocks.DARK_OAK_FENCE);
        p.set(4, 2, 12, Blocks.DARK_OAK_FENCE);
        // Canopy squares alternate by the parity of x + z: (3,11) sums to 14 and is red, (4,11)
        // white, the centre (4,12) red.
        for (int x = 3; x <= 5; x++)
            for (int z = 11; z <= 13; z++)
                p.set(x, 3, z, (x + z) % 2 == 0 ? Blocks.RED_WOOL : Blocks.WHITE_WOOL);
        // Chairs either side of the pole, facing it.
        chair(p, 3, 0, 12, E);
        chair(p, 5, 0, 12, W);
        // backyard tree: trunk, branch, leaf canopy and a swing below the branch
        for (int y = 0; y <= 5; y++) p.set(12, y, 13, Blocks.OAK_LOG);
        // Branch of X-axis logs at y 4, running west from the trunk to x 9.
        for (int x = 9; x <= 11; x++) p.set(x, 4, 13, Plan.log(Blocks.OAK_LOG, Direction.Axis.X));
        // Leaves where |dx| + |dz| + dy ≤ 4: at dy 0 the whole box x 10..14, z 11..14; at dy 1 all
        // but the two corners whose sum is 4; at dy 2 only cells with |dx| + |dz| ≤ 2, so the
        // crown tapers from y 5 to y 7.
        for (int dx = -2; dx <= 2; dx++) // canopy above the trunk
            for (int dz = -2; dz <= 1; dz++)
                for (int dy = 0; dy <= 2; dy++)
                    if (Math.abs(dx) + Math.abs(dz) + dy <= 4)
                        p.leaves(12 + dx, 5 + dy, 13 + dz, Blocks.OAK_LEAVES);
        p.leaves(9, 5, 13, Blocks.OAK_LEAVES); // leaves over the branch
        p.leaves(10, 5, 13, Blocks.OAK_LEAVES);
        // Swing at x 9..10: chains at y 2..3 hang from the branch at y 4, with a slab seat at y 1.
        for (int x : new int[]{9, 10}) {
            p.set(x, 3, 13, Blocks.CHAIN);
            p.set(x, 2, 13, Blocks.CHAIN);
            p.slab(x, 1, 13, Blocks.OAK_SLAB, false);
        }
        // Two residents downstairs and one upstairs.
        p.resident(4, 0, 6, false);
        p.resident(9, 0, 7, false);
        p.resident(4, 5, 6, false);
    }

    // === Stu's house ============================================================

    static void stu(Plan p) {
        // Own palette; trim and floor are both dark oak planks, so the y 4 band and plate edge
        // match the floors.
        Pal c = new Pal(Blocks.BIRCH_PLANKS, Blocks.STRIPPED_DARK_OAK_LOG, Blocks.DARK_OAK_PLANKS,
                Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILE_SLAB, Blocks.DEEPSLATE_TILES,
                Blocks.DARK_OAK_DOOR, Blocks.DARK_OAK_TRAPDOOR, Blocks.DARK_OAK_PLANKS,
                Blocks.DARK_OAK_FENCE, Blocks.BLACK_BED, Blocks.LIGHT_GRAY_CARPET);
        // wide two-storey house with dark timber trim
        shell(p, c, 4, 8, 22, 19, 2);
        // Double door at x 12..13; the two calls differ only in the last flag.
        p.door(12, 0, 8, c.door, S, false); // double front door
        p.door(13, 0, 8, c.door, S, true);

        p.door(20, 0, 19, c.door, N); // back door
        // Side door in the east wall at z 15 into the garage built further down.
        p.door(22, 0, 15, Blocks.SPRUCE_DOOR, E); // door into the garage
        // Front windows on both floors and back windows upstairs; at ground level the back gets
        // only x 6, 7, 9 and 10.
        for (int x : new int[]{6, 7, 9, 10, 15, 16, 18, 19}) {
            window(p, x, 1, 8);
            window(p, x, 6, 8);
            window(p, x, 6, 19);
            if (x < 14) window(p, x, 1, 19);
        }
        window(p, 12, 6, 8);
        window(p, 13, 6, 8);
        // Side windows at z 11, 12, 15 and 16: west wall on both floors, east wall upstairs only.
        for (int z : new int[]{11, 12, 15, 16}) {
            window(p, 4, 1, z);
            window(p, 4, 6, z);
            window(p, 22, 6, z);
        }
        // porch along the front and west side (slab roof over the porch)
        p.fill(1, -1, 5, 22, -1, 7, Blocks.SPRUCE_PLANKS);
        // The porch wraps round: z 5..7 across the front and x 1..3 down the west side to z 19.
        p.fill(1, -1, 8, 3, -1, 19, Blocks.SPRUCE_PLANKS);
        // Flat porch roof of bottom slabs at y 4 over both legs.
        p.fill(1, 4, 5, 22, 4, 7, Plan.slab(c.roofSlab, false));
        p.fill(1, 4, 8, 3, 4, 19, Plan.slab(c.roofSlab, false));
        // Full-height posts along the front at z 5 and down the side at x 1.
        for (int x : new int[]{1, 6, 11, 16, 22})
            for (int y = 0; y <= 3; y++) p.set(x, y, 5, c.fence);
        for (int z : new int[]{10, 15, 19})
            for (int y = 0; y <= 3; y++) p.set(1, y, z, c.fence);
        // The front railing gap at x 12..13 lines up with the double door; the side railing leaves
        // the same gap at z 12..13.
        for (int x = 1; x <= 22; x++) // porch railing
            if (x != 12 && x != 13) p.set(x, 0, 5, c.fence); // door gap
        for (int z = 5; z <= 19; z++) if (z != 12 && z != 13) p.set(1, 0, z, c.fence);
        // porch sofas
        sofa(p, 7, 0, 7, N, 2, E, Blocks.DARK_OAK_STAIRS);
        // Two porch sofas on z 7 facing north, starting at x 7 and x 17.
        sofa(p, 17, 0, 7, N, 2, E, Blocks.DARK_OAK_STAIRS);
        // jack-o'-lanterns on the railing and porch lights
        for (int x : new int[]{4, 9, 19}) p.set(x, 1, 5, Blocks.JACK_O_LANTERN);
        p.lantern(9, 3, 6, true);
        p.lantern(16, 3, 6, true);
        p.lantern(2, 3, 12, true);
        for (int z : new int[]{15, 16}) { // porch swing hung from chains
            p.set(2, 3, z, Blocks.CHAIN);
            p.set(2, 2, z, Blocks.CHAIN);
            p.slab(2, 1, z, Blocks.SPRUCE_SLAB, false);
        }
        // lounge: couch, sofa, coffee tables, rug and TVs
        couch(p, 5, 0, 10, E, 4, S, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_TRAPDOOR);
        // couch(5, 0, 10, E, 4, S) runs over z 10..13, with a lamp at (5,0,9) and its nightstand
        // at (5,0,14); this sofa then starts at (6,0,14) facing north.
        sofa(p, 6, 0, 14, N, 3, E, Blocks.DARK_OAK_STAIRS);
        // Two coffee tables at x 7 between the couch and the TVs.
        Furn.put(p, 7, 0, 11, Kind.COFFEE_TABLE, N);
        Furn.put(p, 7, 0, 12, Kind.COFFEE_TABLE, N);
        for (int z = 10; z <= 13; z++) { p.set(6, 0, z, c.carpet); p.set(8, 0, z, c.carpet); p.set(9, 0, z, c.carpet); }
        // Two sets side by side, both on channel 3, so each gets its own preset callback.
        for (int z = 11; z <= 12; z++) tv(p, 10, 0, z, W, 3); // tuned to channel 3
        p.set(10, 0, 10, Blocks.JUKEBOX);
        // VCR on its own stand
        Furn.put(p, 10, 0, 13, Kind.TV_STAND, W);
        // This VCR goes on its own stand, without tvSet's free-space search.
        vcr(p, 10, 1, 13, W);

        // kitchen: counters, stove, sink, phone and fridge
        cabinet(p, 17, 0, 11, N);
        // Counter row along z 11 backing north, so it faces south; the east-wall run at x 21
        // covers z 9..13.
        cabinet(p, 18, 0, 11, N);
        cabinet(p, 19, 0, 11, N);
        cabinet(p, 21, 0, 9, E);
        wallCabinet(p, 21, 2, 9, E, Blocks.DARK_OAK_TRAPDOOR);
        wallCabinet(p, 21, 2, 10, E, Blocks.DARK_OAK_TRAPDOOR);
        smoker(p, 21, 0, 10, W);
        sink(p, 21, 0, 11);
        cabinet(p, 21, 0, 12, E);
        // Default-state phone on the counter at (21,1,12).
        phone(p, 21, 1, 12);
        fridge(p, 21, 0, 13, W);
        // Second phone, on the inside of the front wall, facing south.
        wallPhone(p, 14, 1, 9, S);
        p.set(18, 1, 11, Blocks.CAKE);
        // dining tables and chairs
        p.table(16, 0, 15, Blocks.DARK_OAK_FENCE, Blocks.DARK_OAK_PRESSURE_PLATE);
        // Tables at x 16 and 18, each with chairs north and south.
        p.table(18, 0, 15, Blocks.DARK_OAK_FENCE, Blocks.DARK_OAK_PRESSURE_PLATE);
        chair(p, 16, 0, 16, N);
        chair(p, 18, 0, 16, N);
        chair(p, 16, 0, 14, S);
        chair(p, 18, 0, 14, S);
        p.lantern(8, 3, 12, true);
        p.lantern(12, 3, 15, true);
        p.lantern(18, 3, 10, true);
        p.lantern(17, 3, 16, true);

        // stairs along the back wall, upstairs room walls
        for (int i = 0; i <= 4; i++) p.stair(14 + i, i, 18, Blocks.DARK_OAK_STAIRS, E);
        // Stairs climb east along the back wall from (14,0,18) to (18,4,18); the upper floor is
        // opened over x 15..17.
        p.air(15, 4, 18, 17, 4, 18);
        // Upstairs partitions at x 9 and x 17 in the wall block stop at z 13, leaving z 14..18 as
        // a hall.
        for (int y = 5; y <= 8; y++)
            for (int z = 9; z <= 13; z++) {
                p.set(9, y, z, c.wall);
                p.set(17, y, z, c.wall);
            }
        // Rail at z 17 along the stair opening and a post at its west end.
        for (int x = 14; x <= 17; x++) p.set(x, 5, 17, c.fence); // landing rail over the stairs
        p.set(14, 5, 18, c.fence);
        // west room: red beds and wardrobe
        p.bed(6, 5, 10, N, Blocks.RED_BED);
        p.bed(7, 5, 10, N, Blocks.RED_BED);
        wardrobe(p, 5, 5, 13, E);

        // middle room: beds, bookshelves, desk
        p.bed(12, 5, 10, N, c.bed);
        p.bed(13, 5, 10, N, c.bed);
        p.set(11, 5, 9, Blocks.BOOKSHELF);
        p.set(14, 5, 9, Blocks.BOOKSHELF);
        // Desk against the x 17 partition, with a lamp on top.
        Furn.put(p, 16, 5, 12, Kind.DESK, W);
        Furn.lamp(p, 16, 6, 12, Kind.TABLE_LAMP, false);
        // east room: bed and chest
        p.bed(20, 5, 10, N, Blocks.BLUE_BED);
        p.set(21, 5, 12, Blocks.CHEST.defaultBlockState()
                .setValue(net.minecraft.world.level.block.ChestBlock.FACING, W));
        // Upstairs hall corner: a sofa facing east at x 5 and, from tv with no channel, a
        // switched-off set on a stand at x 8 facing it.
        sofa(p, 5, 5, 16, E, 2, S, Blocks.DARK_OAK_STAIRS);
        tv(p, 8, 5, 16, W);
        p.lantern(7, 8, 11, true);
        p.lantern(13, 8, 11, true);
        p.lantern(20, 8, 11, true);
        p.lantern(11, 8, 16, true);
        // gable roof and chimney
        gableRoof(p, c, 4, 22, 7, 20, 9);
        // Panes at y 12 replace gable wall at z 13..14; they must follow gableRoof, which fills z
        // 11..16 at that height.
        p.set(4, 12, 13, PANE); // gable windows
        p.set(4, 12, 14, PANE);
        p.set(22, 12, 13, PANE);
        p.set(22, 12, 14, PANE);
        // Chimney inside the footprint at x 7, z 17, from the plate up through the roof; placed
        // after the roof, it replaces the north slope stair at (7,12,17).
        for (int y = 9; y <= 16; y++) p.set(7, y, 17, Blocks.BRICKS);
        if (p.winter) p.set(7, 17, 17, Blocks.CAMPFIRE); // chimney smoke
        // attached garage projecting east
        p.fill(23, -1, 8, 28, -1, 17, Blocks.STONE_BRICKS);
        // Garage floor x 23..27, z 9..16 inside a stone brick rim; the house's east wall at x 22
        // closes its west side.
        p.fill(23, -1, 9, 27, -1, 16, Blocks.SMOOTH_STONE);
        // Walls only on z 8, z 17 and x 28; there is no wall at x 23.
        for (int y = 0; y <= 3; y++) {
            for (int x = 23; x <= 28; x++) { p.set(x, y, 8, c.wall); p.set(x, y, 17, c.wall); }
            for (int z = 8; z <= 17; z++) p.set(28, y, z, c.wall);
        }
        p.air(23, 0, 9, 27, 3, 16);
        p.fill(23, 4, 8, 28, 4, 17, Plan.slab(c.roofSlab, false));
        // Door panel across x 24..27 of the front wall, y 0..2.
        p.fill(24, 0, 8, 27, 2, 8, Blocks.WHITE_CONCRETE); // garage door
        p.trapdoor(25, 0, 8, Blocks.SPRUCE_TRAPDOOR, N, true, false);
        // garage: second fridge, washing machine, trash can
        fridge(p, 27, 0, 9, W);
        Furn.put(p, 27, 0, 11, Kind.WASHING_MACHINE, W);
        Furn.put(p, 27, 0, 12, Kind.TRASH_CAN, W);
        // workbench corner with a chest holding a tape and bottles
        p.set(24, 0, 16, Blocks.CRAFTING_TABLE);
        p.set(25, 0, 16, Blocks.SMITHING_TABLE);
        p.set(26, 0, 16, Blocks.CHEST.defaultBlockState()
                .setValue(net.minecraft.world.level.block.ChestBlock.FACING, N));
        // Contents go in through the callback, only if the block entity there is a
        // BaseContainerBlockEntity.
        p.blockEntity(26, 0, 16, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof net.minecraft.world.level.block.entity.BaseContainerBlockEntity box) {
                // Slot 13 gets one item from ModTown.killerTape(5); slot 5 gets three glass
                // bottles.
                box.setItem(13, new net.minecraft.world.item.ItemStack(
                        com.garbenex.ModTown.killerTape(5)));
                box.setItem(5, new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.GLASS_BOTTLE, 3));
            }
        });
        p.lantern(25, 3, 12, true);
        // driveway, front path, trees, mailbox and name sign
        p.fill(24, -1, 0, 27, -1, 7, Blocks.GRAVEL);
        // Path to the double door at x 12..13, up to the porch deck at z 5.
        p.fill(12, -1, 0, 13, -1, 4, Blocks.SMOOTH_STONE);
        // Front-yard trees at x 3 and 19.
        p.tree(3, 2, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        p.tree(19, 2, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        mailbox(p, 10, 1);
        p.standSign(15, 0, 1, Blocks.DARK_OAK_SIGN, 8, DyeColor.BLACK, false, "Махер", "Macher");
        // backyard pool deck + pool
        p.fill(5, -1, 21, 19, -1, 28, Blocks.SMOOTH_STONE);
        // Pool floor at y -3, a light blue ring at y -2 and a quartz coping ring at y -1, all
        // around x 7..17, z 22..27; these come after the deck fill, which covers the same cells at
        // y -1.
        p.fill(7, -3, 22, 17, -3, 27, Blocks.LIGHT_BLUE_CONCRETE);
        p.walls(7, -2, 22, 17, -2, 27, Blocks.LIGHT_BLUE_CONCRETE.defaultBlockState());
        p.walls(7, -1, 22, 17, -1, 27, Blocks.SMOOTH_QUARTZ.defaultBlockState());
        // Water two deep inside the rings, over x 8..16, z 23..26, replacing the deck stone at y
        // -1.
        p.fill(8, -2, 23, 16, -1, 26, Blocks.WATER);
        // Sea lanterns set into the ring wall at y -2.
        p.set(7, -2, 24, Blocks.SEA_LANTERN);
        p.set(17, -2, 25, Blocks.SEA_LANTERN);
        for (int x : new int[]{9, 11, 13}) p.stair(x, 0, 28, Blocks.BIRCH_STAIRS, S);
        p.set(19, 0, 24, Blocks.BRICKS);
        p.trapdoor(19, 1, 24, Blocks.IRON_TRAPDOOR, N, false, false); // pool equipment
        // garden shed
        p.walls(23, 0, 23, 28, 3, 28, Blocks.SPRUCE_PLANKS.defaultBlockState());
        // Shed at x 23..28, z 23..28: walls to y 3, cleared inside, spruce floor at y -1, and a
        // slab roof overhanging one block on each side.
        p.air(24, 0, 24, 27, 3, 27);
        p.fill(23, -1, 23, 28, -1, 28, Blocks.SPRUCE_PLANKS);
        p.fill(22, 4, 22, 29, 4, 29, Plan.slab(Blocks.SPRUCE_SLAB, false));
        p.door(25, 0, 23, Blocks.SPRUCE_DOOR, S); // shed door
        p.set(24, 0, 27, Blocks.COMPOSTER);
        p.set(27, 0, 27, Blocks.BARREL);
        p.lantern(25, 3, 25, true);
        // One-column bed at x 21, z 25..28 beside the shed, composter at (20,0,25); in winter 21
        // is odd, so only the lower log stands.
        garden(p, 21, 25, 21, 28);
        // Four residents set directly, two per floor.
        p.resident(8, 0, 12, false);
        p.resident(18, 0, 12, false);
        p.resident(12, 5, 12, false);
        p.resident(20, 5, 12, false);
    }


}
