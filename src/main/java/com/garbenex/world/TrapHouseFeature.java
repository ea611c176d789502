package com.garbenex.world;

import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.block.deco.BloodSplatterBlock;
import com.garbenex.block.deco.MaskRackBlock;
import com.garbenex.block.deco.MaskRackBlockEntity;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.VideotapeItem;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Trap House — a small, run-down 9×9 dark-oak house placed on flat natural ground.
 *
 * It is furnished with wardrobes, a loot chest, a barrel holding a videotape and
 * evidence bags, a mask rack with one random mask, blood splatters, a trail of
 * footprints and a threat note, and it spawns one persistent Ghostface inside.
 */
public class TrapHouseFeature extends Feature<NoneFeatureConfiguration> {

    public TrapHouseFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Side length of the house. Many fixed offsets below, such as the back-wall gap at x = 2 and
     * the centre cobweb at 4, only line up when this is 9.
     */
    private static final int S = 9;
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> LOOT =
            net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.LOOT_TABLE,
                    com.garbenex.GarbeNexMod.id("chests/trap_house"));

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        RandomSource rng = ctx.random();
        BlockPos p0 = ctx.origin();

        // Centres the footprint on the feature origin: x and z run from origin - 4 to origin + 4.
        // The y value is a placeholder until the ground height is known.
        BlockPos origin = new BlockPos(p0.getX() - S / 2, 0, p0.getZ() - S / 2);

        // --- site acceptance: flat, natural ground ------------------------------
        if (!Build.flat(level, origin, S, S, 2, Heightmap.Types.WORLD_SURFACE_WG))
            return false;
        // WORLD_SURFACE_WG gives the first free block above the surface, so gy - 1 is the top
        // ground block at the centre column.
        int gy = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG,
                origin.getX() + S / 2, origin.getZ() + S / 2);
        BlockState below = level.getBlockState(new BlockPos(origin.getX() + S / 2, gy - 1, origin.getZ() + S / 2));
        // Any other top block, such as sand, stone or water, rejects the site.
        if (!(below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT) || below.is(Blocks.PODZOL)
                || below.is(Blocks.COARSE_DIRT) || below.is(Blocks.SNOW_BLOCK)
                || below.is(Blocks.MYCELIUM)))
            return false;

        origin = origin.atY(gy);
        Build b = new Build(level, origin, 2);
        BlockState wood = Blocks.DARK_OAK_PLANKS.defaultBlockState();
        BlockState beam = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState();

        // --- clear the volume and lay the foundation ---------------------------
        b.fill(0, 0, 0, S - 1, 6, S - 1, Blocks.AIR.defaultBlockState());
        b.foundation(0, 0, S - 1, S - 1, Blocks.COBBLESTONE);
        // The floor layer sits at y = -1 and replaces the top ground blocks. The spruce fill on
        // the next step then overwrites all of it except the outer ring.
        b.fill(0, -1, 0, S - 1, -1, S - 1, Blocks.MOSSY_COBBLESTONE); // mossy floor edge

        // spruce plank floor inside the mossy edge
        b.fill(1, -1, 1, S - 2, -1, S - 2, Blocks.SPRUCE_PLANKS);

        // --- walls: dark-oak planks with log corners ----------------------------
        // a few wall blocks are randomly replaced with mossy cobblestone
        for (int x = 0; x < S; x++) for (int z = 0; z < S; z++) {
            boolean edgeX = x == 0 || x == S - 1, edgeZ = z == 0 || z == S - 1;
            if (!edgeX && !edgeZ) continue;
            for (int y = 0; y <= 3; y++) {
                // Corner columns are always logs. Only the other wall blocks can turn mossy, each
                // with a 1 in 14 chance.
                BlockState bs = (edgeX && edgeZ) ? beam : wood;
                if (!(edgeX && edgeZ) && rng.nextInt(14) == 0) bs = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                b.set(x, y, z, bs);
            }
        }
        // a few wall openings filled with glass or cobweb
        int[][] holes = { {0, 4}, {S - 1, 4}, {0, 2}, {S - 1, 6} };
        for (int[] h : holes) b.set(h[0], 1, h[1],
                rng.nextBoolean() ? Blocks.GLASS_PANE.defaultBlockState() : Blocks.COBWEB.defaultBlockState());

        // --- an open gap and a window on the back wall --------------------------
        b.set(2, 1, S - 1, Blocks.AIR.defaultBlockState());
        b.set(6, 1, S - 1, Blocks.GLASS_PANE.defaultBlockState());

        // --- roof: planks over the house, slab overhang, the odd hole in it -----
        BlockState roof = Blocks.DARK_OAK_SLAB.defaultBlockState()
                .setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
                        net.minecraft.world.level.block.state.properties.SlabType.BOTTOM);
        // Covers an 11×11 area one block past the walls. The outer ring gets slabs, the inside
        // gets planks, and each block has a 1 in 12 chance of being left out.
        for (int x = -1; x <= S; x++) for (int z = -1; z <= S; z++) {
            if (rng.nextInt(12) == 0) continue; // missing roof block
            b.set(x, 4, z, (x < 0 || z < 0 || x >= S || z >= S) ? roof : wood);
        }

        // --- front door ---------------------------------------------------------
        b.door(S / 2, 0, 0, Blocks.DARK_OAK_DOOR, Direction.SOUTH, true);

        // --- interior trim: cobwebs in the corners and the middle --------------
        for (int[] c : new int[][] { {1, 3, 1}, {S - 2, 3, 1}, {1, 3, S - 2}, {S - 2, 3, S - 2}, {4, 3, 4} })
            b.set(c[0], c[1], c[2], Blocks.COBWEB.defaultBlockState());

        // --- furnishings --------------------------------------------------------
        // two wardrobes against the back wall; the western one stands open
        for (int x : new int[] {1, S - 2}) {
            BlockState w = ModExtras.WARDROBE.get().defaultBlockState()
                    .setValue(WardrobeBlock.FACING, Direction.NORTH)
                    .setValue(WardrobeBlock.OPEN, x == 1);
            // Both halves derive from the same state, so they share facing and open state. Only
            // the x = 1 wardrobe is open.
            b.set(x, 0, S - 2, w.setValue(WardrobeBlock.HALF, DoubleBlockHalf.LOWER));
            b.set(x, 1, S - 2, w.setValue(WardrobeBlock.HALF, DoubleBlockHalf.UPPER));
        }

        // loot chest between the wardrobes
        b.set(S / 2, 0, S - 2, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH));
        // Must follow the chest placement, because the loot table is attached to the block entity
        // found at that position.
        RandomizableContainer.setBlockEntityLootTable(level, rng, b.at(S / 2, 0, S - 2), LOOT);

        // barrel holding a videotape and evidence bags
        b.set(S - 2, 0, 2, Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, Direction.UP));
        // If no barrel block entity is found, the barrel stays empty.
        if (level.getBlockEntity(b.at(S - 2, 0, 2)) instanceof BarrelBlockEntity be) {
            be.setItem(13, VideotapeItem.of(ModExtras.VIDEOTAPE.get(), origin));
            // One or two bags.
            be.setItem(4, new ItemStack(ModExtras.EVIDENCE_BAG.get(), 1 + rng.nextInt(2)));
        }

        // the mask rack on the west wall
        b.set(1, 2, S / 2, ModExtras.MASK_RACK.get().defaultBlockState()
                .setValue(MaskRackBlock.FACING, Direction.EAST));
        if (level.getBlockEntity(b.at(1, 2, S / 2)) instanceof MaskRackBlockEntity mrb) {
            // one random mask out of the first three registered
            java.util.List<net.neoforged.neoforge.registries.DeferredItem<com.garbenex.item.GhostMaskItem>> faces =
                    ModRegistry.masks();
            // Only the first three registered masks can be picked, and masks() must hold at least
            // three entries or this index throws.
            mrb.set(0, new ItemStack(faces.get(rng.nextInt(3)).get()));
        }

        // --- aftermath: blood on the floor and walls, footprints leading in -----
        for (int i = 0; i < 9; i++) {
            // x spans 1..7 and z spans 1..6, which keeps floor blood off the walls and out of the
            // back row holding the wardrobes and chest. Occupied or repeated spots are simply
            // skipped.
            int bx = 1 + rng.nextInt(S - 2), bz = 1 + rng.nextInt(S - 3);
            if (level.isEmptyBlock(b.at(bx, 0, bz)))
                b.set(bx, 0, bz, ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                        .setValue(BloodSplatterBlock.FACING, Direction.UP)
                        .setValue(BloodSplatterBlock.SHAPE, rng.nextInt(4)));
        }
        for (int i = 0; i < 4; i++) {
            // z spans 2..6 at height 1 or 2 on the inner face of the west or east wall, facing
            // into the room.
            int bz = 2 + rng.nextInt(S - 4);
            boolean onWest = rng.nextBoolean();
            int by = 1 + rng.nextInt(2);
            // The mask rack's cell keeps its rack.
            if (onWest && by == 2 && bz == S / 2) continue;
            b.set(onWest ? 1 : S - 2, by, bz, ModExtras.BLOOD_SPLATTER.get()
                    .defaultBlockState().setValue(BloodSplatterBlock.FACING, onWest ? Direction.EAST : Direction.WEST)
                    .setValue(BloodSplatterBlock.SHAPE, rng.nextInt(4)));
        }
        boolean left = false;
        for (int f = 1; f <= S - 3; f++) {
            // Integer division drifts the trail west one block every two steps: f = 1..6 gives x =
            // 4, 3, 3, 2, 2, 1, starting just inside the door.
            int bx = S / 2 - f * 3 / 6;
            if (level.isEmptyBlock(b.at(bx, 0, f)))
                b.set(bx, 0, f, ModExtras.FOOTPRINT.get().defaultBlockState()
                        .setValue(FootprintBlock.FACING, Direction.SOUTH).setValue(FootprintBlock.LEFT, left));
            // Flips even when a print is skipped, so left and right still alternate by position.
            left = !left;
        }

        // threat note on the floor near the door
        b.set(S / 2 + 1, 0, 1, ClueNoteBlock.threat().setValue(ClueNoteBlock.FACING, Direction.NORTH));

        // one hanging chain from the ceiling
        b.set(2, 3, S / 2, Blocks.CHAIN.defaultBlockState());

        b.finish();

        // --- a persistent Ghostface inside, with a random variant ---------------
        GhostfaceEntity gh = ModRegistry.GHOSTFACE.get().create(level.getLevel());
        // A failed create skips the spawn, but the house still counts as placed.
        if (gh != null) {
            BlockPos at = b.at(S / 2, 0, S / 2 + 1);
            // Adding 0.5 centres the mob on the block, one block north of the middle of the floor.
            gh.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
            gh.finalizeSpawn(level, level.getCurrentDifficultyAt(at),
                    net.minecraft.world.entity.MobSpawnType.STRUCTURE, null);
            // Each of the four outcomes has an equal chance.
            switch (rng.nextInt(4)) {
                case 0 -> gh.makeRare();
                case 1 -> gh.makeColossus();
                case 2 -> gh.forceVariant(21);
                default -> gh.forceVariant(27);
            }
            gh.setRole(GhostfaceEntity.ROLE_AMBUSHER);
            // Keeps the mob from despawning when no player is nearby.
            gh.setPersistenceRequired();
            gh.addTag("trap_house");
            level.addFreshEntityWithPassengers(gh);
        }
        return true;
    }
}
