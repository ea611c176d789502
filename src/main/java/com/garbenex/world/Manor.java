/*
 * Builds a walled estate around a given centre: a yard with fence, graves and dead trees, a
 * two-storey house with an attic, a lookout tower on the front, and a basement with cells, a crypt
 * and a barred treasury. build checks the site, picks a rotation, and creates one Plan. It then
 * runs grounds, shell, groundFloor, upperFloor, roof, tower and basement in that fixed order, each
 * writing blocks in local plan coordinates. Later sketches place blocks into volumes that earlier
 * ones filled or cleared, so that order is part of the layout. Chest loot, lectern books and the
 * boss spawn are registered as callbacks that receive the level, and the level reaches the plan
 * only through the final flush.
 */
package com.garbenex.world;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.block.deco.BloodSplatterBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.MasterBoss;
import com.garbenex.item.VideotapeItem;
import com.garbenex.world.town.Furn;
import com.garbenex.world.town.Plan;
import com.garbenex.world.town.TownSeason;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Поместье Мастера: двор с оградой и кладбищем, двухэтажный особняк
 *  с чердаком, смотровая башня и подвал со склепом и сокровищницей. */
public final class Manor {

    private Manor() {}
    /**
     * Width and depth of the estate in blocks. build centres the plan with SIZE / 2 = 15, so the
     * requested point becomes local cell (15, 15), and loops that run to SIZE - 1 (30) reach the
     * fence line.
     */
    public static final int SIZE = 31;

    /**
     * Short names for the four horizontal facings used by stairs, doors, signs and furniture. They
     * are local to the plan, which is also given the random rotation.
     */
    private static final Direction N = Direction.NORTH, S = Direction.SOUTH,
                                   E = Direction.EAST,  W = Direction.WEST;

    /**
     * Returns the plan's corner, or null when the site is rejected. Without force, the footprint
     * must pass Build.flat over SIZE by SIZE cells, and the block under the centre must hold no
     * fluid and be dirt-tagged, a snow block, a grass block or sand. With force, both checks are
     * skipped and the height comes from MOTION_BLOCKING_NO_LEAVES instead of WORLD_SURFACE_WG.
     * clip is passed only to flush.
     */
    @Nullable
    public static BlockPos build(WorldGenLevel level, BlockPos at, RandomSource r,
                                 BoundingBox clip, boolean force) {
        // The corner is first built at y 0 for the flatness test, because the real height is not
        // known yet. Example: a centre at x 100 gives a corner at x 100 - 15 = 85, so the
        // footprint spans x 85..115.
        BlockPos corner0 = new BlockPos(at.getX() - SIZE / 2, 0, at.getZ() - SIZE / 2);
        if (!force && !Build.flat(level, corner0, SIZE, SIZE, 6, Heightmap.Types.WORLD_SURFACE_WG)) {
            return null;
        }
        Heightmap.Types hm = force
                ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES
                : Heightmap.Types.WORLD_SURFACE_WG;
        // The height is sampled at the centre column only, and the whole plan is placed at this
        // one y, so on uneven ground the edges do not follow the terrain.
        int y = level.getHeight(hm, at.getX(), at.getZ());
        if (!force) {
            BlockState ground = level.getBlockState(new BlockPos(at.getX(), y - 1, at.getZ()));
            // The tested block is the one at y - 1, directly under the sampled height. A block
            // holding any fluid fails even if it is one of the accepted kinds.
            if (!ground.getFluidState().isEmpty()
                    || (!ground.is(BlockTags.DIRT)
                        && !ground.is(Blocks.SNOW_BLOCK)
                        && !ground.is(Blocks.GRASS_BLOCK)
                        && !ground.is(Blocks.SAND))) {
                return null;
            }
        }
        // The final corner takes the sampled height. Sketch y values are measured against it, so
        // local y 0 is the sampled surface and negative y goes into the ground.
        BlockPos corner = corner0.atY(y);
        // The rotation is drawn from r before the plan seed on the following lines, so reordering
        // these draws changes which manor a given random source yields.
        Rotation rot = Rotation.getRandom(r);
        // The season comes from the biome at the centre column at ground height, not from r. Its
        // int value is handed to Plan unchanged.
        int season = TownSeason.of(level.getBiome(at.atY(y)));

        // One Plan holds the whole estate. Its own seed is the next long drawn from r.
        Plan p = new Plan(corner, rot, SIZE, SIZE, r.nextLong(), season);
        // grounds has to run first: it clears local y 0..27 over the whole footprint, so running
        // it later would empty the house.
        grounds(p);
        // shell fills the foundation and hollows out the basement and both storeys. The floor and
        // basement sketches furnish those hollows, so shell comes before them.
        shell(p);
        groundFloor(p);
        upperFloor(p);
        roof(p);
        // tower rebuilds the cells x 21..27 of the front wall z 7 that shell laid, so it runs
        // after shell.
        tower(p);
        // basement places partitions and the treasury wall inside the space that shell hollows at
        // y -6..-2.
        basement(p);

        /* решётка сокровищницы Мастера — 3×3 блока, передаются боссу */
        long[] vault = new long[9];
        // Vault cells are stored with x as the outer loop: index = (vx - 14) * 3 + (vy + 6). So
        // vault[0] is (14, -6, 23), vault[4] is (15, -5, 23) and vault[8] is (16, -4, 23), the
        // same nine iron bars that basement puts in the treasury wall.
        int i = 0;
        for (int vx = 14; vx <= 16; vx++) {
            for (int vy = -6; vy <= -4; vy++) {
                // p.at turns a local cell into a BlockPos from the plan, and asLong packs it into
                // one long per cell.
                vault[i++] = p.at(vx, vy, 23).asLong();
            }
        }
        // The boss spawns in the crypt aisle at (15, -6, 12), three cells in front of the throne
        // stair at z 9. The lambda captures the vault array, which is already filled by this
        // point.
        p.entity(15, -6, 12, (lvl, pos) -> master(lvl, pos, vault));
        // This is the only call in build that hands the level to the plan. The sketch methods
        // above take only the plan and never touch the world.
        p.flush(level, clip);
        // Returns the corner at the sampled height, not the centre that was passed in.
        return corner;
    }

    /**
     * Spawn callback, run with the level and the position the plan gives for the entity cell. If
     * the entity type yields no instance, the manor is left without its boss and nothing else
     * happens.
     */
    private static void master(WorldGenLevel level, BlockPos pos, long[] vault) {
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level.getLevel());
        if (g == null) return;
        // Centres the entity in its block with +0.5 on x and z, and gives it a random yaw in [0,
        // 360) degrees with zero pitch.
        g.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0f);
        // finalizeSpawn runs with the STRUCTURE spawn type and no spawn data, before
        // MasterBoss.make, so the regular spawn setup comes first.
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                MobSpawnType.STRUCTURE, null);
        // MasterBoss.make receives the spawn position and the nine packed vault cells before the
        // entity is added with its passengers.
        MasterBoss.make(g, pos, vault);
        level.addFreshEntityWithPassengers(g);
    }

    /* ===== помощники ===== */

    private static void lectern(Plan p, int x, int y, int z, Direction f, ItemStack book) {
        // The lectern state is already flagged HAS_BOOK, but the book is only inserted later by
        // the block-entity callback. Each callback inserts its own copy of the stack.
        p.set(x, y, z, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, f).setValue(LecternBlock.HAS_BOOK, true));
        p.blockEntity(x, y, z, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            // If the block entity found at that position is not a LecternBlockEntity, no book is
            // inserted.
            if (be instanceof LecternBlockEntity l) l.setBook(book.copy());
        });
    }

    /**
     * Places a chest and defers its loot to a callback. pct is the percent chance, 0 to 100, that
     * each listed stack goes in. Each stack is rolled on its own, so a chest may end up empty or
     * with every stack.
     */
    private static void chest(Plan p, int x, int y, int z, Direction f,
                              int pct, ItemStack... loot) {
        p.set(x, y, z, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, f));
        p.blockEntity(x, y, z, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof BaseContainerBlockEntity box) {
                // The loot random is seeded from the chest's packed world position, not from the
                // plan seed, so a chest at the same block always gets the same rolls. With pct 70,
                // a roll of 0..69 keeps the stack and 70..99 skips it.
                RandomSource r = RandomSource.create(pos.asLong() * 31 + 7);
                for (ItemStack s : loot) {
                    if (r.nextInt(100) < pct) {
                        // The slot is drawn from 0..26, the 27 slots of a single chest, only after
                        // a keep roll succeeds. A kept stack therefore uses two values of r and a
                        // skipped stack uses one.
                        box.setItem(r.nextInt(27), s.copy());
                    }
                }
            }
        });
    }

    /**
     * An upward-facing barrel with no contents; unlike chest, it registers no callback.
     */
    private static void barrel(Plan p, int x, int y, int z) {
        p.set(x, y, z, Blocks.BARREL.defaultBlockState()
                .setValue(BarrelBlock.FACING, Direction.UP));
    }

    /**
     * n must stay within the candle range 1..4. Callers pass 1 to 4, including 1 + floorMod(z, 4)
     * in the crypt.
     */
    private static BlockState candles(int n, boolean lit) {
        return Blocks.CANDLE.defaultBlockState()
                .setValue(CandleBlock.CANDLES, n)
                .setValue(CandleBlock.LIT, lit);
    }

    /**
     * Sets HANGING on the given lantern block, so callers place it one cell below a ceiling or a
     * chain.
     */
    private static BlockState hanging(Block lantern) {
        return lantern.defaultBlockState().setValue(LanternBlock.HANGING, true);
    }

    private static BlockState ladder(Direction facing) {
        return Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, facing);
    }

    /**
     * Only fits blocks that carry WallSkullBlock.FACING. The trophy hall passes only wall skulls
     * and wall heads.
     */
    private static BlockState wallSkull(Block skull, Direction facing) {
        return skull.defaultBlockState().setValue(WallSkullBlock.FACING, facing);
    }

    /**
     * Default state of the mod's blood splatter block, placed as a single cell on floors and table
     * tops.
     */
    private static BlockState blood() {
        BloodSplatterBlock b = ModExtras.BLOOD_SPLATTER.get();
        return b.defaultBlockState();
    }

    /**
     * A two-cell window whose gaps depend only on coordinates, so the same wall cell always comes
     * out the same way. The lower cell is open when (7x + 3z + 5y) mod 11 is 0: for (12, 1, 7)
     * that gives 84 + 21 + 5 = 110, so it is air. The upper cell tests (x + z + y) mod 9 using the
     * lower y: 12 + 7 + 1 = 20 gives 2, so a pane stays.
     */
    private static void window(Plan p, int x, int y, int z) {
        boolean broken = Math.floorMod(x * 7 + z * 3 + y * 5, 11) == 0;
        p.set(x, y, z, broken ? Blocks.AIR.defaultBlockState()
                              : Blocks.GLASS_PANE.defaultBlockState());
        p.set(x, y + 1, z, Math.floorMod(x + z + y, 9) == 0
                ? Blocks.AIR.defaultBlockState()
                : Blocks.GLASS_PANE.defaultBlockState());
    }

    /**
     * A trunk of h logs from y 0 to h - 1, with branches at h - 2 (+x), h - 3 (-x) and h - 1 (+z).
     * Example h = 6: trunk at y 0..5, branches at y 4, 3 and 5. h must be at least 3, or the -x
     * branch goes below y 0.
     */
    private static void deadTree(Plan p, int x, int z, int h) {
        for (int y = 0; y < h; y++) p.set(x, y, z, Blocks.STRIPPED_DARK_OAK_LOG);
        p.set(x + 1, h - 2, z, Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
        p.set(x - 1, h - 3, z, Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
        p.set(x, h - 1, z + 1, Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Z));
    }

    /* ===== эскизы ===== */

    /** Двор имения: газон, ограда, ворота, кладбище, сухие деревья. */
    static void grounds(Plan p) {
        /* газон, под ним земля и камень */
        p.air(0, 0, 0, SIZE - 1, 27, SIZE - 1);
        // After the air box above clears local y 0..27, every one of the 31 by 31 cells gets a top
        // block from (31x + 17z) mod 9: 0 gives coarse dirt, 1 gives podzol, anything else grass.
        // (0, 0) gives 0 and coarse dirt; (1, 1) gives 48 mod 9 = 3 and grass.
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                int h = Math.floorMod(x * 31 + z * 17, 9);
                p.set(x, -1, z, h == 0 ? Blocks.COARSE_DIRT
                        : h == 1 ? Blocks.PODZOL : Blocks.GRASS_BLOCK);
                // Depths 2..5 are dirt and 6..9 stone, that is local y -2..-5 dirt and -6..-9
                // stone, ending one layer below the house foundation at -8.
                for (int d = 2; d <= 9; d++) {
                    p.set(x, -d, z, d > 5 ? Blocks.STONE : Blocks.DIRT);
                }
            }
        }
        /* забор по периметру */
        for (int k = 0; k < SIZE; k++) {
            // Each k gives one cell on each of the four sides. Corners come up twice, for example
            // (0, 0) as {k, 0} and {0, k} when k is 0, and both visits place the same blocks.
            int[][] cells = {{k, 0}, {k, SIZE - 1}, {0, k}, {SIZE - 1, k}};
            for (int[] c : cells) {
                // Leaves a gap in the z 0 row for x 14..16, in line with the path and the front
                // door at x 15.
                if (c[1] == 0 && c[0] >= 14 && c[0] <= 16) continue; // ворота
                // Every perimeter cell has one coordinate at 0 or 30, so a post stands wherever
                // the other coordinate is a multiple of 5. (5, 0), (0, 25) and (30, 30) are posts;
                // (7, 0) is a railing.
                boolean post = (c[0] % 5 == 0 && c[1] % 5 == 0)
                        || ((c[0] == 0 || c[0] == SIZE - 1) && c[1] % 5 == 0)
                        || ((c[1] == 0 || c[1] == SIZE - 1) && c[0] % 5 == 0);
                if (post) {
                    p.set(c[0], 0, c[1], Blocks.POLISHED_BLACKSTONE_BRICKS);
                    p.set(c[0], 1, c[1], Blocks.POLISHED_BLACKSTONE_BRICKS);
                    p.set(c[0], 2, c[1], Blocks.POLISHED_BLACKSTONE_BRICK_SLAB);
                } else {
                    p.set(c[0], 0, c[1], Blocks.POLISHED_BLACKSTONE_BRICK_WALL);
                    p.set(c[0], 1, c[1], Blocks.IRON_BARS);
                    // The top bar is left out where (3x + 7z) mod 13 is 0. For (0, 13) that is 91
                    // = 7 × 13, so that railing is only two cells high.
                    if (Math.floorMod(c[0] * 3 + c[1] * 7, 13) != 0) {
                        p.set(c[0], 2, c[1], Blocks.IRON_BARS);
                    }
                }
            }
        }
        /* столбы ворот с черепами и фонарями */
        for (int x : new int[]{13, 17}) {
            // Pillars at x 13 and 17 flank the three-cell gate and replace the fence cells there.
            // Each skull uses step 8 of the 16-step skull rotation.
            for (int y = 0; y <= 3; y++) p.set(x, y, 0, Blocks.POLISHED_BLACKSTONE_BRICKS);
            p.set(x, 4, 0, Blocks.SKELETON_SKULL.defaultBlockState()
                    .setValue(SkullBlock.ROTATION, 8));
            // The soul lantern stands at y 2, one cell inside the fence line at z 1, and is not
            // hanging.
            p.set(x, 2, 1, Blocks.SOUL_LANTERN);
        }
        p.set(18, 0, 2, Plan.slab(Blocks.POLISHED_BLACKSTONE_BRICK_SLAB, false));
        p.standSign(18, 0, 1, Blocks.DARK_OAK_SIGN, 8, DyeColor.RED, true,
                "ЧАСТНОЕ", "ВЛАДЕНИЕ", "Вечеринка", "уже началась");

        /* дорожка от ворот */
        for (int z = 1; z <= 4; z++) {
            // 5x is always a multiple of 5, so the choice reduces to 3z mod 5 and each row across
            // x 14..16 is uniform. z 2 gives 6 mod 5 = 1, cracked bricks; z 1 gives 3, plain
            // bricks.
            for (int x = 14; x <= 16; x++) {
                int h = Math.floorMod(x * 5 + z * 3, 5);
                p.set(x, -1, z, h == 0 ? Blocks.MOSSY_STONE_BRICKS
                        : h == 1 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS);
            }
            // The gravel verge runs only on the x 13 side of the path.
            p.set(13, -1, z, Blocks.GRAVEL);
        }
        /* кладбище: надгробия и могилы */
        int[][] graves = {{3, 2}, {6, 2}, {9, 2}, {3, 4}, {6, 4}, {9, 4}};
        // Graves sit at x 3, 6 and 9 in rows z 2 and 4, indexed g = 0..5. Headstones go at gz - 1:
        // g 0 and 3 get mossy walls, the rest plain walls, and even g gets a stone brick wall on
        // top. On the grave cell itself, g 4 gets a wither rose, the other even g a dead bush, and
        // odd g air.
        for (int g = 0; g < graves.length; g++) {
            int gx = graves[g][0], gz = graves[g][1];
            p.set(gx, 0, gz - 1, g % 3 == 0 ? Blocks.MOSSY_COBBLESTONE_WALL
                                            : Blocks.COBBLESTONE_WALL);
            if (g % 2 == 0) p.set(gx, 1, gz - 1, Blocks.STONE_BRICK_WALL);
            p.set(gx, -1, gz, Blocks.COARSE_DIRT);
            p.set(gx, 0, gz, g == 4 ? Blocks.WITHER_ROSE
                           : g % 2 == 0 ? Blocks.DEAD_BUSH : Blocks.AIR);
        }
        // (6, 4) is grave g = 4. Its coarse dirt at y -1 becomes a hole over soul soil, and coarse
        // dirt is piled at (7, 0, 4) beside it.
        p.set(6, -1, 4, Blocks.AIR); // разрытая могила
        p.set(6, -2, 4, Blocks.SOUL_SOIL);
        p.set(7, 0, 4, Blocks.COARSE_DIRT);
        p.wallSign(6, 1, 2, Blocks.SPRUCE_WALL_SIGN, S, DyeColor.WHITE, false,
                "Здесь лежат", "те, кто", "не взял", "трубку");

        /* сухие деревья на кайме */
        deadTree(p, 1, 6, 6);
        // All three trees stand outside the house box x 3..27, z 7..27, and below the roof
        // overhang that starts at y 11.
        deadTree(p, 28, 13, 7);
        deadTree(p, 2, 28, 5);
        /* качели */
        for (int y = 0; y <= 3; y++) {
            // Swing frame: fence posts at x 20 and 23 from y 0 to 3, a log beam across them at y
            // 4, and two chains at x 21 holding a bottom-slab seat at y 1.
            p.set(20, y, 29, Blocks.DARK_OAK_FENCE);
            p.set(23, y, 29, Blocks.DARK_OAK_FENCE);
        }
        p.fill(20, 4, 29, 23, 4, 29, Plan.log(Blocks.DARK_OAK_LOG, Direction.Axis.X));
        p.set(21, 3, 29, Blocks.CHAIN);
        p.set(21, 2, 29, Blocks.CHAIN);
        p.set(21, 1, 29, Plan.slab(Blocks.DARK_OAK_SLAB, false));
        /* старый колодец у ограды */
        p.set(8, -1, 29, Blocks.STONE_BRICKS);
        // A mossy wall ring covers x 7..9, z 28..29. Water then replaces the ring cell (8, 28) at
        // y 0 and goes one block down into y -1.
        p.fill(7, 0, 28, 9, 0, 29, Blocks.MOSSY_STONE_BRICK_WALL);
        p.set(8, 0, 28, Blocks.WATER);
        p.set(8, -1, 28, Blocks.WATER);
        /* сухие кусты, тыквы и папоротник вдоль ограды */
        for (int x = 1; x <= 29; x += 2) {
            // Odd x from 1 to 29 get a dead bush at z 28, except 7 and 9, which fall in the well
            // ring.
            if (x >= 6 && x <= 10) continue;
            p.set(x, 0, 28, Blocks.DEAD_BUSH);
        }
        // z 9, 13, 17, 21 and 25 get a carved pumpkin on the x 1 side and a fern on the x 29 side.
        // The jack o'lantern placed after the loop replaces the pumpkin at z 17.
        for (int z = 9; z <= 25; z += 4) {
            p.set(1, 0, z, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, E));
            p.set(29, 0, z, Blocks.FERN);
        }
        p.set(1, 0, 17, Blocks.JACK_O_LANTERN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, E));
    }

    /** Корпус особняка 25×21: фундамент с коробкой подвала, стены двух этажей, окна, крыльцо. */
    static void shell(Plan p) {
        // The outer walls run x 3..27 and z 7..27, giving 25 by 21 cells. top is the local y of
        // the floor between storeys: ground-floor walls at y 0..4, the belt at 5, upper walls at
        // 6..10 and the cornice at 11.
        int x0 = 3, x1 = 27, z0 = 7, z1 = 27, top = 5;
        /* фундамент, пол подвала и пол первого этажа */
        p.fill(x0, -8, z0, x1, -1, z1, Blocks.DEEPSLATE_BRICKS);
        // The foundation, filled y -8..-1 over the whole box, is hollowed at y -6..-2 inside the
        // walls. This leaves a five-high basement with walls one cell thick.
        p.air(x0 + 1, -6, z0 + 1, x1 - 1, -2, z1 - 1);
        // The basement floor at -7 becomes polished deepslate, with the -8 layer of deepslate
        // bricks left below it.
        p.fill(x0 + 1, -7, z0 + 1, x1 - 1, -7, z1 - 1, Blocks.POLISHED_DEEPSLATE);
        // The ground floor at -1 is planked inside the walls. groundFloor later retiles this layer
        // room by room.
        p.fill(x0 + 1, -1, z0 + 1, x1 - 1, -1, z1 - 1, Blocks.DARK_OAK_PLANKS);

        /* стены: угловые брёвна, низ из глубинного сланца, верх из досок */
        for (int x = x0; x <= x1; x++) {
            // Only perimeter cells get past the check. ex marks the two x walls, ez the two z
            // walls, and a cell on both is a corner that gets a vertical log at every level.
            for (int z = z0; z <= z1; z++) {
                boolean ex = x == x0 || x == x1;
                boolean ez = z == z0 || z == z1;
                if (!(ex || ez)) continue;
                boolean corner = ex && ez;
                for (int y = 0; y <= top - 1; y++) {
                    // A lower-storey cell becomes cracked when (3x + 7y + z) mod 9 is 0. For (5,
                    // 0, 7) that is 22, which gives 4, so the cell stays plain deepslate bricks.
                    p.set(x, y, z, corner ? Blocks.DARK_OAK_LOG.defaultBlockState()
                            : Math.floorMod(x * 3 + y * 7 + z, 9) == 0
                            ? Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState()
                            : Blocks.DEEPSLATE_BRICKS.defaultBlockState());
                }
                /* пояс перекрытия между этажами */
                p.set(x, top, z, corner ? Blocks.DARK_OAK_LOG.defaultBlockState()
                        : Plan.log(Blocks.STRIPPED_DARK_OAK_LOG,
                                   ex ? Direction.Axis.Z : Direction.Axis.X));
                /* пилястры второго этажа */
                boolean pilaster = (ez && (x == 9 || x == 15 || x == 21))
                        || (ex && (z == 12 || z == 17 || z == 22));
                // Pilasters are logs at x 9, 15 and 21 on the z walls and at z 12, 17 and 22 on
                // the x walls, over y 6..10. The belt below and the cornice above are stripped
                // logs laid along the wall: axis Z on x walls, axis X on z walls.
                for (int y = top + 1; y <= top + 5; y++) {
                    p.set(x, y, z, (corner || pilaster)
                            ? Blocks.DARK_OAK_LOG : Blocks.DARK_OAK_PLANKS);
                }
                /* карниз */
                p.set(x, top + 6, z, Plan.log(Blocks.STRIPPED_DARK_OAK_LOG,
                        ex ? Direction.Axis.Z : Direction.Axis.X));
            }
        }
        /* перекрытие между этажами и потолок второго этажа */
        p.fill(x0 + 1, top, z0 + 1, x1 - 1, top, z1 - 1, Blocks.DARK_OAK_PLANKS);
        // The upper ceiling at y 11 is also the attic floor. roof later sets its ladder hatch into
        // this layer at (11, 17).
        p.fill(x0 + 1, top + 6, z0 + 1, x1 - 1, top + 6, z1 - 1, Blocks.SPRUCE_PLANKS);

        /* окна в два яруса */
        for (int x : new int[]{5, 8, 12, 18, 22, 25}) {
            // The front wall from x 21 on is the back wall of the tower (x 21..27, z 1..7), so
            // windows at x 22 and 25 go only on the rear wall z 27.
            if (x < 21) {
                window(p, x, 1, z0);
                window(p, x, top + 2, z0);
            }
            window(p, x, 1, z1);
            window(p, x, top + 2, z1);
        }
        for (int z : new int[]{10, 14, 19, 24}) {
            window(p, x0, 1, z);
            window(p, x0, top + 2, z);
            // No ground-floor window at (27, 24), because the fireplace's brick column at x 26, z
            // 21..24 stands right inside that wall cell.
            if (z != 24) window(p, x1, 1, z);
            window(p, x1, top + 2, z);
        }

        /* ===== подоконники, крыльцо и портик ===== */
        for (int x : new int[]{5, 8, 12, 18}) {
            // Upside-down stairs at y 0, one cell in front of the wall, sit under the four front
            // ground-floor windows as sills.
            p.set(x, 0, z0 - 1, Plan.stair(Blocks.DEEPSLATE_BRICK_STAIRS, S, true));
        }
        // The porch paving over x 12..18, z 5..6 at y -1 replaces the lawn in front of the door.
        p.fill(12, -1, z0 - 2, 18, -1, z0 - 1, Blocks.STONE_BRICKS);
        /* колонны портика */
        for (int x : new int[]{12, 18}) {
            // The porch columns at z 5 run y 0..4 and carry the balcony floor at y 5.
            for (int y = 0; y <= top - 1; y++) p.set(x, y, z0 - 2, Blocks.STRIPPED_DARK_OAK_LOG);
        }
        /* балкон над крыльцом */
        p.fill(11, top, z0 - 3, 19, top, z0 - 1, Blocks.DARK_OAK_PLANKS);
        // The balcony covers x 11..19, z 4..6 at y 5. Its outer edge z 4 gets a fence rail at y 6
        // and upside-down stairs along the underside at y 4.
        for (int x = 11; x <= 19; x++) {
            p.set(x, top + 1, z0 - 3, Blocks.DARK_OAK_FENCE);
            p.set(x, top - 1, z0 - 3, Plan.stair(Blocks.DARK_OAK_STAIRS, N, true));
        }
        // Side rails at x 11 and 19 close the balcony over z 5..6. The balcony door at (15, 6, 7)
        // opens onto it.
        for (int z = z0 - 2; z <= z0 - 1; z++) {
            p.set(11, top + 1, z, Blocks.DARK_OAK_FENCE);
            p.set(19, top + 1, z, Blocks.DARK_OAK_FENCE);
        }
        /* два фонаря под балконом по бокам двери */
        p.set(14, top - 1, z0 - 2, hanging(Blocks.LANTERN));
        p.set(16, top - 1, z0 - 2, hanging(Blocks.LANTERN));

        /* парадная дверь и дверь на балкон */
        p.door(15, 0, z0, Blocks.DARK_OAK_DOOR, S);
        // The front door and the balcony door sit one above the other at x 15 of the front wall.
        p.door(15, top + 1, z0, Blocks.SPRUCE_DOOR, S);
        p.set(15, 0, z0 - 1, Blocks.BROWN_CARPET); // коврик у порога
        // blood() supplies every stain in the estate as a single block.
        p.set(16, 0, z0 - 1, blood());
        p.wallSign(14, 1, z0 - 1, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.ORANGE, true,
                "Особняк", "МАСТЕРА", "Вход по", "приглашениям");
        p.set(13, 0, z0 - 1, Blocks.POTTED_WITHER_ROSE);
        p.set(17, 0, z0 - 1, Blocks.POTTED_DEAD_BUSH);
        p.set(18, top + 1, z0 - 1,
                Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, N));
    }

    /** 1-й этаж: холл, столовая, кухня, спуск в подвал, библиотека, гостиная, кинозал. */
    static void groundFloor(Plan p) {
        /* перегородки */
        p.fill(10, 0, 8, 10, 4, 26, Blocks.DARK_OAK_PLANKS);
        // Full-depth walls at x 10 and 20 make three bands; z 18 splits both side bands and z 19
        // the middle one. Rooms: hall x 11..19, z 8..18; dining x 4..9, z 8..17; kitchen x 4..9, z
        // 19..26; library x 21..26, z 8..17; living room x 21..26, z 19..26; cinema x 11..19, z
        // 20..26.
        p.fill(20, 0, 8, 20, 4, 26, Blocks.DARK_OAK_PLANKS);
        p.fill(4, 0, 18, 9, 4, 18, Blocks.DARK_OAK_PLANKS);
        p.fill(21, 0, 18, 26, 4, 18, Blocks.DARK_OAK_PLANKS);
        p.fill(11, 0, 19, 19, 4, 19, Blocks.DARK_OAK_PLANKS);
        /* двери */
        p.door(10, 0, 12, Blocks.DARK_OAK_DOOR, W);  // в столовую
        p.door(20, 0, 12, Blocks.DARK_OAK_DOOR, E);  // в библиотеку
        p.door(15, 0, 19, Blocks.DARK_OAK_DOOR, S);  // в кинозал
        p.door(5, 0, 18, Blocks.SPRUCE_DOOR, S);     // столовая | кухня
        p.door(23, 0, 18, Blocks.SPRUCE_DOOR, S);    // библиотека | гостиная
        // This is the same cell and door that tower places at (x0 + 3, 0, z1) = (24, 0, 7).
        p.door(24, 0, 7, Blocks.SPRUCE_DOOR, N);     // в башню

        /* <==== ХОЛЛ =====> */
        for (int x = 11; x <= 19; x++) {
            for (int z = 8; z <= 18; z++) {
                // A parity checker: (11, 8) has an odd sum and gets calcite, (12, 8) an even sum
                // and polished deepslate. It overwrites the planks shell laid at y -1.
                p.set(x, -1, z, (x + z) % 2 == 0 ? Blocks.POLISHED_DEEPSLATE : Blocks.CALCITE);
            }
        }
        for (int z = 8; z <= 12; z++) p.set(15, 0, z, Blocks.RED_CARPET);
        /* парадная лестница на второй этаж */
        p.air(14, 5, 13, 16, 5, 17);
        // Step k sits at y k and z 13 + k across x 14..16, climbing from (y 0, z 13) to (y 5, z
        // 18). The air cleared at y 5 over z 13..17 opens the stairwell, and the last step lies
        // level with the upper floor.
        for (int k = 0; k <= 5; k++) {
            for (int x = 14; x <= 16; x++) {
                p.set(x, k, 13 + k, Plan.stair(Blocks.DARK_OAK_STAIRS, S, false));
            }
        }
        /* люстра на цепях */
        p.set(15, 4, 10, Blocks.CHAIN);
        // Chains hang at y 4 just under the y 5 ceiling, with a soul lantern between two plain
        // lanterns at y 3 across x 14..16.
        p.set(15, 3, 10, hanging(Blocks.SOUL_LANTERN));
        p.set(14, 4, 10, Blocks.CHAIN);
        p.set(16, 4, 10, Blocks.CHAIN);
        p.set(14, 3, 10, hanging(Blocks.LANTERN));
        p.set(16, 3, 10, hanging(Blocks.LANTERN));
        /* черепа на постаментах у входа */
        for (int x : new int[]{11, 19}) {
            // Pedestals by the front door at (11, 8) and (19, 8) carry wither skulls at rotation
            // 0.
            p.set(x, 0, 8, Blocks.POLISHED_BLACKSTONE_WALL);
            p.set(x, 1, 8, Blocks.WITHER_SKELETON_SKULL.defaultBlockState()
                    .setValue(SkullBlock.ROTATION, 0));
        }
        // A log post at (11, 14) topped with an open trapdoor facing E. The living room repeats
        // the same build at (21, 19).
        p.set(11, 0, 14, Blocks.SPRUCE_LOG);
        p.set(11, 1, 14, Blocks.SPRUCE_LOG);
        p.set(11, 2, 14, Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, E).setValue(TrapDoorBlock.OPEN, true));
        p.set(19, 0, 10, Blocks.DARK_OAK_FENCE);
        p.set(19, 1, 10, Blocks.DARK_OAK_FENCE);
        p.set(19, 2, 10, Blocks.BLACK_BANNER);
        /* телефон на столике у лестницы */
        p.set(19, 0, 16, Plan.slab(Blocks.SPRUCE_SLAB, true));
        // The mod's phone block stands on an upper slab at (19, 16), with candles on the matching
        // slab next to it.
        p.set(19, 1, 16, ModRegistry.PHONE.get().defaultBlockState());
        p.set(19, 0, 17, Plan.slab(Blocks.SPRUCE_SLAB, true));
        p.set(19, 1, 17, candles(2, true));
        p.set(12, 0, 11, blood());
        p.set(13, 0, 9, Blocks.RED_CARPET);

        /* <==== СТОЛОВАЯ =====> */
        p.fill(4, -1, 8, 9, -1, 17, Blocks.SPRUCE_PLANKS);
        // For each z 10..15, table cells at x 6 and 7 with a chair on each side, x 5 facing E and
        // x 8 facing W. The armchair at z 9 heads the table.
        for (int z = 10; z <= 15; z++) {
            // длинный стол и стулья по бокам
            Furn.put(p, 6, 0, z, FurnitureBlock.Kind.DINING_TABLE, N);
            Furn.put(p, 7, 0, z, FurnitureBlock.Kind.DINING_TABLE, N);
            Furn.put(p, 5, 0, z, FurnitureBlock.Kind.CHAIR, E);
            Furn.put(p, 8, 0, z, FurnitureBlock.Kind.CHAIR, W);
        }
        Furn.put(p, 6, 0, 9, FurnitureBlock.Kind.ARMCHAIR, S);
        /* на столе: торт, свечи, ваза, череп */
        p.set(6, 1, 10, Blocks.CAKE);
        // The tabletop items alternate between x 6 and x 7 as z goes from 10 to 15, one item per
        // table cell at y 1.
        p.set(7, 1, 11, candles(3, true));
        p.set(6, 1, 12, Blocks.DECORATED_POT);
        p.set(7, 1, 13, candles(2, false));
        p.set(6, 1, 14, Blocks.SKELETON_SKULL.defaultBlockState()
                .setValue(SkullBlock.ROTATION, 4));
        p.set(7, 1, 15, candles(4, true));
        /* опрокинутые стулья */
        p.set(8, 0, 13, blood());
        // The chair at (5, 12) is removed, and an upside-down stair at (4, 12) lies on the floor
        // in its place. The blood placed just before replaces the chair at (8, 13).
        p.set(9, 0, 13, Blocks.AIR);
        p.set(5, 0, 12, Blocks.AIR);
        p.set(4, 0, 12, Plan.stair(Blocks.SPRUCE_STAIRS, N, true));
        p.set(6, 4, 12, Blocks.CHAIN);
        p.set(6, 3, 12, hanging(Blocks.LANTERN));
        // Runs only for z 9 and 16; the next step, 23, is past the bound. Each run places a barrel
        // with a potted tulip against the x 4 wall.
        for (int z = 9; z <= 16; z += 7) {
            barrel(p, 4, 0, z);
            p.set(4, 1, z, Blocks.POTTED_RED_TULIP);
        }
        p.set(9, 0, 8, Blocks.BOOKSHELF);
        p.set(9, 1, 8, Blocks.FLOWER_POT);

        /* <==== КУХНЯ =====> */
        p.fill(4, -1, 19, 9, -1, 26, Blocks.SMOOTH_STONE);
        for (int z = 19; z <= 24; z++) {
            // Counter along x 4, z 19..24: stoves at 20 and 21, a sink at 22, cabinets at 19, 23
            // and 24. Each cell also gets a wall cabinet at y 2, leaving y 1 for the trapdoor and
            // the microwave placed after the loop.
            FurnitureBlock.Kind k = z == 20 || z == 21
                    ? FurnitureBlock.Kind.STOVE
                    : z == 22 ? FurnitureBlock.Kind.KITCHEN_SINK
                    : FurnitureBlock.Kind.KITCHEN_CABINET;
            Furn.put(p, 4, 0, z, k, E);
            Furn.put(p, 4, 2, z, FurnitureBlock.Kind.WALL_CABINET, E);
        }
        p.set(4, 1, 19, Blocks.IRON_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, E).setValue(TrapDoorBlock.OPEN, true));
        Furn.put(p, 4, 1, 24, FurnitureBlock.Kind.MICROWAVE, E);
        /* разделочная колода в крови */
        p.set(5, 0, 22, Blocks.STRIPPED_OAK_LOG);
        p.set(5, 1, 22, blood());
        p.set(6, 0, 23, blood());
        p.set(6, 4, 22, hanging(Blocks.LANTERN));
        // The lantern hangs at y 4, and the cell below it at y 3 is cleared.
        p.set(6, 3, 22, Blocks.AIR);
        p.set(5, 0, 26, Blocks.COMPOSTER);
        barrel(p, 4, 0, 26);

        /* <==== СПУСК В ПОДВАЛ =====> */
        p.air(8, -6, 21, 9, -1, 26);
        // The air box above first removes the kitchen floor over x 8..9, z 21..26. Step k then
        // goes at y -1 - k and z 26 - k, dropping from (y -1, z 26) to (y -6, z 21) on the
        // basement floor.
        for (int k = 0; k <= 5; k++) {
            int z = 26 - k;
            for (int x = 8; x <= 9; x++) {
                p.set(x, -1 - k, z, Plan.stair(Blocks.DEEPSLATE_BRICK_STAIRS, S, false));
                // Under each step, deepslate is filled from y -6 up to one below it. For k 0 that
                // is y -6..-2; for k 5 the range -6..-7 is empty, because that step rests on the
                // basement floor.
                for (int y = -6; y <= -2 - k; y++) p.set(x, y, z, Blocks.DEEPSLATE_BRICKS);
            }
        }
        // A fence rail along the open stairwell at x 7 and across its end at z 20. The lantern
        // stands on a raised fence post at (7, 21).
        for (int z = 21; z <= 25; z++) p.set(7, 0, z, Blocks.SPRUCE_FENCE);
        p.set(8, 0, 20, Blocks.SPRUCE_FENCE);
        p.set(9, 0, 20, Blocks.SPRUCE_FENCE);
        p.set(7, 1, 21, Blocks.SPRUCE_FENCE);
        p.set(7, 2, 21, Blocks.LANTERN);

        /* <==== БИБЛИОТЕКА =====> */
        for (int z = 9; z <= 17; z++) {
            for (int y = 0; y <= 3; y++) {
                // Library wall x 26, y 0..3, z 9..17: a chiseled shelf facing W where z + y is a
                // multiple of 3, such as (z 9, y 0) or (z 10, y 2), and plain shelves elsewhere.
                p.set(26, y, z, (z + y) % 3 == 0
                        ? Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                                .setValue(HorizontalDirectionalBlock.FACING, W)
                        : Blocks.BOOKSHELF.defaultBlockState());
            }
        }
        for (int x = 21; x <= 25; x++) {
            // The z 17 shelf row leaves x 23 open, in line with the door at (23, 0, 18).
            if (x == 23) continue; // проход к двери
            for (int y = 0; y <= 3; y++) p.set(x, y, 17, Blocks.BOOKSHELF);
        }
        for (int x = 22; x <= 24; x++) {
            for (int z = 11; z <= 13; z++) p.set(x, 0, z, Blocks.RED_CARPET);
        }
        // A trapdoor in the y -1 floor under the centre of the red carpet square x 22..24, z
        // 11..13. basement runs a ladder up the same column from y -6 to -2, linking the library
        // and the trophy hall.
        p.trapdoor(23, -1, 12, Blocks.DARK_OAK_TRAPDOOR, S, false, true); // люк под красным ковром
        Furn.put(p, 21, 0, 9, FurnitureBlock.Kind.ARMCHAIR, E);
        Furn.put(p, 21, 0, 15, FurnitureBlock.Kind.ARMCHAIR, E);
        Furn.put(p, 21, 0, 14, FurnitureBlock.Kind.NIGHTSTAND, E);
        Furn.lamp(p, 21, 1, 14, FurnitureBlock.Kind.TABLE_LAMP, true);
        // A lectern at (24, 0, 15) facing N. GhostLairs.book is given a title, an author and then
        // one string per page.
        lectern(p, 24, 0, 15, N, GhostLairs.book(
                "Каталог библиотеки", "Мастер",
                "Библиотека особняка.\n\nРаздел «Ужасы» - весь второй этаж.\nРаздел «Правда» - внизу.",
                "Правило первое: никогда не говори «я сейчас вернусь».\n\nПравило второе: никогда не спускайся в подвал.",
                "Гости всегда ищут выход наверху.\n\nА выход - под ногами. Под красным.",
                "Я написал сценарий для каждого из вас.\n\nТвой - на последней странице.",
                "Последняя страница:\n\n«...и он спустился. Глупец.»"
        ));
        p.set(22, 4, 12, hanging(Blocks.LANTERN));
        p.set(25, 0, 9, Blocks.BLACK_CARPET);
        p.set(25, 0, 10, Blocks.BLACK_CARPET);

        /* <==== ГОСТИНАЯ С КАМИНОМ =====> */
        for (int z = 21; z <= 24; z++) {
            // Fireplace: bricks at x 26, y 0..4 over z 21..24, with an upper brick slab at x 25, y
            // 3 as the mantel. The two lit campfires at z 22 and 23 get the bricks above them
            // cleared to form the opening.
            for (int y = 0; y <= 4; y++) p.set(26, y, z, Blocks.BRICKS);
            p.set(25, 3, z, Plan.slab(Blocks.BRICK_SLAB, true));
        }
        p.set(26, 0, 22, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
        p.set(26, 0, 23, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
        p.set(26, 1, 22, Blocks.AIR);
        p.set(26, 1, 23, Blocks.AIR);
        // The candles and skull stand on the mantel at y 4, on top of the upper slabs at y 3.
        p.set(25, 4, 21, candles(3, true));
        p.set(25, 4, 24, candles(3, true));
        p.set(25, 4, 22, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, 12));
        Furn.sofa(p, 22, 0, 21, E, 4, S);
        Furn.lamp(p, 22, 0, 20, FurnitureBlock.Kind.FLOOR_LAMP, true);
        Furn.put(p, 22, 0, 25, FurnitureBlock.Kind.ARMCHAIR, E);
        for (int x = 23; x <= 25; x++) {
            for (int z = 21; z <= 24; z++) {
                // The rug covers x 23..25, z 21..24, and the cell (24, 22) gets blood instead of
                // carpet.
                p.set(x, 0, z, (x == 24 && z == 22) ? blood() : Blocks.RED_CARPET.defaultBlockState());
            }
        }
        // Note blocks along z 26 for x 21..24, topped with black carpet on even x and white on odd
        // x.
        for (int x = 21; x <= 24; x++) {
            p.set(x, 0, 26, Blocks.NOTE_BLOCK);
            p.set(x, 1, 26, x % 2 == 0 ? Blocks.BLACK_CARPET : Blocks.WHITE_CARPET);
        }
        p.set(23, 0, 25, Plan.stair(Blocks.DARK_OAK_STAIRS, N, false));
        p.set(21, 0, 19, Blocks.SPRUCE_LOG);
        p.set(21, 1, 19, Blocks.SPRUCE_LOG);
        p.set(21, 2, 19, Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, E).setValue(TrapDoorBlock.OPEN, true));
        p.set(25, 0, 26, Blocks.JUKEBOX);
        p.set(24, 4, 23, hanging(Blocks.LANTERN));

        /* <==== КИНОЗАЛ =====> */
        for (int x = 11; x <= 19; x++) {
            // The whole cinema floor at y -1 becomes black wool.
            for (int z = 20; z <= 26; z++) p.set(x, -1, z, Blocks.BLACK_WOOL);
        }
        /* экран */
        p.fill(12, 1, 26, 18, 3, 26, Blocks.WHITE_CONCRETE);
        // The screen is white concrete at x 12..18, y 1..3 on the rear wall z 26, with a light
        // grey cell and a red cell set into it afterwards.
        p.set(14, 2, 26, Blocks.LIGHT_GRAY_CONCRETE);
        p.set(16, 1, 26, Blocks.RED_CONCRETE);
        p.wallSign(15, 4, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true,
                "Сегодня:", "«ТВОЙ", "ЛЮБИМЫЙ", "УЖАСТИК»");
        /* два ряда диванов */
        for (int z : new int[]{22, 24}) {
            Furn.sofa(p, 12, 0, z, S, 3, E);
            Furn.sofa(p, 16, 0, z, S, 3, E);
        }
        /* проектор */
        p.set(15, 4, 21, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, S));
        // The dispenser at y 4 and the end rod below it both face S from z 21, the cinema's front
        // row.
        p.set(15, 3, 21, Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, S));
        p.set(11, 0, 20, Blocks.DECORATED_POT);
        p.set(19, 0, 20, Blocks.JUKEBOX);
        p.set(11, 0, 26, candles(2, true));
        p.set(13, 0, 24, blood());
        // A 70 percent roll per stack. VideotapeItem.of gets null as its second argument, and
        // ModExtras.cassette(n) selects cassettes 0 and 1 here, 2 and 3 in the tower and 4 in the
        // treasury.
        chest(p, 19, 0, 26, N, 70,
                VideotapeItem.of(ModExtras.VIDEOTAPE.get(), null),
                new ItemStack(ModContent.CANDY.get(), 6),
                new ItemStack(Items.COOKIE, 8),
                new ItemStack(ModExtras.cassette(0)), new ItemStack(ModExtras.cassette(1)));
    }

    /** 2-й этаж: галерея, спальни, ванная, детская, спальня Мастера, комната наблюдения, зал праздника. */
    static void upperFloor(Plan p) {
        /* перегородки 2-го этажа */
        p.fill(10, 6, 8, 10, 10, 26, Blocks.SPRUCE_PLANKS);
        // Spruce partitions at y 6..10: x 10 and 20 at full depth, z 15 and z 20 across the x 4..9
        // band, z 16 across the x 21..26 band, and z 20 across the middle. Rooms: guest bedroom z
        // 8..14, bath z 16..19, nursery z 21..26, master bedroom x 21..26, z 8..15, surveillance
        // room z 17..26, party hall x 11..19, z 21..26, and the gallery in front of it.
        p.fill(20, 6, 8, 20, 10, 26, Blocks.SPRUCE_PLANKS);
        p.fill(4, 6, 15, 9, 10, 15, Blocks.SPRUCE_PLANKS);
        p.fill(4, 6, 20, 9, 10, 20, Blocks.SPRUCE_PLANKS);
        p.fill(21, 6, 16, 26, 10, 16, Blocks.SPRUCE_PLANKS);
        p.fill(11, 6, 20, 19, 10, 20, Blocks.SPRUCE_PLANKS);
        /* двери */
        p.door(10, 6, 11, Blocks.SPRUCE_DOOR, W);
        p.door(10, 6, 17, Blocks.SPRUCE_DOOR, W);
        p.door(10, 6, 23, Blocks.SPRUCE_DOOR, W);
        p.door(20, 6, 11, Blocks.DARK_OAK_DOOR, E); // спальня Мастера
        p.door(20, 6, 23, Blocks.SPRUCE_DOOR, E);
        p.door(15, 6, 20, Blocks.SPRUCE_DOOR, S);
        // This is the same cell and door that tower sets from its own side at (24, 6, 7).
        p.door(24, 6, 7, Blocks.SPRUCE_DOOR, N);    // в башню

        /* ограда вокруг лестничного проёма */
        for (int z = 12; z <= 17; z++) {
            // Fences on x 13 and 17 for z 12..17, plus a row across z 12 for x 14..16, ring the
            // stairwell cleared by groundFloor. The top step at z 18 is left open.
            p.set(13, 6, z, Blocks.DARK_OAK_FENCE);
            p.set(17, 6, z, Blocks.DARK_OAK_FENCE);
        }
        for (int x = 14; x <= 16; x++) p.set(x, 6, 12, Blocks.DARK_OAK_FENCE);
        p.set(13, 7, 12, candles(1, true));
        p.set(17, 7, 12, candles(1, true));
        /* знамёна по стенам галереи */
        for (int z = 9; z <= 18; z += 3) {
            // Banners at z 9, 12, 15 and 18: black on x 11 facing E and red on x 19 facing W, so
            // both rows face into the gallery.
            p.set(11, 8, z, Blocks.BLACK_WALL_BANNER.defaultBlockState().setValue(WallBannerBlock.FACING, E));
            p.set(19, 8, z, Blocks.RED_WALL_BANNER.defaultBlockState().setValue(WallBannerBlock.FACING, W));
        }
        /* ковёр галереи и лестница на чердак */
        for (int z = 8; z <= 19; z++) {
            // The carpet along x 15 covers z 8..11 and z 19; z 12..18 is taken by the stairwell
            // and its rail.
            if (z >= 12 && z <= 18) continue;
            p.set(15, 6, z, Blocks.RED_CARPET);
        }
        // The ladder runs from y 6 to 11 through the ceiling layer. roof sets the same ladder at
        // (11, 11, 17) as the attic hatch.
        for (int y = 6; y <= 11; y++) p.set(11, y, 17, ladder(E));
        p.set(15, 10, 10, hanging(Blocks.LANTERN));
        p.set(18, 6, 19, blood());

        /* <==== ГОСТЕВАЯ СПАЛЬНЯ =====> */
        p.bed(6, 6, 10, W, Blocks.RED_BED);
        Furn.put(p, 4, 6, 12, FurnitureBlock.Kind.NIGHTSTAND, E);
        p.set(4, 7, 12, candles(1, false));
        barrel(p, 4, 6, 13);
        barrel(p, 4, 7, 13);
        // A plain chest with no loot callback, unlike the ones placed through chest().
        p.set(9, 6, 9, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, W));
        p.set(7, 6, 11, Blocks.WHITE_CARPET);
        p.set(7, 6, 12, blood());
        p.set(6, 10, 12, hanging(Blocks.LANTERN));

        /* <==== ВАННАЯ =====> */
        p.fill(4, 5, 16, 9, 5, 19, Blocks.WHITE_CONCRETE);
        // The white concrete laid at y 5 over x 4..9, z 16..19 replaces the storey floor under the
        // bathroom.
        Furn.bathtub(p, 6, 6, 16, W, true);
        Furn.put(p, 9, 6, 16, FurnitureBlock.Kind.TOILET, W);
        Furn.put(p, 4, 6, 19, FurnitureBlock.Kind.BATHROOM_SINK, E);
        Furn.put(p, 4, 7, 19, FurnitureBlock.Kind.MIRROR, E);
        p.set(5, 6, 19, blood());
        p.wallSign(5, 8, 19, Blocks.BIRCH_WALL_SIGN, N, DyeColor.RED, true,
                "ТЫ", "СЛЕДУЮЩИЙ");
        p.set(7, 10, 18, hanging(Blocks.SOUL_LANTERN));

        /* <==== ДЕТСКАЯ =====> */
        p.bed(5, 6, 25, E, Blocks.LIGHT_BLUE_BED);
        p.set(9, 6, 21, Blocks.JACK_O_LANTERN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, W));
        p.set(4, 6, 21, Blocks.DECORATED_POT);
        p.set(4, 6, 22, Blocks.POTTED_CORNFLOWER);
        p.set(7, 6, 23, Blocks.YELLOW_CARPET);
        p.set(8, 6, 23, Blocks.LIGHT_BLUE_CARPET);
        p.set(7, 6, 24, Blocks.LIGHT_BLUE_CARPET);
        p.set(8, 6, 25, Blocks.NOTE_BLOCK);
        p.wallSign(6, 8, 26, Blocks.BIRCH_WALL_SIGN, N, DyeColor.BLUE, false,
                "Мама, под", "кроватью", "кто-то", "дышит");
        p.set(6, 10, 23, hanging(Blocks.LANTERN));

        /* <==== СПАЛЬНЯ МАСТЕРА =====> */
        p.bed(23, 6, 12, N, Blocks.BLACK_BED);
        // Two black beds side by side at x 23 and 24, both facing N, with nightstands at x 22 and
        // 25.
        p.bed(24, 6, 12, N, Blocks.BLACK_BED);
        Furn.put(p, 22, 6, 10, FurnitureBlock.Kind.NIGHTSTAND, S);
        p.set(22, 7, 10, candles(2, true));
        Furn.put(p, 25, 6, 10, FurnitureBlock.Kind.NIGHTSTAND, S);
        p.set(25, 7, 10, Blocks.WITHER_SKELETON_SKULL.defaultBlockState()
                .setValue(SkullBlock.ROTATION, 8));
        barrel(p, 26, 6, 14);
        barrel(p, 26, 7, 14);
        barrel(p, 26, 6, 15);
        Furn.put(p, 21, 6, 15, FurnitureBlock.Kind.DESK, E);
        lectern(p, 22, 6, 15, N, GhostLairs.book(
                "Дневник Мастера", "Мастер",
                "Я не беру трубку. Я её даю.\n\nКаждый Ghostface в этом краю звонит с моего голоса.",
                "Они думают, что маска - это лицо.\n\nМаска - это роль. А роли раздаю я.",
                "Плёнки в башне. Город - на ладони. Я вижу каждое окно.",
                "Если ты дошёл до моей спальни, значит, ты достоин финала.\n\nСпускайся. Я жду в склепе."
        ));
        p.set(24, 10, 9, hanging(Blocks.SOUL_LANTERN));
        for (int x = 22; x <= 25; x++) {
            p.set(x, 6, 14, Blocks.BLACK_CARPET);
        }

        /* <==== КОМНАТА НАБЛЮДЕНИЯ =====> стена мониторов и пульт */
        for (int x = 21; x <= 26; x++) {
            for (int y = 7; y <= 8; y++) {
                // Monitor wall at z 26, x 21..26, y 7..8: a sea lantern where x + y is even, black
                // glass where it is odd. So (21, 7) is lit and (21, 8) is dark. The row of upper
                // slabs at z 25 forms the desk.
                p.set(x, y, 26, (x + y) % 2 == 0 ? Blocks.SEA_LANTERN : Blocks.BLACK_STAINED_GLASS);
            }
            p.set(x, 6, 25, Plan.slab(Blocks.POLISHED_BLACKSTONE_SLAB, true));
        }
        p.set(22, 7, 25, Blocks.LEVER);
        p.set(23, 7, 25, Blocks.STONE_BUTTON);
        p.set(25, 7, 25, ModRegistry.PHONE.get().defaultBlockState());
        Furn.put(p, 23, 6, 23, FurnitureBlock.Kind.CHAIR, S);
        p.set(26, 6, 18, Blocks.CARTOGRAPHY_TABLE);
        p.set(26, 6, 19, Blocks.BLACK_CARPET);
        p.wallSign(26, 8, 19, Blocks.DARK_OAK_WALL_SIGN, W, DyeColor.LIME, true,
                "КАМЕРА 7:", "твоя", "спальня");
        for (int z = 17; z <= 22; z++) p.set(21, 6, z, Blocks.GRAY_CARPET);
        p.set(24, 10, 21, hanging(Blocks.SOUL_LANTERN));

        /* <==== ЗАЛ ПРАЗДНИКА =====> */
        for (int x = 11; x <= 19; x++) {
            for (int z = 21; z <= 26; z++) {
                // The y 5 floor under the party hall becomes a parity checker, red on even sums
                // and black on odd; (11, 21) gives 32 and is red.
                p.set(x, 5, z, (x + z) % 2 == 0 ? Blocks.RED_TERRACOTTA : Blocks.BLACK_TERRACOTTA);
            }
        }
        Furn.put(p, 13, 6, 23, FurnitureBlock.Kind.DINING_TABLE, N);
        Furn.put(p, 14, 6, 23, FurnitureBlock.Kind.DINING_TABLE, N);
        p.set(13, 7, 23, Blocks.CAKE);
        p.set(14, 7, 23, candles(4, true));
        Furn.put(p, 17, 6, 24, FurnitureBlock.Kind.DINING_TABLE, N);
        p.set(17, 7, 24, Blocks.DECORATED_POT);
        p.set(19, 6, 26, Blocks.JUKEBOX);
        p.set(12, 6, 25, Plan.stair(Blocks.SPRUCE_STAIRS, E, true));
        p.set(16, 6, 22, Plan.stair(Blocks.SPRUCE_STAIRS, N, true));
        p.set(15, 6, 24, blood());
        p.set(16, 6, 25, blood());
        /* шарики на столбиках */
        int[][] balloons = {{11, 21}, {19, 21}, {11, 26}, {15, 26}};
        // Each post is three fences from y 6 to 8 with wool at y 9, red when x + z is even. (11,
        // 21) and (19, 21) give 32 and 40 and are red; (11, 26) and (15, 26) give 37 and 41 and
        // are lime.
        for (int[] b : balloons) {
            p.set(b[0], 6, b[1], Blocks.SPRUCE_FENCE);
            p.set(b[0], 7, b[1], Blocks.SPRUCE_FENCE);
            p.set(b[0], 8, b[1], Blocks.SPRUCE_FENCE);
            p.set(b[0], 9, b[1], (b[0] + b[1]) % 2 == 0 ? Blocks.RED_WOOL : Blocks.LIME_WOOL);
        }
        /* гирлянда под потолком */
        for (int x = 12; x <= 18; x++) {
            // At y 10, z 21, carpet goes on even x (12, 14, 16, 18) with air between.
            p.set(x, 10, 21, x % 2 == 0 ? Blocks.ORANGE_CARPET.defaultBlockState()
                    : Blocks.AIR.defaultBlockState());
        }
        p.wallSign(15, 8, 26, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true,
                "С ДНЁМ", "РОЖДЕНИЯ,", "ПОСЛЕДНИЙ", "ГОСТЬ!");
        p.set(15, 10, 23, hanging(Blocks.LANTERN));
    }

    /** Двускатная крыша и чердак с тайниками. */
    static void roof(Plan p) {
        /* скаты из черепицы и фронтоны */
        for (int k = 0; k <= 10; k++) {
            // Row k sits at y 11 + k. Both slopes span x 2..28, one cell beyond the walls, and
            // move inward from z 6 and z 28 until k 10, at y 21, leaves rows z 16 and 18 either
            // side of the ridge.
            int y = 11 + k;
            for (int x = 2; x <= 28; x++) {
                p.set(x, y, 6 + k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, S, false));
                p.set(x, y, 28 - k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, N, false));
            }
            // The gable walls at x 3 and 27 shrink by one cell per side each row: row k covers z 7
            // + k to 27 - k. k 0 is the full width z 7..27 at y 11, and k 10 is the single cell z
            // 17 at y 21.
            for (int z = 7 + k; z <= 27 - k; z++) {
                p.set(3, y, z, Blocks.DARK_OAK_PLANKS);
                p.set(27, y, z, Blocks.DARK_OAK_PLANKS);
            }
        }
        /* конёк с громоотводом */
        p.fill(2, 22, 17, 28, 22, 17, Blocks.DEEPSLATE_TILES);
        // The ridge cap at y 22 runs along z 17 from x 2 to 28, and a lightning rod replaces its x
        // 28 end.
        p.set(28, 22, 17, Blocks.LIGHTNING_ROD);
        /* дымоход камина */
        for (int y = 0; y <= 23; y++) {
            // The chimney stands at x 28, z 22..23 from y 0 to 23, outside the wall behind the
            // fireplace. It is placed after the slopes, so its column runs through their overhang
            // cells, and a lit campfire caps it at y 24.
            p.set(28, y, 22, Blocks.BRICKS);
            p.set(28, y, 23, Blocks.BRICKS);
        }
        p.set(28, 24, 22, Blocks.CAMPFIRE.defaultBlockState()
                .setValue(CampfireBlock.LIT, true));

        /* окна во фронтонах */
        for (int z = 16; z <= 18; z++) {
            // Panes at z 16..18, y 14..15 in both gable walls.
            for (int y = 14; y <= 15; y++) {
                p.set(3, y, z, Blocks.GLASS_PANE);
                p.set(27, y, z, Blocks.GLASS_PANE);
            }
        }
        p.set(11, 11, 17, ladder(E)); // лаз на чердак

        /* паутина под скатами */
        for (int x = 6; x <= 24; x += 3) {
            // Cobwebs at x 6, 9, …, 24 along the attic centre line (y 15, z 17), and one cell
            // further along x at y 12, z 13.
            p.set(x, 15, 17, Blocks.COBWEB);
            p.set(x + 1, 12, 13, Blocks.COBWEB);
        }
        /* два сундука с тайниками */
        chest(p, 6, 12, 17, E, 55,
                new ItemStack(Items.STRING, 8), new ItemStack(Items.BONE, 5),
                new ItemStack(Items.PAPER, 12), new ItemStack(Items.CANDLE, 4),
                new ItemStack(Items.NAME_TAG), new ItemStack(Items.MUSIC_DISC_11),
                new ItemStack(ModRegistry.GHOST_MASK.get()),
                new ItemStack(Items.SPYGLASS));
        // The two attic chests at x 6 and 24 face each other at y 12, z 17, each with a 55 percent
        // roll per stack.
        chest(p, 24, 12, 17, W, 55,
                new ItemStack(Items.LEATHER, 6), new ItemStack(Items.BLACK_WOOL, 10),
                new ItemStack(Items.GOLD_NUGGET, 14), new ItemStack(Items.CLOCK),
                new ItemStack(Items.MUSIC_DISC_13), new ItemStack(Items.WRITABLE_BOOK));
        p.set(9, 12, 16, Plan.stair(Blocks.SPRUCE_STAIRS, N, false));
        p.set(9, 13, 16, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, 0));
        barrel(p, 20, 12, 18);
        barrel(p, 21, 12, 18);
        barrel(p, 20, 13, 18);
        p.set(15, 12, 18, Blocks.BROWN_CARPET);
        p.set(15, 12, 16, candles(1, true));
    }

    /** Смотровая башня 7×7 у фасада: этажи с тайниками, наверху наблюдательный пост и колокол. */
    static void tower(Plan p) {
        // The tower box is x 21..27, z 1..7. Its z 7 wall is the house front wall over x 21..27,
        // so the loop below rebuilds those cells. Floors at y 5, 11 and 16 give rooms at y 0..4,
        // 6..10 and 12..15, plus the deck at 17..20.
        int x0 = 21, x1 = 27, z0 = 1, z1 = 7;
        /* фундамент */
        p.fill(x0, -4, z0, x1, -1, z1, Blocks.DEEPSLATE_BRICKS);
        // Column by column up to y 20: inner cells become air or plank floors, and perimeter cells
        // become corner logs, deepslate bricks up to y 4, stripped log belts at the floor levels,
        // or planks.
        for (int y = 0; y <= 20; y++) {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean ex = x == x0 || x == x1, ez = z == z0 || z == z1;
                    if (!(ex || ez)) {
                        /* внутри пусто, на 5, 11 и 16 — полы */
                        p.set(x, y, z, y == 5 || y == 11 || y == 16
                                ? Blocks.SPRUCE_PLANKS : Blocks.AIR);
                        continue;
                    }
                    boolean corner = ex && ez;
                    BlockState st = corner ? Blocks.DARK_OAK_LOG.defaultBlockState()
                            : y <= 4 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                            : (y == 5 || y == 11 || y == 16)
                            ? Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, ex ? Direction.Axis.Z : Direction.Axis.X)
                            : Blocks.DARK_OAK_PLANKS.defaultBlockState();
                    p.set(x, y, z, st);
                }
            }
        }
        // The plank cap at y 21 covers the tower box. The first roof ring at the same y lies one
        // cell outside it.
        p.fill(x0, 21, z0, x1, 21, z1, Blocks.DARK_OAK_PLANKS);
        /* окна на трёх этажах */
        for (int y : new int[]{1, 7, 13}) {
            // One window per storey at y 1, 7 and 13 on the x 21 wall at z 4, and on the z 1 wall
            // at x 24.
            window(p, x0, y, z0 + 3);
            window(p, x0 + 3, y, z0);
        }
        /* сплошное остекление смотровой площадки */
        for (int y = 18; y <= 19; y++) {
            // The deck glazing fills y 18..19 on all four walls, covering the cells 2..6 between
            // the corner logs.
            for (int k = z0 + 1; k <= z0 + 5; k++) {
                p.set(x0, y, k, Blocks.GLASS_PANE);
                p.set(x1, y, k, Blocks.GLASS_PANE);
            }
            for (int k = x0 + 1; k <= x0 + 5; k++) {
                p.set(k, y, z0, Blocks.GLASS_PANE);
                p.set(k, y, z1, Blocks.GLASS_PANE);
            }
        }
        /* двери из особняка на обоих этажах и лестница наверх */
        p.door(x0 + 3, 0, z1, Blocks.SPRUCE_DOOR, N);
        p.door(x0 + 3, 6, z1, Blocks.SPRUCE_DOOR, N);
        // The ladder column at (26, 4) runs from y 0 to 16 facing W. It is placed after the
        // floors, so it takes their cells in that column at y 5, 11 and 16 and reaches the deck
        // floor.
        for (int y = 0; y <= 16; y++) p.set(x1 - 1, y, z0 + 3, ladder(W));
        /* пирамидальная крыша */
        for (int k = 0; k <= 3; k++) {
            int y = 21 + k;
            // Ring k sits at y 21 + k. It starts one cell outside the walls (x 20..28, z 0..8) and
            // shrinks by one per side each level, so k 3 at y 24 rings (24, 4) from x 23..25, z
            // 3..5. A tile block and a lightning rod go on that centre column at y 25 and 26.
            for (int x = x0 - 1 + k; x <= x1 + 1 - k; x++) p.set(x, y, z0 - 1 + k,
                    Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, S, false));
            for (int x = x0 - 1 + k; x <= x1 + 1 - k; x++) p.set(x, y, z1 + 1 - k,
                    Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, N, false));
            for (int z = z0 + k; z <= z1 - k; z++) p.set(x0 - 1 + k, y, z,
                    Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, E, false));
            for (int z = z0 + k; z <= z1 - k; z++) p.set(x1 + 1 - k, y, z,
                    Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, W, false));
        }
        p.set(x0 + 3, 25, z0 + 3, Blocks.DEEPSLATE_TILES);
        p.set(x0 + 3, 26, z0 + 3, Blocks.LIGHTNING_ROD);
        /* 1-й этаж */
        p.set(x0 + 1, 0, z0 + 1, Blocks.DARK_OAK_FENCE);
        p.set(x0 + 1, 1, z0 + 1, Blocks.BLACK_BANNER);
        barrel(p, x0 + 1, 0, z0 + 5);
        p.set(x0 + 2, 4, z0 + 3, hanging(Blocks.LANTERN));
        /* 2-й этаж — черепа на подставках, костюм в сундуке */
        for (int x = x0 + 1; x <= x0 + 3; x++) {
            // Three stands along the z 2 wall at x 22..24, each a fence, black wool and a skull.
            p.set(x, 6, z0 + 1, Blocks.DARK_OAK_FENCE);
            p.set(x, 7, z0 + 1, Blocks.BLACK_WOOL);
            p.set(x, 8, z0 + 1, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, 8));
        }
        // The second-floor chest rolls 60 percent per stack; the archive chest rolls 75 and the
        // deck chest 80.
        chest(p, x0 + 1, 6, z0 + 5, E, 60,
                new ItemStack(Items.BLACK_DYE, 6), new ItemStack(Items.WHITE_DYE, 4),
                new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(ModRegistry.GHOST_MASK.get()),
                new ItemStack(Items.SHEARS));
        /* 3-й этаж — архив плёнок */
        for (int x = x0 + 1; x <= x0 + 4; x++) {
            p.set(x, 12, z0 + 1, Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, S));
            p.set(x, 13, z0 + 1, Blocks.BOOKSHELF);
        }
        chest(p, x0 + 1, 12, z0 + 5, E, 75,
                VideotapeItem.of(ModExtras.VIDEOTAPE.get(), null),
                VideotapeItem.of(ModExtras.VIDEOTAPE.get(), null),
                new ItemStack(ModExtras.cassette(2)), new ItemStack(ModExtras.cassette(3)),
                new ItemStack(ModExtras.EVIDENCE_BAG.get(), 2), new ItemStack(Items.PAPER, 16));
        // The soul lantern hangs at y 15 under the deck floor at 16. The bell at y 20 uses CEILING
        // attachment under the cap at 21.
        p.set(x0 + 3, 15, z0 + 3, hanging(Blocks.SOUL_LANTERN));
        /* колокол под крышей */
        p.set(x0 + 3, 20, z0 + 3, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT,
                BellAttachType.CEILING));
        /* смотровая площадка: стол с картой и телефон */
        p.set(x0 + 1, 17, z0 + 2, Blocks.CARTOGRAPHY_TABLE);
        p.set(x0 + 1, 17, z0 + 3, Plan.slab(Blocks.DARK_OAK_SLAB, true));
        p.set(x0 + 1, 18, z0 + 3, ModRegistry.PHONE.get().defaultBlockState());
        p.set(x0 + 1, 17, z0 + 4, Plan.stair(Blocks.DARK_OAK_STAIRS, W, false));
        p.set(x0 + 4, 17, z0 + 1, Blocks.DARK_OAK_FENCE);
        // A lightning rod turned NORTH rests on the fence post at (25, 2), at y 18.
        p.set(x0 + 4, 18, z0 + 1, Blocks.LIGHTNING_ROD.defaultBlockState().setValue(
                LightningRodBlock.FACING, Direction.NORTH));
        p.wallSign(x0 + 2, 18, z0 + 5, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true,
                "ВУДСБОРО", "все окна", "видны", "отсюда");
        chest(p, x0 + 4, 17, z0 + 5, N, 80,
                new ItemStack(Items.SPYGLASS), new ItemStack(Items.MAP, 2),
                new ItemStack(Items.COMPASS), new ItemStack(ModContent.GHOST_CELLPHONE.get()),
                new ItemStack(Items.ENDER_PEARL, 3));
    }

    /** Подвал: коридор с камерами, кладовая, склеп с сокровищницей, стена трофеев, морг. */
    static void basement(Plan p) {
        /* перегородки и проходы между ними */
        p.fill(10, -6, 8, 10, -2, 26, Blocks.DEEPSLATE_BRICKS);
        // Partitions at y -6..-2: x 10 and 20 at full depth, x 7 over z 17..26, z 17 across x
        // 4..6, and z 16 across x 21..26. The air boxes cut two-high doorways at (10, z 15..16),
        // (20, z 11..12), (7, 19) and (23, 16). Rooms: a corridor at x 8..9, cells at x 4..6, z
        // 8..16, a storeroom at z 18..26, the crypt at x 11..19, the trophy hall at x 21..26, z
        // 8..15, and the morgue at z 17..26.
        p.fill(20, -6, 8, 20, -2, 26, Blocks.DEEPSLATE_BRICKS);
        p.fill(7, -6, 17, 7, -2, 26, Blocks.DEEPSLATE_BRICKS);
        p.fill(4, -6, 17, 6, -2, 17, Blocks.DEEPSLATE_BRICKS);
        p.fill(21, -6, 16, 26, -2, 16, Blocks.DEEPSLATE_BRICKS);
        p.air(10, -6, 15, 10, -5, 16);
        p.air(20, -6, 11, 20, -5, 12);
        p.air(7, -6, 19, 7, -5, 19);
        p.air(23, -6, 16, 23, -5, 16);

        /* <==== КОРИДОР И КАМЕРЫ =====> */
        for (int z = 8; z <= 20; z++) {
            // The corridor floor along x 8 is cobbled for z 8..20. Soul lanterns hang at x 9 on z
            // 8, 12, 16 and 20, the multiples of 4.
            p.set(8, -7, z, Blocks.COBBLED_DEEPSLATE);
            if (z % 4 == 0) p.set(9, -2, z, hanging(Blocks.SOUL_LANTERN));
        }
        p.set(9, -6, 18, blood());
        // Walls at z 11 and 14 divide x 4..6 into three cells: z 8..10, 12..13 and 15..16.
        p.fill(4, -6, 11, 6, -2, 11, Blocks.DEEPSLATE_BRICKS);
        p.fill(4, -6, 14, 6, -2, 14, Blocks.DEEPSLATE_BRICKS);
        // The cell fronts on x 7 get bars from y -6 to -3 under a brick lintel at -2, with solid
        // brick where the z 11 and 14 walls meet them. At z 12 the bars at y -6 and -5 are left
        // out, opening the middle cell.
        for (int z = 8; z <= 16; z++) {
            if (z != 11 && z != 14) {
                for (int y = -6; y <= -3; y++) {
                    boolean broken = z == 12 && y <= -5; // выломанная решётка
                    p.set(7, y, z, broken ? Blocks.AIR : Blocks.IRON_BARS);
                }
                p.set(7, -2, z, Blocks.DEEPSLATE_BRICKS);
            } else {
                p.fill(7, -6, z, 7, -2, z, Blocks.DEEPSLATE_BRICKS);
            }
        }
        p.set(4, -6, 9, Blocks.SKELETON_SKULL);
        p.set(4, -3, 9, Blocks.CHAIN);
        p.set(5, -6, 10, Blocks.BONE_BLOCK);
        p.set(4, -6, 12, Blocks.COBWEB);
        p.set(5, -6, 13, blood());
        p.set(4, -6, 15, Blocks.WHITE_CARPET);
        p.set(5, -6, 16, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, 6));
        p.set(4, -5, 16, Blocks.CHAIN);
        p.set(4, -4, 16, Blocks.CHAIN);
        p.set(4, -3, 16, Blocks.CHAIN);

        /* <==== КЛАДОВАЯ =====> */
        for (int z = 18; z <= 26; z++) {
            // Barrels line x 4 over z 18..26, stacked two high on even z.
            barrel(p, 4, -6, z);
            if (z % 2 == 0) barrel(p, 4, -5, z);
        }
        chest(p, 6, -6, 26, W, 65,
                new ItemStack(Items.BREAD, 6), new ItemStack(Items.TORCH, 16),
                new ItemStack(Items.IRON_INGOT, 5), new ItemStack(Items.ARROW, 16),
                new ItemStack(Items.COOKED_BEEF, 4), new ItemStack(Items.GOLDEN_APPLE));
        p.set(5, -6, 21, Blocks.COBWEB);
        p.set(6, -2, 22, hanging(Blocks.LANTERN));

        /* <==== СКЛЕП =====> */
        for (int x = 11; x <= 19; x++) {
            for (int z = 8; z <= 22; z++) {
                // The crypt floor at y -7 over x 11..19, z 8..22 is a parity checker: polished
                // bricks on even sums, cracked on odd. (11, 8) gives 19 and is cracked.
                p.set(x, -7, z, (x + z) % 2 == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS
                        : Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS);
            }
        }
        for (int z = 10; z <= 22; z++) {
            // The aisle carpet along x 15 runs z 10..22, leaving z 17 empty for the altar placed
            // below.
            p.set(15, -6, z, z == 17 ? Blocks.AIR : Blocks.RED_CARPET);
        }
        /* колонны со свечами у подножия */
        for (int x : new int[]{12, 18}) {
            for (int z : new int[]{11, 15, 19}) {
                // Six pillars at x 12 and 18 on z 11, 15 and 19, with chiseled blocks at y -6 and
                // -2. Each candle group goes one cell toward the aisle (x 13 or 17) with 1 + (z
                // mod 4) candles; 11, 15 and 19 each leave 3, so every group has 4.
                for (int y = -6; y <= -2; y++) p.set(x, y, z, y == -6 || y == -2
                        ? Blocks.CHISELED_POLISHED_BLACKSTONE : Blocks.POLISHED_BLACKSTONE_BRICKS);
                p.set(x + (x == 12 ? 1 : -1), -6, z, candles(1 + Math.floorMod(z, 4), true));
            }
        }
        /* трон у северной стены */
        p.set(15, -6, 9, Plan.stair(Blocks.POLISHED_BLACKSTONE_STAIRS, N, false));
        p.set(14, -6, 9, Blocks.POLISHED_BLACKSTONE_WALL);
        p.set(16, -6, 9, Blocks.POLISHED_BLACKSTONE_WALL);
        p.set(14, -5, 9, Blocks.SOUL_LANTERN);
        p.set(16, -5, 9, Blocks.SOUL_LANTERN);
        p.set(15, -5, 8, Blocks.CHISELED_POLISHED_BLACKSTONE);
        p.set(15, -4, 8, Blocks.WITHER_SKELETON_WALL_SKULL.defaultBlockState().setValue(
                WallSkullBlock.FACING, S));
        p.set(13, -4, 8, Blocks.RED_WALL_BANNER.defaultBlockState().setValue(
                WallBannerBlock.FACING, S));
        p.set(17, -4, 8, Blocks.RED_WALL_BANNER.defaultBlockState().setValue(
                WallBannerBlock.FACING, S));
        /* алтарь посреди прохода */
        p.set(15, -6, 17, Blocks.CHISELED_POLISHED_BLACKSTONE);
        p.set(15, -5, 17, candles(4, true));
        p.set(14, -6, 17, blood());
        p.set(16, -6, 18, blood());
        for (int z : new int[]{12, 17, 21}) {
            p.set(15, -2, z, hanging(Blocks.SOUL_LANTERN));
        }
        p.set(11, -6, 21, Blocks.BONE_BLOCK);
        p.set(19, -6, 9, Blocks.BONE_BLOCK);
        p.set(19, -5, 9, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, 10));

        /* <==== СОКРОВИЩНИЦА за решёткой =====> */
        p.fill(11, -6, 23, 19, -2, 23, Blocks.POLISHED_BLACKSTONE_BRICKS);
        // The z 23 wall across the crypt, plus the filled cells x 11..12 and 18..19 over z 24..26,
        // leave a treasury room at x 13..17, z 24..26.
        p.fill(11, -6, 24, 12, -2, 26, Blocks.DEEPSLATE_BRICKS);
        p.fill(18, -6, 24, 19, -2, 26, Blocks.DEEPSLATE_BRICKS);
        // The iron bars at x 14..16, y -6..-4 in the z 23 wall are the same nine cells that build
        // collects into the vault array for MasterBoss.
        for (int x = 14; x <= 16; x++) {
            for (int y = -6; y <= -4; y++) p.set(x, y, 23, Blocks.IRON_BARS);
        }
        p.wallSign(15, -3, 22, Blocks.CRIMSON_WALL_SIGN, N, DyeColor.YELLOW, true,
                "СОКРОВИЩНИЦА", "МАСТЕРА", "откроется", "над его телом");
        // Gold under z 24 only at y -7, plus gold pedestals at (13, 26) and (17, 26) with candles
        // on top at y -5.
        for (int x = 13; x <= 17; x++) p.set(x, -7, 24, Blocks.GOLD_BLOCK);
        p.set(13, -6, 26, Blocks.GOLD_BLOCK);
        p.set(17, -6, 26, Blocks.GOLD_BLOCK);
        p.set(13, -5, 26, candles(3, true));
        p.set(17, -5, 26, candles(3, true));
        // Both treasury chests roll 85 percent per stack. The lectern between them at (15, 25)
        // holds another GhostLairs book.
        chest(p, 14, -6, 26, N, 85,
                new ItemStack(Items.DIAMOND, 4), new ItemStack(Items.EMERALD, 16),
                new ItemStack(Items.GOLD_INGOT, 8), new ItemStack(Items.ENCHANTED_GOLDEN_APPLE),
                new ItemStack(Items.NETHERITE_SCRAP, 2), new ItemStack(Items.EXPERIENCE_BOTTLE, 12));
        chest(p, 16, -6, 26, N, 85,
                new ItemStack(ModRegistry.GHOST_KNIFE.get()),
                new ItemStack(Items.TOTEM_OF_UNDYING),
                new ItemStack(ModContent.GHOST_CELLPHONE.get()),
                VideotapeItem.of(ModExtras.VIDEOTAPE.get(), null),
                new ItemStack(ModExtras.cassette(4)),
                new ItemStack(Items.DIAMOND, 3));
        lectern(p, 15, -6, 25, N, GhostLairs.book(
                "Признание", "Мастер",
                "Если ты читаешь это - я проиграл.\n\nНе радуйся.",
                "Каждый звонок, каждая маска, каждый нож в этом краю - мой сценарий.",
                "Мастера можно убить.\n\nСценарий - нет. Его уже читает кто-то другой.",
                "Проверь свой телефон.\n\nОн звонит."
        ));

        /* <==== ЗАЛ ТРОФЕЕВ =====> лестница вверх к люку библиотеки */
        for (int y = -6; y <= -2; y++) {
            // The ladder at (23, 12) from y -6 to -2, backed by polished deepslate at z 11, ends
            // under the library trapdoor at (23, -1, 12).
            p.set(23, y, 11, Blocks.POLISHED_DEEPSLATE);
            p.set(23, y, 12, ladder(S));
        }
        /* головы жертв с табличками */
        Block[] heads = {Blocks.SKELETON_WALL_SKULL, Blocks.ZOMBIE_WALL_HEAD, Blocks.WITHER_SKELETON_WALL_SKULL,
                Blocks.CREEPER_WALL_HEAD, Blocks.SKELETON_WALL_SKULL, Blocks.PIGLIN_WALL_HEAD,
                Blocks.SKELETON_WALL_SKULL};
        String[] names = {"Кейси", "Стив", "Тейтум", "Гость №4", "Курьер", "Почтальон", "Детектив"};
        // For each i, heads[i] goes at y -4 facing W on the x 26 wall, with a sign at y -5 showing
        // names[i] and two fixed lines. The count 7 matches both arrays; z 8 + i spans 8..14
        // inside the hall's z 8..15.
        for (int i = 0; i < 7; i++) {
            int z = 8 + i;
            p.set(26, -4, z, wallSkull(heads[i], W));
            p.wallSign(26, -5, z, Blocks.DARK_OAK_WALL_SIGN, W, DyeColor.WHITE, false, names[i],
                    "не взял", "трубку", "");
        }
        p.set(26, -6, 15, Blocks.DARK_OAK_PLANKS);
        lectern(p, 24, -6, 9, E, GhostLairs.book(
                "Список гостей", "Мастер",
                "СПИСОК ГОСТЕЙ\n\nКаждый, кто ответил на звонок, получил приглашение.",
                "Пришли все.\n\nУшёл - никто.",
                "Осталось одно свободное место на стене.\n\nПрямо под твоим именем."
        ));
        p.set(22, -2, 14, hanging(Blocks.SOUL_LANTERN));
        p.set(21, -6, 8, Blocks.BONE_BLOCK);
        p.set(22, -6, 15, blood());

        /* <==== МОРГ =====> столы, холодильные ячейки, инструменты */
        for (int z = 18; z <= 24; z += 3) {
            // Three tables at z 18, 21 and 24: iron blocks at x 23..24 covered with white carpet.
            p.set(23, -6, z, Blocks.IRON_BLOCK);
            p.set(24, -6, z, Blocks.IRON_BLOCK);
            p.set(23, -5, z, Blocks.WHITE_CARPET);
            p.set(24, -5, z, Blocks.WHITE_CARPET);
        }
        for (int z = 17; z <= 26; z++) {
            p.set(26, -6, z, Blocks.PACKED_ICE);
            // At x 26 over z 17..26, packed ice at y -6; at y -5, ice on even z and iron trapdoors
            // on odd z.
            p.set(26, -5, z, z % 2 == 0 ? Blocks.PACKED_ICE : Blocks.IRON_TRAPDOOR);
        }
        p.set(21, -6, 26, Blocks.BREWING_STAND);
        p.set(22, -6, 26, Blocks.GRINDSTONE);
        p.set(23, -6, 26, Blocks.CAULDRON);
        p.set(24, -5, 21, blood());
        p.set(22, -6, 19, blood());
        p.set(24, -2, 22, hanging(Blocks.SOUL_LANTERN));
        // The morgue chest at (21, 17) faces E and rolls 60 percent per stack.
        chest(p, 21, -6, 17, E, 60,
                new ItemStack(Items.BONE, 8), new ItemStack(Items.ROTTEN_FLESH, 10),
                new ItemStack(Items.SHEARS), new ItemStack(Items.GLASS_BOTTLE, 4),
                new ItemStack(ModExtras.EVIDENCE_BAG.get(), 2));
    }
}
