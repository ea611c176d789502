/*
 * Builds an abandoned video-rental shop with a cinema hall, a lair behind the screen and a
 * basement, in three stages. ground() levels and clears the terrain under a TownPiece. placeNow()
 * creates a piece at the surface and post-processes it chunk by chunk. design() writes the whole
 * layout into a Plan in local coordinates, running the section builders in a fixed order so later
 * sections overwrite earlier cells; decay() runs last and reads the finished blocks. Container
 * contents and mobs are handed to the Plan as callbacks that receive a level and a position. The
 * safe code from RuinCinema.code(origin) feeds both the basement safe and the clue signs, so the
 * two always agree.
 */
package com.garbenex.world.town;

import com.garbenex.GarbeNexMod;
import com.garbenex.ModAppliances;
import com.garbenex.ModArmor;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModTown;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.appliance.ArcadeBlock;
import com.garbenex.block.appliance.PopcornMachineBlock;
import com.garbenex.block.appliance.SodaMachineBlock;
import com.garbenex.block.deco.BloodSplatterBlock;
import com.garbenex.block.deco.BurnerPhoneBlock;
import com.garbenex.block.deco.CaseBoardBlock;
import com.garbenex.block.deco.CollectionDisplayBlock;
import com.garbenex.block.deco.CollectionDisplayBlockEntity;
import com.garbenex.block.deco.DisplayKind;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.MaskRackBlock;
import com.garbenex.block.deco.MaskRackBlockEntity;
import com.garbenex.block.deco.NightLightBlock;
import com.garbenex.block.deco.ProjectorBlock;
import com.garbenex.block.deco.ProjectorBlockEntity;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.block.defense.WallFacingEntityBlock;
import com.garbenex.block.story.ChildDrawingBlock;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.block.town.SafeBlock;
import com.garbenex.block.town.SafeBlockEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.item.VideotapeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class Ruin {

    /**
     * One loot table shared by the booth chest, the lair chest and the basement barrel; each of
     * them seeds its roll differently from its own position.
     */
    static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            GarbeNexMod.id("chests/video_ruin"));
    /**
     * Loot table used only by the basement code safe, seeded from the safe's position.
     */
    static final ResourceKey<LootTable> SAFE_LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            GarbeNexMod.id("chests/killer_safe"));
    /**
     * Five numbers passed in this order to ProjectorBlockEntity.aim when the booth projector is
     * set up; changing any of them changes where that projector aims.
     */
    public static final float[] SCREEN = {8.48f, 0.5f, -1.5f, 8.60f, 4.60f};
    /**
     * Short aliases for the four horizontal directions, passed as raw facings to the Plan's sign,
     * door and trapdoor helpers.
     */
    private static final Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

    /**
     * Насыпь под ноги: траву с подлеском, вниз - землю и камень.
     */
    static void ground(final WorldGenLevel level, final BoundingBox clip, final TownPiece p) {
        // Every column loop below walks only the overlap of the piece's box and the clip box, so
        // each call touches just the current chunk; a box spanning x 100..129 clipped to 112..127
        // covers x 112..127 only.
        final BoundingBox b = p.getBoundingBox();
        final int y = p.origin.getY();
        // Forced pieces get a deeper fill (20 instead of 10) and a taller cleared band (24 instead
        // of 16 blocks above the floor).
        final int depth = p.forced ? 20 : 10;
        // Absolute top of the cleared band: with the origin at y=64 and a forced piece, blocks
        // from 64 up to 88 are removed.
        final int clear = y + (p.forced ? 24 : 16);
        final BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();
        for (int x = Math.max(clip.minX(), b.minX()); x <= Math.min(clip.maxX(), b.maxX()); x++) {
            for (int z = Math.max(clip.minZ(), b.minZ()); z <= Math.min(clip.maxZ(), b.maxZ()); z++) {
                // сначала чистим полосу над полом
                for (int yy = y; yy <= clear; yy++) {
                    q.set(x, yy, z);
                    // Air cells are skipped, so only real obstacles such as trees or terrain are
                    // rewritten; flag 18 sends the change to clients without triggering neighbour
                    // updates.
                    if (!level.getBlockState(q).isAir()) level.setBlock(q, Blocks.AIR.defaultBlockState(), 18);
                }
                // The surface block depends only on world x and z, so columns split across chunk
                // borders get the same choice in every call; x=0, z=0 gives h=0, mod 7 is 0, which
                // picks grass.
                int h = (x * 73856093) ^ (z * 19349663);
                // floorMod keeps the result in 0..6 even when the multiplications overflow into
                // negative numbers; 0-2 give grass, 3-4 podzol, 5 coarse dirt and 6 moss.
                h = Math.floorMod(h ^ (h >>> 13), 7);
                final BlockState top = h < 3 ? Blocks.GRASS_BLOCK.defaultBlockState()
                        : h < 5 ? Blocks.PODZOL.defaultBlockState()
                        : h < 6 ? Blocks.COARSE_DIRT.defaultBlockState()
                        : Blocks.MOSS_BLOCK.defaultBlockState();
                // The surface block sits one below the origin Y, the floor level the ruin stands
                // on.
                level.setBlock(q.set(x, y - 1, z), top, 18);
                // Winter pieces get a snow layer on the floor level, above the surface block.
                if (p.winter) level.setBlock(q.set(x, y, z), Blocks.SNOW.defaultBlockState(), 18);
                // Fills downward from y-2 for depth blocks; with y=64 and depth 10 that is y 62
                // down to 53.
                for (int yy = y - 2; yy > y - 2 - depth; yy--) {
                    q.set(x, yy, z);
                    final BlockState st = level.getBlockState(q);
                    // Stops at the first solid, dry, non-replaceable block, but y-2 itself is
                    // always written, and air, fluids or replaceable plants keep the fill going,
                    // so the ground does not hang over caves or water.
                    if (!st.isAir() && st.getFluidState().isEmpty() && !st.canBeReplaced() && yy < y - 2) break;
                    // The two layers at y-2 and y-3 become dirt; everything deeper becomes stone.
                    level.setBlock(q, yy >= y - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState(), 18);
                }
            }
        }
    }

    /**
     * Ставит руину сразу на поверхности, обходя все задетые чанки.
     */
    public static BlockPos placeNow(final ServerLevel level, final BlockPos at) {
        // Surface height ignoring leaves, so the ruin lands on the ground rather than on a tree
        // canopy.
        final int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ());
        final BlockPos c = new BlockPos(at.getX(), y, at.getZ());
        // The season is read from the biome at the landing point and passed into the piece.
        final int season = TownSeason.of(level.getBiome(c));
        // The origin is shifted by -15 on x and z so the landing point lies near the middle of the
        // footprint; the kind "video_ruin_forest" does not equal "video_ruin", so design() builds
        // the non-town variant with the code spread over signs.
        final TownPiece piece = new TownPiece("video_ruin_forest", 0, c.offset(-15, 0, -15),
                Rotation.NONE, 30, 30, 14, c, level.random.nextLong(), true, season);
        final BoundingBox box = piece.getBoundingBox();
        // Block coordinates shifted right by 4 give chunk coordinates; a box from x 85 to 114
        // covers chunks 5, 6 and 7 on that axis.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                final ChunkPos cp = new ChunkPos(cx, cz);
                // Loads or generates the chunk before writing into it.
                level.getChunk(cx, cz);
                // The clip box is one full chunk column from the lowest to the highest buildable
                // Y, so each postProcess call writes only inside that chunk.
                final BoundingBox cb = new BoundingBox(cp.getMinBlockX(), level.getMinBuildHeight(), cp.getMinBlockZ(),
                        cp.getMaxBlockX(), level.getMaxBuildHeight() - 1, cp.getMaxBlockZ());
                // The same piece is processed once per chunk, each time with that chunk's clip
                // box, until the whole footprint is built.
                piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                        level.random, cb, cp, c);
            }
        }
        // Returns the surface position the ruin was centred on.
        return c;
    }

    /**
     * Deterministic position hash in 0..999; callers compare it with thresholds, so h < 120 holds
     * for about 12% of cells, and hash(0, 0) is 0.
     */
    private static int hash(final int x, final int z) {
        int h = x * 374761393 + z * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        // floorMod keeps the result non-negative after the shifts and overflowing multiplications.
        return Math.floorMod(h ^ (h >>> 16), 1000);
    }

    /**
     * Заброшенный видеопрокат с кинозалом, собранный блок за блоком.
     */
    static void design(final Plan p, final TownPiece t) {
        // The Plan's random source drives only the ambush chance in the hall and the random plants
        // in decay(); every block pattern elsewhere comes from hash().
        final RandomSource r = p.rnd;
        // The yard occupies z 0..7 in front of the building; the shell below starts at z=8.
        parking(p);

        // короб дома: тёмный издалека, с трещинами - вблизи
        for (int x = 1; x <= 28; x++) {
            for (int z = 8; z <= 28; z++) {
                p.set(x, -1, z, ((x + z) % 2 == 0) ? Blocks.POLISHED_BLACKSTONE : Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS);
                final boolean edge = x == 1 || x == 28 || z == 8 || z == 28;
                for (int y = 0; y <= 6; y++) {
                    if (!edge) {
                        p.set(x, y, z, Blocks.AIR);
                        continue;
                    }
                    // Adding y to both arguments gives each wall layer its own pattern; the base
                    // row is 40% mossy, the top row 15% plain terracotta, and the middle rows 8%
                    // mossy cobble, 12% gray and the rest light gray.
                    final int h = hash(x * 7 + y, z * 3 + y);
                    final Block wall = y == 0 ? (h < 400 ? Blocks.MOSSY_STONE_BRICKS : Blocks.CRACKED_STONE_BRICKS)
                            : y == 6 ? (h < 150 ? Blocks.TERRACOTTA : Blocks.RED_TERRACOTTA)
                            : (h < 80 ? Blocks.MOSSY_COBBLESTONE : h < 200 ? Blocks.GRAY_TERRACOTTA
                            : Blocks.LIGHT_GRAY_TERRACOTTA);
                    p.set(x, y, z, wall);
                }
            }
        }
        // кровля с провалами: под дырами - мох, под кровлей - плющ
        for (int x = 1; x <= 28; x++) {
            for (int z = 8; z <= 28; z++) {
                final int h = hash(x, z + 99);
                final boolean edge = x == 1 || x == 28 || z == 8 || z == 28;
                if (!edge && h < 110) {
                    if (h % 3 == 0) p.set(x, 0, z, Blocks.MOSS_CARPET);
                    continue;
                }
                // Roof at y=7 over every cell that is not a hole: 30% smooth stone, 20%
                // cobblestone, the rest stone.
                p.set(x, 7, z, h < 300 ? Blocks.SMOOTH_STONE : (h < 500 ? Blocks.COBBLESTONE : Blocks.STONE));
                // Because holes with hash below 110 already left the loop, vines hang under the
                // roof only for inner cells with hash 110..169.
                if (!edge && h < 170) p.set(x, 6, z, Blocks.VINE.defaultBlockState().setValue(VineBlock.UP, true));
                // Three of every four rim cells get a slab parapet on top of the roof.
                if (edge && h % 4 != 0) p.slab(x, 8, z, Blocks.STONE_BRICK_SLAB, false);
            }
        }
        // плющ по задней стене и бокам
        for (int x = 1; x <= 28; x++) {
            // Vines grow on the outside of the back wall at z=29, facing north onto it, 4 to 6
            // blocks tall depending on a second hash.
            if (hash(x, 5) < 250) {
                for (int y = 1; y <= 4 + (hash(x, 6) % 3); y++)
                    p.set(x, y, 29, Blocks.VINE.defaultBlockState().setValue(VineBlock.NORTH, true));
            }
        }
        // Side vines sit outside the walls at x=0 and x=29, facing back onto the wall, 3 to 6
        // blocks tall.
        for (int z = 9; z <= 27; z++) {
            if (hash(z, 7) < 220) {
                for (int y = 1; y <= 3 + (hash(z, 8) % 4); y++)
                    p.set(0, y, z, Blocks.VINE.defaultBlockState().setValue(VineBlock.EAST, true));
            }
            if (hash(z, 9) < 220) {
                for (int y = 1; y <= 3 + (hash(z, 10) % 4); y++)
                    p.set(29, y, z, Blocks.VINE.defaultBlockState().setValue(VineBlock.WEST, true));
            }
        }
        // боковые окна заколочены
        for (final int z : new int[]{11, 14, 20, 23}) {
            for (final int x : new int[]{1, 28}) {
                p.set(x, 2, z, hash(x, z) < 500 ? Blocks.SPRUCE_PLANKS : Blocks.COBWEB);
                p.set(x, 3, z, hash(z, x) < 600 ? Blocks.SPRUCE_PLANKS : Blocks.AIR);
            }
        }

        // код сейфа зависит от места руины
        final boolean town = t.kind.equals("video_ruin");
        // Derived from the origin, so the same ruin always gets the same code; the signs below
        // read characters 0 to 3, so the code must have at least four characters.
        final String code = RuinCinema.code(t.origin);

        // Order matters: each section overwrites cells set before it, for example booth() rebuilds
        // the z=17 wall and details() replaces the booth lectern with one holding a book.
        facade(p);
        store(p, r);
        booth(p);
        hall(p, r);
        lair(p, r, town);
        basement(p, town, code);
        details(p);
        // Town variant: a barrel in the booth holds the tape in the centre slot, with paper and
        // string in the middle slots above and below it.
        if (town) {
            // городская руина: бочка с плёнкой убийцы в будке
            p.set(16, 5, 16, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
            p.blockEntity(16, 5, 16, (level, pos) -> {
                if (level.getBlockEntity(pos) instanceof BarrelBlockEntity b) {
                    b.setItem(13, new ItemStack(ModTown.killerTape(1)));
                    b.setItem(4, new ItemStack(Items.PAPER, 3));
                    b.setItem(22, new ItemStack(Items.STRING, 4));
                }
            });
            p.wallSign(25, 1, 26, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.WHITE, false,
                    "ТОЛЬКО", "ДЛЯ", "КИНОМЕХАНИКА");
        } else {
            // цифры кода - по одной на четырёх табличках
            p.wallSign(19, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false,
                    "КАССА", "сдача:", code.charAt(0) + " руб.", "(1/4)");
            p.wallSign(16, 6, 15, Blocks.SPRUCE_WALL_SIGN, W, DyeColor.BLACK, false,
                    "ПЛЁНКА", "№ " + code.charAt(1), "", "(2/4)");
            p.wallSign(2, 2, 20, Blocks.SPRUCE_WALL_SIGN, E, DyeColor.RED, false,
                    "РЯД", "" + code.charAt(2), "", "(3/4)");
            p.wallSign(3, 2, 27, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.RED, true,
                    "ЗРИТЕЛЬ", "№ " + code.charAt(3), "", "(4/4)");
        }
        // Runs last so its checks see the final floor and ceiling blocks.
        decay(p, r);
    }

    /**
     * Двор: парковка, брошенная машина, вывеска «ВИДЕО» и таксофон.
     * Z 0..7, фасад - на z=8, пол на y=0.
     */
    private static void parking(final Plan p) {
        // покрытие двора вперемешку
        for (int x = 0; x <= 29; x++) {
            for (int z = 0; z <= 7; z++) {
                final int h = hash(x + 40, z + 40);
                // Bands by hash: 7% cobblestone, 6% gravel, 6% coarse dirt, 5% moss, 6% grass, 6%
                // black concrete and the rest gray concrete.
                Block b = h < 70 ? Blocks.COBBLESTONE
                        : h < 130 ? Blocks.GRAVEL
                        : h < 190 ? Blocks.COARSE_DIRT
                        : h < 240 ? Blocks.MOSS_BLOCK
                        : h < 300 ? Blocks.GRASS_BLOCK
                        : h < 360 ? Blocks.BLACK_CONCRETE : Blocks.GRAY_CONCRETE;
                // остатки разметки парковки
                if (z >= 1 && z <= 4 && x % 4 == 0 && h > 330 && x < 13) b = Blocks.WHITE_CONCRETE;
                p.set(x, -1, z, b);
                // трава в трещинах
                if (b == Blocks.GRASS_BLOCK || b == Blocks.MOSS_BLOCK) {
                    if (h % 3 == 0) p.set(x, 0, z, h % 2 == 0 ? Blocks.SHORT_GRASS : Blocks.FERN);
                }
            }
        }
        // брошенная машина: кузов, тёмные стёкла, кнопки-колёса
        p.fill(3, 0, 2, 4, 0, 5, Blocks.RED_TERRACOTTA);
        p.fill(3, 1, 3, 4, 1, 4, Blocks.TINTED_GLASS);
        p.set(3, 1, 2, Blocks.MOSS_CARPET);
        p.set(4, 1, 5, Blocks.MOSS_CARPET);
        // Four buttons serve as wheels, facing west on the x=2 side and east on the x=5 side so
        // they point away from the body.
        for (final int[] w : new int[][]{{2, 2}, {2, 5}, {5, 2}, {5, 5}}) {
            p.set(w[0], 0, w[1], Blocks.POLISHED_BLACKSTONE_BUTTON.defaultBlockState()
                    .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, w[0] == 2 ? Direction.WEST : Direction.EAST));
        }
        p.set(3, 0, 1, Blocks.REDSTONE_LAMP);

        // поваленное бревно с грибами
        for (int x = 15; x <= 20; x++) p.set(x, 0, 6, Plan.log(Blocks.OAK_LOG, Direction.Axis.X));
        p.set(16, 1, 6, Blocks.BROWN_MUSHROOM);
        p.set(19, 1, 6, Blocks.RED_MUSHROOM);
        p.set(21, 0, 6, Blocks.MOSSY_COBBLESTONE_WALL);
        // каменные опоры с погасшими лампами
        for (final int x : new int[]{1, 28}) {
            for (int y = 0; y <= 4; y++) p.set(x, y, 6, Blocks.STONE_BRICK_WALL);
            p.set(x, 5, 6, Blocks.REDSTONE_LAMP);
        }
        // столб с таксофоном
        for (int y = 0; y <= 2; y++) p.set(25, y, 3, Blocks.DARK_OAK_LOG);
        p.set(25, 1, 2, ModContent.PAYPHONE.get().defaultBlockState().setValue(PhoneBlock.FACING, N));
        // пилон с вывеской
        for (int y = 0; y <= 5; y++) p.set(27, y, 1, Blocks.STRIPPED_SPRUCE_LOG);
        p.fill(26, 6, 1, 28, 7, 1, Blocks.BLACK_CONCRETE);
        p.wallSign(26, 7, 0, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "ВИДЕО");
        p.wallSign(27, 7, 0, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE, true, "«ПОЛНОЧЬ»");
        p.wallSign(28, 7, 0, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "КИНО");
        p.wallSign(27, 6, 0, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.GRAY, false, "ЗАКРЫТО", "с 1996 г.");

        // A small box with a closed iron trapdoor just outside the east wall.
        p.set(29, 0, 10, Blocks.GREEN_TERRACOTTA);
        p.set(29, 0, 11, Blocks.GREEN_TERRACOTTA);
        p.trapdoor(29, 1, 10, Blocks.IRON_TRAPDOOR, E, true, false);

        // кусты по краям двора
        for (final int[] g : new int[][]{{0, 7}, {6, 7}, {11, 0}, {22, 7}, {29, 5}, {13, 7}})
            p.leaves(g[0], 0, g[1], Blocks.OAK_LEAVES);
    }

    /**
     * Фасад, фронт z=8.
     */
    private static void facade(final Plan p) {
        // витрины вдоль улицы
        for (int x = 3; x <= 25; x++) {
            if (x == 12 || x == 13 || x == 16 || x == 17 || (x >= 14 && x <= 15)) continue;
            // One hash per column, so all three window cells share a material, except that the top
            // cell is boarded when the hash is even.
            final int h = hash(x, 77);
            for (int y = 1; y <= 3; y++) {
                Block b = h < 350 ? Blocks.GLASS_PANE
                        : h < 650 ? Blocks.SPRUCE_PLANKS
                        : h < 800 ? Blocks.COBWEB : Blocks.AIR;
                if (y == 3 && h % 2 == 0) b = Blocks.SPRUCE_PLANKS;
                p.set(x, y, 8, b);
            }
        }

        // входная дверь распахнута
        final var open = Blocks.DARK_OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, S).setValue(DoorBlock.OPEN, true);
        p.set(14, 0, 8, open.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(14, 1, 8, open.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        // The second half of the double entrance is boarded up.
        p.set(15, 0, 8, Blocks.SPRUCE_PLANKS);
        p.set(15, 1, 8, Blocks.SPRUCE_PLANKS);
        p.set(14, 2, 8, Blocks.GLASS_PANE);
        p.set(15, 2, 8, Blocks.COBWEB);

        // окошко возврата кассет
        p.set(19, 2, 8, Blocks.SPRUCE_PLANKS);
        p.set(19, 1, 8, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, S));
        p.wallSign(19, 2, 7, Blocks.OAK_WALL_SIGN, N, DyeColor.BLACK, false,
                "ВОЗВРАТ", "КАССЕТ", "Не забудьте", "перемотать!");

        // козырёк с лампами
        p.fill(9, 5, 4, 20, 5, 7, Blocks.BLACK_CONCRETE);
        p.fill(9, 6, 4, 20, 7, 4, Blocks.WHITE_CONCRETE);
        // Only odd x get a hanging lamp (hash below 400) or a bare chain (400 to 599); a roof rod
        // stands above about 30% of columns.
        for (int x = 9; x <= 20; x++) {
            final int h = hash(x, 4);
            if (x % 2 == 1) {
                if (h < 400) p.lantern(x, 4, 4, true);
                else if (h < 600) p.set(x, 4, 4, Blocks.CHAIN);
            }
            p.set(x, 8, 4, h < 300 ? Blocks.END_ROD : Blocks.AIR);
        }
        // буквы вывески, одной не хватает
        p.wallSign(10, 7, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "КИНО");
        p.wallSign(12, 7, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "«ПОЛ");
        p.wallSign(14, 7, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.GRAY, false, "  _  ");
        p.wallSign(16, 7, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "ОЧЬ»");
        p.wallSign(18, 7, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "ВИДЕО");
        p.wallSign(11, 6, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.BLACK, false, "СЕГОДНЯ:");
        p.wallSign(13, 6, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.BLACK, false, "STAB");
        p.wallSign(15, 6, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.BLACK, false, "ПОСЛЕДНИЙ");
        p.wallSign(17, 6, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.BLACK, false, "СЕАНС");
        p.wallSign(19, 6, 3, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.BLACK, false, "00:00");
        // афиши-баннеры с табличками под ними
        final Object[][] posters = {
                {2, Blocks.RED_WALL_BANNER, "STAB", "по книге", "Гейл Уэзерс"},
                {12, Blocks.BLACK_WALL_BANNER, "ЗВОНОК", "В ПОЛНОЧЬ", "«Не бросай трубку»"},
                {17, Blocks.ORANGE_WALL_BANNER, "ХЭЛЛОУИН", "1978", "классика"},
                {26, Blocks.WHITE_WALL_BANNER, "ГОСТЬ", "В МАСКЕ", "скоро на кассетах"},
        };
        for (final Object[] ps : posters) {
            final int x = (Integer) ps[0];
            // Banner at y=3 on the wall's outer face, with its sign two blocks lower.
            p.set(x, 3, 7, ((Block) ps[1]).defaultBlockState()
                    .setValue(WallBannerBlock.FACING, N));
            p.wallSign(x, 1, 7, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.WHITE, true,
                    (String) ps[2], (String) ps[3], (String) ps[4]);
        }
    }

    /**
     * Бывший магазин видеокассет.
     */
    private static void store(final Plan p, final RandomSource r) {
        // пол вестибюля - ковёр с проплешинами
        for (int x = 2; x <= 27; x++) {
            for (int z = 9; z <= 16; z++) {
                final int h = hash(x + 5, z + 5);
                if (h < 520) p.set(x, 0, z, (x + z) % 3 == 0 ? Blocks.BLACK_CARPET : Blocks.RED_CARPET);
                else if (h < 600) p.set(x, 0, z, Blocks.MOSS_CARPET);
            }
        }
        // стеллажи с кассетами
        final BlockState rackN = Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, N);
        final BlockState rackS = Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, S);
        // двусторонний ряд
        for (int x = 3; x <= 10; x++) {
            p.set(x, 0, 11, rackN);
            p.set(x, 1, 11, rackN);
            p.set(x, 0, 12, rackS);
            p.set(x, 1, 12, rackS);
        }
        // второй ряд, с проходом
        for (int x = 3; x <= 9; x++) {
            if (x == 6 || x == 7) continue;
            p.set(x, 0, 14, rackN);
            p.set(x, 1, 14, (x % 3 == 0) ? Blocks.AIR.defaultBlockState() : rackN);
        }
        // An east-facing shelf and two slabs close the gap of the second row.
        p.set(6, 0, 14, Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, E));
        p.slab(7, 0, 14, Blocks.SPRUCE_SLAB, false);
        p.slab(7, 0, 15, Blocks.SPRUCE_SLAB, false);
        for (final int[] c : new int[][]{{8, 15}, {5, 15}, {9, 13}, {4, 13}, {11, 12}}) p.set(c[0], 0, c[1], Blocks.BLACK_CARPET);

        // таблички жанров и полки с кассетами
        p.wallSign(2, 2, 12, Blocks.DARK_OAK_WALL_SIGN, E, DyeColor.RED, true, "УЖАСЫ", "18+");
        p.wallSign(11, 1, 11, Blocks.DARK_OAK_WALL_SIGN, E, DyeColor.YELLOW, true, "НОВИНКИ");
        p.wallSign(11, 1, 12, Blocks.DARK_OAK_WALL_SIGN, E, DyeColor.WHITE, false, "КЛАССИКА");
        p.wallSign(10, 0, 14, Blocks.DARK_OAK_WALL_SIGN, E, DyeColor.LIGHT_BLUE, false, "КОМЕДИИ", "(пусто)");
        // The loop value is used as the z coordinate of shelves on the west wall; fz copies it so
        // the lambda can capture it.
        for (final int y : new int[]{9, 10, 13, 15}) {
            p.set(2, 2, y, ModExtras.DISPLAYS.get(DisplayKind.CASSETTE_SHELF).get()
                    .defaultBlockState().setValue(CollectionDisplayBlock.FACING, E));
            final int fz = y;
            p.blockEntity(2, 2, y, (level, pos) -> {
                if (level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity d) {
                    // Fills 4 + fz % 3 slots, capped at the shelf size: z 9 and 15 get 4
                    // cassettes, z 10 and 13 get 5, with ids i + fz.
                    for (int i = 0; i < Math.min(d.size(), 4 + (fz % 3)); i++)
                        d.set(i, new ItemStack(ModExtras.cassette(i + fz)));
                    // The z=13 shelf then gets a position-bound videotape in its first slot,
                    // replacing the cassette put there.
                    if (fz == 13) d.set(0, VideotapeItem.of(ModExtras.VIDEOTAPE.get(), pos));
                }
            });
        }

        // головы и тыква на стеллажах
        p.set(3, 2, 11, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, N));
        p.set(5, 2, 11, Blocks.SKELETON_SKULL);
        p.set(7, 2, 12, Blocks.ZOMBIE_HEAD);
        p.set(9, 2, 11, Blocks.COBWEB);
        p.set(3, 0, 10, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, 2));
        {
            // манекен в костюме убийцы
            p.entity(4, 0, 15, (level, pos) -> {
                ArmorStand st = EntityType.ARMOR_STAND.create(level.getLevel());
                if (st != null) {
                    st.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 200f, 0f);
                    st.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModRegistry.GHOST_MASK.get()));
                    st.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModArmor.GHOST_ROBE.get()));
                    st.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModArmor.ROBE_SKIRT.get()));
                    st.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
                    st.setShowArms(true);
                    level.addFreshEntityWithPassengers(st);
                }
            });
            // Standing sign next to the mannequin, rotation 8 of the 16 sign steps.
            p.standSign(5, 0, 15, Blocks.OAK_SIGN, 8, DyeColor.BLACK, false,
                    "НЕ ТРОГАТЬ", "реквизит", "из «STAB»");
        }

        // прилавок
        for (int x = 19; x <= 25; x++) p.set(x, 0, 11, Plan.stair(Blocks.DARK_OAK_STAIRS, S, true));
        // Counter props go on top of the stairs at y=1, facing north toward the customers.
        p.set(20, 1, 11, ModContent.SCREAM_AWARD.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, N));
        p.set(22, 1, 11, ModExtras.BURNER_PHONE.get().defaultBlockState().setValue(BurnerPhoneBlock.FACING, N));
        p.set(24, 1, 11, Blocks.DROPPER.defaultBlockState().setValue(DispenserBlock.FACING, N));
        p.standSign(21, 1, 11, Blocks.OAK_SIGN, 8, DyeColor.BLUE, false,
                "РЭНДИ", "консультант", "спросите про", "ПРАВИЛА");
        p.standSign(23, 1, 11, Blocks.OAK_SIGN, 8, DyeColor.RED, false, "Ваш любимый", "фильм", "ужасов?");
        p.set(25, 1, 11, ModExtras.NIGHT_LIGHT.get().defaultBlockState().setValue(NightLightBlock.LIT, false));
        // стена за прилавком с правилами
        p.fill(19, 0, 13, 25, 2, 13, Blocks.SPRUCE_PLANKS);
        p.wallSign(20, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false, "ПРАВИЛА:", "1. Никакого", "секса", "");
        p.wallSign(21, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false, "2. Никакой", "выпивки", "и травки", "");
        p.wallSign(22, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.RED, false, "3. НИКОГДА", "не говори", "«я сейчас", "вернусь»");
        p.wallSign(23, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false, "Штраф", "за просрочку:", "50 коп./день");
        p.wallSign(24, 2, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false, "Будьте добры,", "ПЕРЕМОТАЙТЕ", "кассету!");
        // телевизор за прилавком
        Houses.tvOnly(p, 19, 1, 12, N, 3);
        p.slab(19, 0, 12, Blocks.DARK_OAK_SLAB, true);

        // бочка под прилавком
        p.set(25, 0, 12, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        p.blockEntity(25, 0, 12, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof BarrelBlockEntity b) {
                b.setItem(4, new ItemStack(ModExtras.cassette(1)));
                b.setItem(13, new ItemStack(ModContent.CANDY.get(), 3));
                b.setItem(22, new ItemStack(Items.PAPER, 5));
            }
        });

        // стойка с масками
        p.set(27, 2, 10, ModExtras.MASK_RACK.get().defaultBlockState().setValue(MaskRackBlock.FACING, W));
        p.blockEntity(27, 2, 10, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof MaskRackBlockEntity b) {
                b.set(0, new ItemStack(ModRegistry.GHOST_MASK.get()));
                b.set(1, new ItemStack(ModRegistry.BLOODY_MASK.get()));
            }
        });
        p.wallSign(27, 1, 10, Blocks.SPRUCE_WALL_SIGN, W, DyeColor.BLACK, false,
                "МАСКИ", "как в кино!", "НЕТ В НАЛИЧИИ");
        // полка фигурок
        p.set(27, 2, 12, ModExtras.DISPLAYS.get(DisplayKind.FIGURINE_SHELF).get()
                .defaultBlockState().setValue(CollectionDisplayBlock.FACING, W));
        p.blockEntity(27, 2, 12, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity d) {
                final Figurine[] fs = {Figurine.CLASSIC, Figurine.VICTIM_PHONE, Figurine.VICTIM_SCREAM};
                for (int i = 0; i < Math.min(d.size(), fs.length); i++) {
                    var it = ModExtras.FIGURINES.get(fs[i]);
                    if (it != null) d.set(i, new ItemStack(it.get()));
                }
            }
        });
        // игровой автомат в два блока
        final BlockState arcade = ModAppliances.ARCADE.get().defaultBlockState()
                .setValue(ArcadeBlock.FACING, S);
        p.set(26, 0, 9, arcade.setValue(ArcadeBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(26, 1, 9, arcade.setValue(ArcadeBlock.HALF, DoubleBlockHalf.UPPER));
        p.set(26, 2, 9, Blocks.AIR);
        p.set(26, 0, 15, ModAppliances.POPCORN_MACHINE.get().defaultBlockState()
                .setValue(PopcornMachineBlock.FACING, W));
        // Soda machine as two explicit halves facing west, next to the popcorn machine.
        final BlockState soda = ModAppliances.SODA_MACHINE.get().defaultBlockState()
                .setValue(SodaMachineBlock.FACING, W);
        p.set(26, 0, 14, soda.setValue(SodaMachineBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(26, 1, 14, soda.setValue(SodaMachineBlock.HALF, DoubleBlockHalf.UPPER));

        // белые пятна на полу у автоматов
        for (final int[] c : new int[][]{{24, 15}, {25, 16}, {23, 14}}) p.set(c[0], 0, c[1], Blocks.WHITE_CARPET);

        p.set(22, 0, 15, Blocks.RED_CANDLE);
        // анонс сиквела
        p.standSign(20, 0, 15, Blocks.OAK_SIGN, 4, DyeColor.BLACK, false,
                "СКОРО:", "STAB 2", "«Он вернулся»");
        p.set(18, 0, 10, Blocks.POTTED_DEAD_BUSH);
        p.set(27, 0, 16, Blocks.POTTED_DEAD_BUSH);
        // дерево проросло сквозь крышу
        final int tx = 21, tz = 9;
        for (int y = -1; y <= 9; y++) p.set(tx, y, tz, Blocks.OAK_LOG);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The crown at y=9 covers the 5x5 square minus its four corners, where |dx|+|dz|
                // is 4, giving 21 cells; y=10 is the 5-cell plus shape.
                if (Math.abs(dx) + Math.abs(dz) <= 3) {
                    p.leaves(tx + dx, 9, tz + dz, Blocks.OAK_LEAVES);
                    if (Math.abs(dx) + Math.abs(dz) <= 1) p.leaves(tx + dx, 10, tz + dz, Blocks.OAK_LEAVES);
                }
            }
        }
        for (final int[] c : new int[][]{{tx - 1, tz}, {tx + 1, tz}, {tx, tz + 1}, {tx - 1, tz + 1}, {tx + 1, tz + 1}})
            p.set(c[0], 0, c[1], Blocks.MOSS_CARPET);

        // фонари под потолком
        for (final int[] l : new int[][]{{6, 13}, {14, 10}, {22, 14}}) p.lantern(l[0], 6, l[1], true);
        p.set(10, 6, 15, Blocks.CHAIN);
        p.set(10, 5, 15, Blocks.CHAIN);
    }

    /**
     * Стена зала и будка киномеханика с проектором.
     */
    private static void booth(final Plan p) {
        // Dividing wall at z=17 between lobby and hall across x 2..27, y 0..6, with about 12%
        // mossy cobble.
        for (int x = 2; x <= 27; x++) {
            for (int y = 0; y <= 6; y++) {
                p.set(x, y, 17, hash(x, y + 17) < 120 ? Blocks.MOSSY_COBBLESTONE : Blocks.GRAY_TERRACOTTA);
            }
        }
        // дверь в зал и пролом рядом
        p.door(13, 0, 17, Blocks.DARK_OAK_DOOR, S, false);
        p.set(16, 0, 17, Blocks.AIR);
        p.set(16, 1, 17, Blocks.AIR);
        p.set(17, 0, 16, Blocks.DARK_OAK_TRAPDOOR.defaultBlockState());

        p.wallSign(14, 2, 16, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "ЗАЛ 1", "последний сеанс");

        // будка киномеханика над вестибюлем
        p.fill(11, 4, 13, 17, 4, 16, Blocks.DARK_OAK_PLANKS);
        for (int y = 0; y <= 3; y++) {       // опоры
            p.set(11, y, 13, Blocks.DARK_OAK_LOG);
            p.set(16, y, 13, Blocks.DARK_OAK_LOG);
            p.set(12, y, 16, Blocks.DARK_OAK_LOG);
        }
        // Booth walls at y 5..6 on z=13 and on x=11 and x=17; the hall wall at z=17 closes the
        // south side.
        for (int y = 5; y <= 6; y++) {       // стены будки
            for (int x = 11; x <= 17; x++) p.set(x, y, 13, Blocks.DARK_OAK_PLANKS);
            for (int z = 13; z <= 16; z++) {
                p.set(11, y, z, Blocks.DARK_OAK_PLANKS);
                p.set(17, y, z, Blocks.DARK_OAK_PLANKS);
            }
        }
        // Opening in the booth's west wall where the ladder arrives.
        p.air(11, 5, 15, 11, 6, 15);          // лаз на лестницу
        // Ladder facing west, so it rests on the log column at x=11 and on the booth floor at its
        // top rung.
        for (int y = 0; y <= 4; y++) {       // лестница наверх
            p.set(10, y, 15, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, W));
        }
        p.set(11, 0, 15, Blocks.DARK_OAK_LOG);
        p.set(11, 1, 15, Blocks.DARK_OAK_LOG);
        p.set(11, 2, 15, Blocks.DARK_OAK_LOG);
        p.set(11, 3, 15, Blocks.DARK_OAK_LOG);

        // окошко из будки: три панели, средняя вынута - ствол проектора
        p.set(13, 5, 17, Blocks.GLASS_PANE);
        p.set(14, 5, 17, Blocks.AIR);
        p.set(15, 5, 17, Blocks.GLASS_PANE);
        p.set(14, 5, 16, ModContent.CINEMA_PROJECTOR.get().defaultBlockState()
                .setValue(ProjectorBlock.FACING, S));
        // наводка на экран и кадры
        p.blockEntity(14, 5, 16, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof ProjectorBlockEntity pr) {
                pr.aim(SCREEN[0], SCREEN[1], SCREEN[2], SCREEN[3], SCREEN[4]);
                pr.slides().clear();
                // сломанные кадры вперемешку с обрывками плёнки
                pr.slides().addAll(List.of("garbenex.ruin.broken.0", "garbenex.ruin.broken.1",
                        "garbenex.ruin.reel.2", "garbenex.ruin.broken.0", "garbenex.ruin.reel.5"));
                pr.startTime = 0L;
                pr.setChanged();
            }
        });
        // кресло киномеханика
        p.set(15, 5, 15, ModContent.DIRECTOR_CHAIR.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, S));

        // мониторы и пульт
        p.set(12, 5, 14, ModContent.MONITOR.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, E));
        p.set(12, 6, 14, ModContent.MONITOR.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, E));
        p.set(16, 5, 14, Blocks.DAYLIGHT_DETECTOR);
        p.set(16, 6, 14, Blocks.DAYLIGHT_DETECTOR);
        // Lectern without a book; details() later puts a book-holding lectern on this cell.
        p.set(13, 5, 14, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, S));

        // сундук с добычей
        p.set(12, 5, 16, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, E));
        p.blockEntity(12, 5, 16, (level, pos) -> RandomizableContainer.setBlockEntityLootTable(level,
                RandomSource.create(pos.asLong()), pos, LOOT));
        p.set(16, 6, 16, Blocks.COBWEB);

        p.lantern(14, 6, 14, true);

        // камеры над залом
        p.set(2, 6, 18, ModContent.SECURITY_CAMERA.get().defaultBlockState()
                .setValue(WallFacingEntityBlock.FACING, S));
        p.set(27, 6, 18, ModContent.SECURITY_CAMERA.get().defaultBlockState()
                .setValue(WallFacingEntityBlock.FACING, S));
    }

    /**
     * Зрительный зал с рядами и экраном.
     */
    private static void hall(final Plan p, final RandomSource r) {
        // пол зала
        for (int x = 2; x <= 27; x++) {
            for (int z = 18; z <= 24; z++) {
                p.set(x, -1, z, Blocks.DARK_OAK_PLANKS);
                if (hash(x, z + 300) < 90) p.set(x, 0, z, Blocks.MOSS_CARPET);
            }
        }

        // ряды кресел, проход посередине
        for (final int z : new int[]{19, 21, 23}) {
            for (int x = 3; x <= 26; x++) {
                if (x >= 13 && x <= 16) continue;
                final int h = hash(x, z + 500);
                if (h < 110) p.slab(x, 0, z, Blocks.CRIMSON_SLAB, false);
                else if (h < 150) p.set(x, 0, z, Blocks.COBWEB);
                else if (h > 170) p.set(x, 0, z, Plan.stair(Blocks.CRIMSON_STAIRS, N, false));
            }
        }
        // пятно в проходе
        for (final int[] c : new int[][]{{14, 20}, {15, 20}, {14, 22}, {15, 22}, {13, 21}, {16, 21}})
            p.set(c[0], 0, c[1], Blocks.WHITE_CARPET);

        p.set(14, 0, 21, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, 1));
        p.set(15, 0, 21, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, 3));
        p.set(9, 0, 22, Blocks.RED_CANDLE);
        p.set(20, 0, 20, Blocks.WHITE_CARPET);
        p.set(22, 0, 22, Blocks.WHITE_CARPET);

        // сцена и экран во всю стену
        for (int x = 3; x <= 26; x++) p.slab(x, 0, 24, Blocks.SMOOTH_STONE_SLAB, false);
        // Black backing at z=25 forms the screen wall and the lair's north side.
        for (int x = 2; x <= 27; x++) {
            for (int y = 0; y <= 6; y++) p.set(x, y, 25, Blocks.BLACK_CONCRETE);
        }
        // Screen face over x 5..24, y 1..5: 6% holes, 5% cobweb, 5% light gray wool, the rest
        // white.
        for (int x = 5; x <= 24; x++) {
            for (int y = 1; y <= 5; y++) {
                final int h = hash(x, y + 700);
                p.set(x, y, 25, h < 60 ? Blocks.AIR : h < 110 ? Blocks.COBWEB
                        : h < 160 ? Blocks.LIGHT_GRAY_WOOL : Blocks.WHITE_WOOL);
            }
        }
        // занавес по краям
        for (int y = 0; y <= 6; y++) {
            p.set(4, y, 24, Blocks.RED_WOOL);
            p.set(25, y, 24, Blocks.RED_WOOL);
        }
        for (int x = 4; x <= 25; x++) p.set(x, 6, 24, Blocks.RED_WOOL);
        // проход за экран
        p.set(25, 0, 24, Blocks.RED_CARPET);
        p.set(25, 1, 24, Blocks.AIR);
        // Door through the screen wall at x=26, z=25 into the lair.
        p.door(26, 0, 25, Blocks.DARK_OAK_DOOR, S, false);
        for (final int x : new int[]{3, 26}) {
            p.set(x, 1, 23, Blocks.NOTE_BLOCK);
            p.set(x, 2, 23, Blocks.NOTE_BLOCK);
        }

        // свет в зале; один фонарь сорвался на пол
        p.lantern(8, 6, 21, true);
        p.set(21, 6, 21, Blocks.CHAIN);
        p.set(21, 0, 20, Blocks.LANTERN);

        // следы к проходу за экран
        boolean left = false;
        for (int x = 15; x <= 25; x++) {
            p.set(x, 0, 22, ModExtras.FOOTPRINT.get().defaultBlockState()
                    .setValue(FootprintBlock.FACING, E).setValue(FootprintBlock.LEFT, left));
            left = !left;
        }

        // иногда в зале ждёт убийца
        if (r.nextInt(2) == 0) p.entity(8, 0, 21, (level, pos) -> ambusher(level, pos, 1));
    }

    /**
     * Логово за экраном.
     */
    private static void lair(final Plan p, final RandomSource r, final boolean town) {
        // пол логова - грязь
        for (int x = 2; x <= 27; x++) {
            p.set(x, -1, 26, Blocks.MUD);
            p.set(x, -1, 27, Blocks.PACKED_MUD);
        }

        // Case boards at y=1 and drawings at y=2 along z=27; picture x % 3 gives 2, 0, 1, 2, 0 for
        // x 5 to 9.
        for (int x = 5; x <= 9; x++) {
            p.set(x, 1, 27, ModExtras.CASE_BOARD.get().defaultBlockState().setValue(CaseBoardBlock.FACING, N));
            p.set(x, 2, 27, ModExtras.CHILD_DRAWING.get().defaultBlockState()
                    .setValue(ChildDrawingBlock.FACING, N).setValue(ChildDrawingBlock.PIC, x % 3));
        }
        p.set(7, 0, 26, ModContent.DIRECTOR_CHAIR.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, S));
        p.set(4, 0, 26, ClueNoteBlock.threat().setValue(ClueNoteBlock.FACING, N));
        // свечи и белые пятна в углу
        p.set(3, 0, 27, Blocks.WHITE_CARPET);
        p.set(2, 0, 27, Blocks.WHITE_CARPET);
        p.set(2, 0, 26, Blocks.CANDLE.defaultBlockState()
                .setValue(CandleBlock.CANDLES, 4));
        // открытый шкаф и стойка с масками
        final BlockState wd = ModExtras.WARDROBE.get().defaultBlockState()
                .setValue(WardrobeBlock.FACING, N).setValue(WardrobeBlock.OPEN, true);
        p.set(12, 0, 27, wd.setValue(WardrobeBlock.HALF, DoubleBlockHalf.LOWER));
        p.set(12, 1, 27, wd.setValue(WardrobeBlock.HALF, DoubleBlockHalf.UPPER));
        p.set(14, 2, 27, ModExtras.MASK_RACK.get().defaultBlockState().setValue(MaskRackBlock.FACING, N));
        // The second mask index is 1 + floorMod(hash, 4), so 1 to 4; the mask list needs at least
        // five entries.
        p.blockEntity(14, 2, 27, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof MaskRackBlockEntity b) {
                var masks = ModRegistry.masks();
                b.set(0, new ItemStack(masks.get(0).get()));
                b.set(1, new ItemStack(masks.get(1 + Math.floorMod(pos.hashCode(), 4)).get()));
            }
        });

        p.set(16, 0, 27, ModExtras.DISPLAYS.get(DisplayKind.KNIFE_CASE).get()
                .defaultBlockState().setValue(CollectionDisplayBlock.FACING, N));
        p.blockEntity(16, 0, 27, (level, pos) -> {
            // The knife is set only if the case has at least one slot.
            if (level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity d && d.size() > 0)
                d.set(0, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        });

        // сундук с добычей
        p.set(19, 0, 27, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, N));
        p.blockEntity(19, 0, 27, (level, pos) -> RandomizableContainer.setBlockEntityLootTable(level,
                RandomSource.create(pos.asLong() ^ 0x4DL), pos, LOOT));
        // бочка с уликами
        p.set(21, 0, 27, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        p.blockEntity(21, 0, 27, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof BarrelBlockEntity b) {
                b.setItem(13, VideotapeItem.of(ModExtras.VIDEOTAPE.get(), pos));
                b.setItem(4, new ItemStack(ModExtras.EVIDENCE_BAG.get(), 2));
                b.setItem(22, new ItemStack(ModExtras.cassette(2)));
                b.setItem(10, new ItemStack(Items.MUSIC_DISC_11));
            }
        });
        // кровь на полу и стене
        for (final int x : new int[]{6, 11, 17, 23}) {
            p.set(x, 0, 27, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                    .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, x % 4));
        }
        p.set(24, 2, 27, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, N).setValue(BloodSplatterBlock.SHAPE, 0));

        p.set(10, 0, 26, ModExtras.BURNER_PHONE.get().defaultBlockState().setValue(BurnerPhoneBlock.FACING, S));
        // телевизор на подставке
        p.slab(23, 0, 27, Blocks.DARK_OAK_SLAB, true);
        Houses.tvOnly(p, 23, 1, 27, N, 3);
        p.wallSign(22, 2, 26, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.RED, true,
                "ПОНРАВИЛОСЬ", "КИНО?");
        p.lantern(8, 6, 26, true);

        p.set(20, 6, 26, Blocks.COBWEB);
        // убийца ждёт в логове
        p.entity(18, 0, 26, (level, pos) -> ambusher(level, pos, town ? 0 : 2));
        // люк в подвал; в городской руине - железный
        p.trapdoor(RuinCinema.HATCH[0], RuinCinema.HATCH[1], RuinCinema.HATCH[2],
                town ? Blocks.IRON_TRAPDOOR : Blocks.SPRUCE_TRAPDOOR, N, false, true);
        if (!town) p.set(25, 0, 27, Blocks.COBWEB);
    }

    /**
     * Подвал под залом: мастерская, пульт, сейф и клетка.
     */
    private static void basement(final Plan p, final boolean town, final String code) {
        // Solid deepslate block over x 2..27, z 17..28, y -7..-2; mixing y into the hash varies
        // the pattern per layer.
        for (int x = 2; x <= 27; x++) {
            for (int z = 17; z <= 28; z++) {
                for (int y = -7; y <= -2; y++) {
                    final int h = hash(x * 3 + y, z * 5 - y);
                    final Block b = h < 120 ? Blocks.CRACKED_DEEPSLATE_BRICKS
                            : h < 200 ? Blocks.DEEPSLATE_TILES
                            : Blocks.DEEPSLATE_BRICKS;
                    p.set(x, y, z, b);
                }
            }
        }
        // Hollows the room: floor at y=-6 and air from y=-5 up to y=-2, leaving a deepslate rim on
        // every side and the hall floor as ceiling.
        for (int x = 3; x <= 26; x++) {
            for (int z = 18; z <= 27; z++) {
                p.set(x, -6, z, hash(x, z + 900) < 300 ? Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS : Blocks.POLISHED_DEEPSLATE);
                for (int y = -5; y <= -2; y++) p.set(x, y, z, Blocks.AIR);
            }
        }
        // лестница от люка вниз
        for (int y = -5; y <= -2; y++) {
            p.set(RuinCinema.HATCH[0], y, RuinCinema.HATCH[2],
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, N));
        }
        // синие фонари под потолком
        for (final int[] l : new int[][]{{6, 21}, {14, 22}, {21, 21}, {11, 26}}) {
            p.set(l[0], -2, l[1], Blocks.SOUL_LANTERN.defaultBlockState()
                    .setValue(BlockStateProperties.HANGING, true));
        }

        // мастерская
        p.set(3, -5, 18, Blocks.CRAFTING_TABLE);
        p.set(4, -5, 18, Blocks.SMITHING_TABLE);
        p.set(5, -5, 18, Blocks.CHIPPED_ANVIL);
        p.set(6, -5, 18, Blocks.GRINDSTONE);
        p.set(7, -5, 18, Blocks.LOOM);
        p.set(8, -5, 18, Blocks.STONECUTTER);
        p.set(9, -5, 18, Blocks.CAULDRON);
        p.wallSign(5, -3, 18, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.WHITE, false,
                "Лезвие точить", "каждый вечер.", "Маски - белые.", "Всегда.");
        // Three mannequins facing yaw 0; bloody is fixed per iteration, so only the middle one at
        // x=6 wears the bloody mask.
        for (final int x : new int[]{4, 6, 8}) {
            final boolean bloody = x == 6;   // у среднего манекена - окровавленная маска
            p.entity(x, -5, 21, (level, pos) -> {
                ArmorStand st = EntityType.ARMOR_STAND.create(level.getLevel());
                if (st != null) {
                    st.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
                    st.setItemSlot(EquipmentSlot.HEAD, new ItemStack(bloody
                            ? ModRegistry.BLOODY_MASK.get() : ModContent.BLANK_MASK.get()));
                    st.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModArmor.GHOST_ROBE.get()));
                    st.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModArmor.ROBE_SKIRT.get()));
                    level.addFreshEntityWithPassengers(st);
                }
            });
        }
        // стойка с двумя масками и витрина с ножами
        p.set(3, -3, 20, ModExtras.MASK_RACK.get().defaultBlockState().setValue(MaskRackBlock.FACING, E));
        p.blockEntity(3, -3, 20, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof MaskRackBlockEntity b) {
                var masks = ModRegistry.masks();
                b.set(0, new ItemStack(masks.get(2).get()));
                b.set(1, new ItemStack(masks.get(5).get()));
            }
        });
        p.set(3, -5, 24, ModExtras.DISPLAYS.get(DisplayKind.KNIFE_CASE).get()
                .defaultBlockState().setValue(CollectionDisplayBlock.FACING, E));
        p.blockEntity(3, -5, 24, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity d) {
                var ws = ModRegistry.weapons();
                for (int i = 0; i < Math.min(d.size(), 4); i++)
                    d.set(i, new ItemStack(ws.get((i * 3 + Math.floorMod(pos.hashCode(), 5)) % ws.size()).get()));
            }
        });
        // стол с телефоном
        p.slab(8, -5, 24, Blocks.DARK_OAK_SLAB, true);
        p.slab(9, -5, 24, Blocks.DARK_OAK_SLAB, true);
        p.set(8, -4, 24, ModRegistry.PHONE.get().defaultBlockState());
        p.set(9, -4, 24, Blocks.NOTE_BLOCK);
        p.set(10, -5, 24, Blocks.DAYLIGHT_DETECTOR);
        p.standSign(10, -4, 24, Blocks.DARK_OAK_SIGN, 8, DyeColor.RED, false,
                "ГОЛОС", "«Какой твой", "любимый", "фильм?»");

        // доска расследования
        for (int x = 4; x <= 8; x++) {
            p.set(x, -4, 27, ModExtras.CASE_BOARD.get().defaultBlockState().setValue(CaseBoardBlock.FACING, N));
            p.set(x, -3, 27, ModExtras.CHILD_DRAWING.get().defaultBlockState()
                    .setValue(ChildDrawingBlock.FACING, N).setValue(ChildDrawingBlock.PIC, (x + 1) % 3));
        }
        if (town) {
            p.wallSign(9, -4, 27, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, false,
                    "ШКОЛА   x", "ПАРК    x", "ТВ-6    x", "СТЮ     x");
        } else {
            p.wallSign(9, -4, 27, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, false,
                    "ОНИ ВСЕ", "ПРИХОДЯТ", "НА СЕАНС.", "САМИ.");
        }

        // стена мониторов
        for (int x = 12; x <= 16; x++) {
            p.set(x, -5, 18, Blocks.BLACK_CONCRETE);
            p.set(x, -4, 18, ModContent.MONITOR.get().defaultBlockState()
                    .setValue(HorizontalDirectionalBlock.FACING, S));
        }
        p.set(14, -5, 22, ModContent.DIRECTOR_CHAIR.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, N));
        p.set(17, -5, 18, Blocks.POLISHED_BLACKSTONE);
        p.set(17, -4, 18, ModContent.SCREAM_AWARD.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, S));
        p.set(13, -5, 21, Blocks.RED_CARPET);
        p.set(15, -5, 21, Blocks.RED_CARPET);

        p.set(12, -5, 26, Blocks.WHITE_CARPET);
        p.set(13, -5, 26, Blocks.WHITE_CARPET);
        p.set(12, -5, 27, Blocks.WHITE_CARPET);
        p.set(14, -5, 27, Blocks.CANDLE.defaultBlockState()
                .setValue(CandleBlock.CANDLES, 3)
                .setValue(CandleBlock.LIT, true));
        // кодовый сейф
        p.set(RuinCinema.SAFE[0], RuinCinema.SAFE[1], RuinCinema.SAFE[2],
                ModTown.SAFE.get().defaultBlockState().setValue(SafeBlock.FACING, S));
        p.blockEntity(RuinCinema.SAFE[0], RuinCinema.SAFE[1], RuinCinema.SAFE[2], (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof SafeBlockEntity s) {
                s.setCode(code);
                s.setLootTable(SAFE_LOOT, pos.asLong() ^ 0x5AFEL);
            }
        });
        // Hint sign hung above the safe at y=-4; the forest text lists the sign order of the code
        // digits.
        if (town) {
            p.wallSign(RuinCinema.SAFE[0], -4, 18, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.RED, false,
                    "Код знает", "только тот,", "кто видел", "все плёнки");
        } else {
            p.wallSign(RuinCinema.SAFE[0], -4, 18, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.RED, false,
                    "Касса, плёнка,", "ряд, зритель.", "По порядку.", "");
        }

        // полки с кассетами у восточной стены
        for (int z = 19; z <= 23; z += 2) {
            p.set(26, -4, z, ModExtras.DISPLAYS.get(DisplayKind.CASSETTE_SHELF).get()
                    .defaultBlockState().setValue(CollectionDisplayBlock.FACING, W));
            final int fz = z;
            p.blockEntity(26, -4, z, (level, pos) -> {
                if (level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity d) {
                    for (int i = 0; i < Math.min(d.size(), 3 + (fz % 3)); i++)
                        d.set(i, new ItemStack(ModExtras.cassette(i + fz)));
                }
            });
        }

        // бочка с добычей
        p.set(23, -5, 22, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        // Basement barrel using the shared loot table with its own seed.
        p.blockEntity(23, -5, 22, (level, pos) -> RandomizableContainer.setBlockEntityLootTable(level,
                RandomSource.create(pos.asLong() ^ 0x63L), pos, LOOT));
        // клетка в углу, внутри - кости и цепь
        for (int z = 24; z <= 27; z++)
            for (int y = -5; y <= -3; y++) p.set(21, y, z, Blocks.IRON_BARS);
        for (int x = 18; x <= 21; x++)
            for (int y = -5; y <= -3; y++) p.set(x, y, 24, Blocks.IRON_BARS);
        p.set(19, -5, 26, Blocks.SKELETON_SKULL);
        p.set(20, -5, 27, Blocks.BONE_BLOCK);
        p.set(18, -4, 27, Blocks.CHAIN);
        p.set(18, -3, 27, Blocks.CHAIN);
        p.set(19, -5, 25, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, 3));
        // следы вдоль подвала
        boolean left = false;
        // Footprints from x=23 down to 20, facing west; integer division gives z 22, 21, 20, 20.
        for (int x = 23; x >= 20; x--) {
            p.set(x, -5, 20 + (x - 20) * 2 / 3, ModExtras.FOOTPRINT.get().defaultBlockState()
                    .setValue(FootprintBlock.FACING, W).setValue(FootprintBlock.LEFT, left));
            left = !left;
        }
        // Cobwebs in the top air layer near the corners.
        for (final int[] c : new int[][]{{3, 27}, {26, 18}, {3, 18}, {16, 27}})
            p.set(c[0], -2, c[1], Blocks.COBWEB);
        p.set(10, -5, 20, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, Direction.UP).setValue(BloodSplatterBlock.SHAPE, 0));
        p.set(25, -4, 24, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, W).setValue(BloodSplatterBlock.SHAPE, 2));
    }

    /**
     * Мелочи: таблички, находки, книги.
     */
    private static void details(final Plan p) {
        // билетная касса
        p.set(17, 0, 10, Plan.stair(Blocks.DARK_OAK_STAIRS, W, true));
        p.set(17, 0, 11, Plan.stair(Blocks.DARK_OAK_STAIRS, W, true));
        p.set(17, 1, 10, Blocks.WHITE_CARPET);
        p.wallSign(17, 2, 9, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.YELLOW, true,
                "БИЛЕТЫ", "3 руб.", "До 16 лет -", "НЕ ПУСКАЕМ");
        // бюро находок
        p.set(12, 0, 9, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        p.wallSign(12, 2, 9, Blocks.SPRUCE_WALL_SIGN, S, DyeColor.BLACK, false,
                "БЮРО", "НАХОДОК", "забыто", "на сеансах");
        p.blockEntity(12, 0, 9, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof BarrelBlockEntity b) {
                var jacket = named(new ItemStack(Items.LEATHER_CHESTPLATE),
                        "Куртка «Вудсборо Хай»", "Забыта на сеансе, 1996");
                jacket.set(DataComponents.DYED_COLOR, new DyedItemColor(0x8B1E1E, false));
                var hat = named(new ItemStack(Items.LEATHER_HELMET),
                        "Шляпа помощника шерифа", "«Д. Райли. Вернуть!»");
                hat.set(DataComponents.DYED_COLOR, new DyedItemColor(0x6B4A2B, false));
                b.setItem(3, jacket);
                b.setItem(5, hat);
                b.setItem(11, named(new ItemStack(Items.TRIPWIRE_HOOK),
                        "Ключи от фургона ТВ-6", "Брелок: «Г. Уэзерс»"));
                b.setItem(13, named(new ItemStack(ModExtras.BURNER_PHONE.get()),
                        "Чужой мобильник", "«Это не я звонил!»"));
                b.setItem(15, named(new ItemStack(Items.PAPER),
                        "Купон: попкорн на плите", "Края обгорели"));
                b.setItem(21, named(new ItemStack(Items.WHITE_DYE),
                        "Тюбик грима", "Белый. Почти пустой"));
            }
        });

        // ярлыки на стеллажах
        p.wallSign(4, 1, 10, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false,
                "Пятница, 13-е", "ВЫДАНА", "просрочка:", "13 дней");
        p.wallSign(6, 1, 10, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false,
                "Кошмар на", "улице Вязов", "«Раз, два -", "Фредди...»");
        p.wallSign(8, 1, 10, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK, false,
                "Техасская", "резня", "бензопилой", "");
        p.wallSign(4, 1, 13, Blocks.SPRUCE_WALL_SIGN, S, DyeColor.BLACK, false,
                "Хэллоуин", "все копии", "выданы", "");
        p.wallSign(6, 1, 13, Blocks.SPRUCE_WALL_SIGN, S, DyeColor.BLACK, false,
                "Психо", "«Лучший друг", "мальчика -", "его мать»");
        p.wallSign(8, 1, 13, Blocks.SPRUCE_WALL_SIGN, S, DyeColor.BLACK, false,
                "Сияние", "комната 237", "НЕ ВХОДИТЬ", "");
        // список должников
        p.wallSign(2, 1, 9, Blocks.SPRUCE_WALL_SIGN, E, DyeColor.RED, false,
                "ДОЛЖНИКИ:", "С. Прескотт", "«Хэллоуин»", "3 дня");
        p.wallSign(2, 1, 10, Blocks.SPRUCE_WALL_SIGN, E, DyeColor.RED, false,
                "Б. Лумис", "«Психо»", "С. Мейкер", "«Экзорцист»");

        p.wallSign(27, 2, 14, Blocks.SPRUCE_WALL_SIGN, W, DyeColor.BLACK, false,
                "СОТРУДНИК", "МЕСЯЦА:", "Рэнди М.", "(опять)");
        // надпись и кровь на стене
        p.wallSign(8, 2, 16, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "REDRUM");
        p.set(7, 3, 16, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, N).setValue(BloodSplatterBlock.SHAPE, 1));
        p.set(9, 1, 16, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, N).setValue(BloodSplatterBlock.SHAPE, 0));
        // кассеты в рамках на стене
        frame(p, 24, 3, 16, N, () -> named(new ItemStack(ModExtras.cassette(3)),
                "«Ты любишь страшные фильмы?»", "Режиссёрская версия"));
        frame(p, 25, 3, 16, N, () -> named(new ItemStack(ModExtras.cassette(5)),
                "«Не бросай трубку»", "Режиссёрская версия"));

        // журнал киномеханика на пюпитре в будке
        p.set(13, 5, 14, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, S)
                .setValue(LecternBlock.HAS_BOOK, true));
        p.blockEntity(13, 5, 14, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof LecternBlockEntity l) {
                l.setBook(book("Журнал сеансов", "Киномеханик",
                        "Журнал сеансов\nкинотеатра\n«Полночь»\n\n1996 г.",
                        "12 окт.\n«Хэллоуин».\nЗрителей: 14.\n\nОдин ушёл, не досмотрев. Сказал, что у него звонил телефон.",
                        "19 окт.\n«Пятница, 13-е».\n\nКто-то весь сеанс сидел в 13-м ряду.\n\nВ зале три ряда.",
                        "26 окт.\nМарафон ужасов.\n\nРэнди опять пересказывал правила всему залу. Попросил его замолчать.",
                        "31 окт.\nПоследний сеанс.\n\nПлёнку подменили. Это не фильм. Это наш зал.\n\nЭто мы.",
                        "Проектор работает сам. Я не включал его три дня.\n\nЕсли ты это читаешь - не садись в середину."));
            }
        });
        // указатели выхода
        p.wallSign(13, 2, 18, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.LIME, true, "ВЫХОД");
        p.wallSign(16, 2, 18, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.LIME, true, "ВЫХОД");

        // погасшие факелы на стенах зала
        for (final int z : new int[]{19, 22}) {
            p.set(2, 3, z, Blocks.REDSTONE_WALL_TORCH.defaultBlockState()
                    .setValue(RedstoneWallTorchBlock.FACING, E)
                    .setValue(RedstoneWallTorchBlock.LIT, false));
            p.set(27, 3, z, Blocks.REDSTONE_WALL_TORCH.defaultBlockState()
                    .setValue(RedstoneWallTorchBlock.FACING, W)
                    .setValue(RedstoneWallTorchBlock.LIT, false));
        }

        // невидимый тусклый свет над проходом
        for (final int[] l : new int[][]{{14, 5, 19}, {14, 5, 21}, {14, 4, 23}})
            p.set(l[0], l[1], l[2],
                    Blocks.LIGHT.defaultBlockState()
                            .setValue(LightBlock.LEVEL, 7));
        p.set(5, 0, 20, Blocks.DECORATED_POT);
        p.set(19, 0, 20, Blocks.DECORATED_POT);
        p.set(11, 0, 20, ModExtras.BURNER_PHONE.get().defaultBlockState()
                .setValue(BurnerPhoneBlock.FACING, S));
        p.wallSign(27, 2, 21, Blocks.DARK_OAK_WALL_SIGN, W, DyeColor.RED, true,
                "ОН", "СМОТРИТ", "ВМЕСТЕ", "С ТОБОЙ");
        // плита для попкорна в логове
        p.set(3, 0, 26, Blocks.SMOKER.defaultBlockState().setValue(SmokerBlock.FACING, S)
                .setValue(SmokerBlock.LIT, true));
        p.wallSign(3, 2, 26, Blocks.DARK_OAK_WALL_SIGN, S, DyeColor.WHITE, false,
                "Попкорн", "на плите.", "Не оставляй", "без присмотра");
        // Header sign for the hall of fame on the basement back wall.
        p.wallSign(23, -2, 27, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED, true, "ЗАЛ", "СЛАВЫ");
        // One row per column; the last row has four lines and gets the red, glowing sign.
        final String[][] fame = {
                {"Б.Л. и С.М.", "Вудсборо", "1996"},
                {"М.Л. и М.А.", "колледж", "1997"},
                {"Р.Б.", "Голливуд", "2000"},
                {"?", "следующий", "сеанс -", "ТЫ"},
        };
        // Four columns at x 22..25: a mask rack at y=-3 above a sign at y=-4.
        for (int i = 0; i < fame.length; i++) {
            final int fi = i;
            p.set(22 + i, -3, 27, ModExtras.MASK_RACK.get().defaultBlockState()
                    .setValue(MaskRackBlock.FACING, N));
            p.wallSign(22 + i, -4, 27, Blocks.DARK_OAK_WALL_SIGN, N,
                    i == 3 ? DyeColor.RED : DyeColor.WHITE, i == 3, fame[i]);
            // над каждой табличкой, кроме последней, - маски
            if (i != 3) p.blockEntity(22 + i, -3, 27, (level, pos) -> {
                if (level.getBlockEntity(pos) instanceof MaskRackBlockEntity b) {
                    var masks = ModRegistry.masks();
                    // Column 0 gets masks 0 and 1, column 1 gets 2 and 3, column 2 only mask 4;
                    // the modulo wraps the indices if the list is shorter.
                    b.set(0, new ItemStack(masks.get(fi * 2 % masks.size()).get()));
                    if (fi < 2) b.set(1, new ItemStack(masks.get((fi * 2 + 1) % masks.size()).get()));
                }
            });
        }

        // сценарий на пюпитре в подвале
        p.set(16, -5, 26, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, N)
                .setValue(LecternBlock.HAS_BOOK, true));
        p.blockEntity(16, -5, 26, (level, pos) -> {
            if (level.getBlockEntity(pos) instanceof LecternBlockEntity l) {
                l.setBook(book("ПОСЛЕДНИЙ СЕАНС", "Режиссёр",
                        "ПОСЛЕДНИЙ СЕАНС\n(черновик №13)\n\n\nИНТ. КИНОЗАЛ -\nНОЧЬ",
                        "Зритель входит.\n\nОн думает, что пришёл смотреть кино.\n\nОн ошибается.",
                        "ЗВОНИТ ТЕЛЕФОН.\n\nГОЛОС:\nКакой твой любимый фильм ужасов?\n\nЗРИТЕЛЬ:\n(молчит)",
                        "Правило сиквела: больше трупов, больше крови.\n\nПравило трилогии: прошлое возвращается.",
                        "ФИНАЛ.\n\nЗритель находит этот сценарий.\n\nДочитывает эту строчку.\n\nОборачивается."));
            }
        });
    }

    /**
     * Sets a custom name with italics turned off, since custom names show in italics by default,
     * and one gray lore line; the given stack is changed and returned.
     */
    private static ItemStack named(final ItemStack s, final String name, final String lore) {
        s.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(st -> st.withItalic(false)));
        s.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(lore).withStyle(ChatFormatting.GRAY))));
        return s;
    }

    /**
     * Builds a written book whose title and pages have no filtered variant; generation is 0 and
     * the content is marked resolved.
     */
    private static ItemStack book(final String title, final String author, final String... pages) {
        final ItemStack b = new ItemStack(Items.WRITTEN_BOOK);
        final List<Filterable<Component>> list = new ArrayList<>();
        for (final String pg : pages) list.add(Filterable.passThrough(Component.literal(pg)));
        b.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough(title), author, 0, list, true));
        return b;
    }

    private static void frame(final Plan p, final int x, final int y, final int z, final Direction facing,
                               final Supplier<ItemStack> item) {
        // The facing goes through p.dir first and is captured in the lambda.
        final Direction d = p.dir(facing);
        // The frame is built on the ServerLevel behind the generation level and receives its item
        // when the callback runs.
        p.entity(x, y, z, (level, pos) -> {
            ItemFrame f = new ItemFrame(level.getLevel(), pos, d);
            f.setItem(item.get(), false);
            level.addFreshEntity(f);
        });
    }

    /**
     * Убийца в засаде; облик выбирается по соли и месту.
     */
    private static void ambusher(final WorldGenLevel level, final BlockPos at, final int salt) {
        // If the entity type returns null, no ambusher is spawned.
        final GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level.getLevel());
        if (g == null) return;
        // Seeded from the position and salt, so the same spot and salt always give the same look.
        final RandomSource r = RandomSource.create(at.asLong() * 31L + salt);
        // Salt 0 faces yaw 0, any other salt faces yaw 180.
        g.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, salt == 0 ? 0f : 180f, 0f);
        // Finalises the spawn as a structure spawn before the look is chosen.
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.STRUCTURE, null);
        // With salt 2, half the time TownGhosts.make sets the look; otherwise, and always for
        // other salts, the switch picks one of four looks with equal chance.
        if (salt == 2 && r.nextBoolean()) TownGhosts.make(g, 63);
        else switch (r.nextInt(4)) {
            case 0 -> g.makeRare();
            case 1 -> g.makeColossus();
            case 2 -> g.forceVariant(21);
            default -> g.forceVariant(27);
        }
        // Marked as an ambusher, kept from despawning and tagged so it can be found as part of the
        // ruin.
        g.setRole(GhostfaceEntity.ROLE_AMBUSHER);
        g.setPersistenceRequired();
        g.addTag("video_ruin");
        level.addFreshEntityWithPassengers(g);
    }

    /**
     * Запустение: паутина по углам, трава сквозь пол.
     */
    private static void decay(final Plan p, final RandomSource r) {
        // Spots near the upper corners of the lobby and hall, plus two inner spots.
        final int[][] corners = {{2, 9}, {27, 9}, {2, 16}, {27, 16}, {2, 18}, {27, 18}, {2, 23}, {27, 23},
                {12, 9}, {18, 16}};
        for (final int[] c : corners) {
            for (int y = 4; y <= 6; y++) {
                // Cobweb only where the Plan holds no block or holds air, so nothing built earlier
                // is overwritten.
                if (!p.has(c[0], y, c[1]) || p.get(c[0], y, c[1]).isAir())
                    p.set(c[0], y, c[1], Blocks.COBWEB);
            }
        }
        // Up to 18 plant patches at x 2..27, z 9..24; skipped attempts are not retried, so fewer
        // may appear.
        for (int i = 0; i < 18; i++) {
            final int x = 2 + r.nextInt(26), z = 9 + r.nextInt(16);
            if (z == 17 || z == 24) continue;   // стену будки и край сцены не трогаем
            // A patch is placed only where the floor cell is empty or red or black carpet; any
            // other block there cancels the attempt.
            if (p.has(x, 0, z) && !p.get(x, 0, z).isAir() && !p.get(x, 0, z).is(Blocks.RED_CARPET)
                    && !p.get(x, 0, z).is(Blocks.BLACK_CARPET)) continue;
            // The floor below becomes moss, with grass or a fern on top.
            p.set(x, -1, z, Blocks.MOSS_BLOCK);
            p.set(x, 0, z, r.nextBoolean() ? Blocks.SHORT_GRASS : Blocks.FERN);
        }
    }

    /**
     * Prevents instantiation; all members are static.
     */
    private Ruin() {
    }
}
