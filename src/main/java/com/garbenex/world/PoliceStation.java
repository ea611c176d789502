package com.garbenex.world;

import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.deco.CaseBoardBlock;
import com.garbenex.block.deco.NightLightBlock;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Police stations: small flat-roofed 9×11 buildings placed on the outskirts of villages.
 * The corners of built stations are remembered per level.
 */
public final class PoliceStation {
    public static final int SX = 9;
    public static final int SZ = 11;

    public static final class Data extends SavedData {
        final List<BlockPos> stations = new ArrayList<>();

        static Data load(CompoundTag tag, HolderLookup.Provider reg) {
            Data d = new Data();
            ListTag l = tag.getList("Stations", Tag.TAG_LONG);
            // getList with TAG_LONG yields only long tags, or an empty list when the stored type
            // differs, so the cast holds.
            for (Tag t : l) d.stations.add(BlockPos.of(((LongTag) t).getAsLong()));
            return d;
        }
        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
            ListTag l = new ListTag();
            stations.forEach(p -> l.add(LongTag.valueOf(p.asLong())));
            tag.put("Stations", l);
            return tag;
        }
        static Data get(ServerLevel level) {
            // The name is the save file key; save() and load() share it.
            return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<Data>(Data::new, Data::load, null), "garbenex_stations");
        }
    }

    /** first remembered station (corner) within radius, null if there is none */
    @Nullable public static BlockPos near(ServerLevel level, BlockPos pos, int radius) {
        // Returns the first match in the order stations were stored, not the closest one. The
        // radius is squared as a double so large radii cannot overflow int.
        for (BlockPos s : Data.get(level).stations)
            if (s.distSqr(pos) < (double) radius * radius) return s;
        return null;
    }

    /** nearest remembered station within radius, null if there is none */
    @Nullable public static BlockPos nearest(ServerLevel level, BlockPos pos, int radius) {
        BlockPos best = null;
        // The search starts at radius squared, so only stations strictly inside the radius can
        // win. On equal distances the earlier stored station is kept.
        double bd = (double) radius * radius;
        for (BlockPos s : Data.get(level).stations) {
            double d = s.distSqr(pos);
            if (d < bd) { bd = d; best = s; }
        }
        return best;
    }

    /** remember an existing station */
    public static void register(ServerLevel level, BlockPos corner) {
        Data data = Data.get(level);
        // Already known corners are not added twice. setDirty only when the list changed, so the
        // level data is saved.
        if (!data.stations.contains(corner)) { data.stations.add(corner); data.setDirty(); }
    }

    /** Removes the blue carpet left at the threshold of already-built stations. */
    public static void fixDoorways(ServerLevel level) {
        for (BlockPos s : Data.get(level).stations) {
            // The tile just inside the door (door at z = 0). design() now starts the runner at z =
            // 2. The isLoaded check keeps this from loading chunks. Flag 3 updates neighbours and
            // sends the change to clients.
            BlockPos rug = s.offset(4, 0, 1);
            if (level.isLoaded(rug) && level.getBlockState(rug).is(Blocks.BLUE_CARPET))
                level.setBlock(rug, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** Where the detective waits, behind the desk. */
    public static BlockPos detectiveSpot(BlockPos corner) { return corner.offset(3, 0, 8); }
    /** inside the cell */
    public static BlockPos cell(BlockPos corner)          { return corner.offset(6, 0, 2); }
    /** middle of the station floor */
    public static BlockPos center(BlockPos corner)        { return corner.offset(4, 0, 5); }

    /** remembered station not far from the player, or else builds one on the outskirts of a nearby village */
    @Nullable public static BlockPos findOrBuild(ServerLevel level, ServerPlayer p) {
        BlockPos s = near(level, p.blockPosition(), 112);
        if (s != null) return s;
        BlockPos corner = buildOnOutskirts(level, p.blockPosition());
        if (corner != null)
            p.sendSystemMessage(Component.translatable("garbenex.station.built")
                .withStyle(ChatFormatting.BLUE));
        // Null when no site was found; then no message is sent.
        return corner;
    }

    /**
     * Builds a station on the outskirts of the nearby village and remembers it;
     * null if no suitable site was found.
     */
    @Nullable public static BlockPos buildOnOutskirts(ServerLevel level, BlockPos near) {
        BlockPos corner = findOutskirtsSite(level, near);
        if (corner == null) return null;
        build(level, corner);
        Data data = Data.get(level);
        // setDirty is needed so the new station is written with the level.
        data.stations.add(corner);
        data.setDirty();
        return corner;
    }

    /** the settlement: the village POIs nearby and the area they take up. */
    public record Village(BlockPos center, int radius, List<BlockPos> pois) {}

    /** The village around the given position, judged by village POIs; null if there are fewer than 3. */
    @Nullable public static Village village(ServerLevel level, BlockPos near) {
        List<BlockPos> pois = level.getPoiManager()
            .getInRange(h -> h.is(PoiTypeTags.VILLAGE), near, 128, PoiManager.Occupancy.ANY)
            .map(PoiRecord::getPos).toList();
        // Fewer than three POIs gives no village and so no station site.
        if (pois.size() < 3) return null;                     // hamlets / single houses don't count
        // the heart of the settlement: the meeting point (bell), else the average of the POIs
        BlockPos heart = level.getPoiManager().findClosest(h -> h.is(PoiTypes.MEETING), near, 128,
            PoiManager.Occupancy.ANY).orElse(null);
        BlockPos center;
        if (heart != null) center = heart;
        else {
            long sx = 0, sy = 0, sz = 0;
            for (BlockPos q : pois) { sx += q.getX(); sy += q.getY(); sz += q.getZ(); }
            // Sums are kept in long so many POIs at large coordinates cannot overflow. Integer
            // division truncates toward zero; for example, a sum of -7 over 2 POIs gives -3.
            center = new BlockPos((int)(sx / pois.size()), (int)(sy / pois.size()), (int)(sz / pois.size()));
        }
        // radius — the 90th percentile of the distances to the POIs
        List<Double> d = new ArrayList<>();
        for (BlockPos q : pois) {
            double dx = q.getX() - center.getX(), dz = q.getZ() - center.getZ();
            // Only horizontal distance counts, and POIs 112 or more blocks from the center are
            // left out of the radius.
            if (dx * dx + dz * dz < 112.0 * 112.0) d.add(Math.sqrt(dx * dx + dz * dz));
        }
        d.sort(Double::compare);
        // 90th percentile by index floor(n * 0.9), capped at the last element. With 20 distances
        // the 19th smallest (index 18) is used, with 5 the largest. With no POI within 112 blocks
        // the radius falls back to 24, and the result is clamped to 16..80.
        int r = d.isEmpty() ? 24 : (int) Math.ceil(d.get(Math.min(d.size() - 1, (int) (d.size() * 0.9))));
        return new Village(center, Mth.clamp(r, 16, 80), pois);
    }

    /**
     * Looks for a site for the station on rings around the village center, starting at a
     * random angle; the best-scoring suitable spot in loaded chunks wins.
     */
    @Nullable public static BlockPos findOutskirtsSite(ServerLevel level, BlockPos near) {
        Village v = village(level, near);
        if (v == null) return null;
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        double phase = level.random.nextDouble() * Math.PI * 2;
        int ideal = v.radius() + 10;                          // ideal ring distance
        // Rings run from radius + 6 to radius + 36 in steps of 3: 11 rings × 24 angles = 264
        // candidate sites. The ideal of radius + 10 never lies on a ring, so the distance term is
        // at least 1.
        for (int d = v.radius() + 6; d <= v.radius() + 36; d += 3)
            for (int k = 0; k < 24; k++) {
                double a = phase + k * Math.PI * 2 / 24;
                int cx = v.center().getX() + (int) Math.round(Math.cos(a) * d);
                int cz = v.center().getZ() + (int) Math.round(Math.sin(a) * d);
                // (cx, cz) is the footprint middle; subtracting 4 and 5 centers the 9 × 11
                // building on the ring point.
                int x = cx - 4, z = cz - 5;
                // Both corners of the area, including the porch (z - 3) and the side shutters (x -
                // 1, x + 9), must be loaded. Sites in unloaded chunks are skipped, so no chunk is
                // loaded or generated here.
                if (!level.isLoaded(new BlockPos(x - 2, 0, z - 3))
                    || !level.isLoaded(new BlockPos(x + 9 + 1, 0, z + 11 + 1))) continue;
                // The corner sits on the first free block above the surface in its column,
                // ignoring leaves.
                BlockPos corner = new BlockPos(x, level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                // prefer rings close to the ideal distance...
                double score = Math.abs(d - ideal);
                // Larger Z is south, so sites south of the center get a 4-point bonus.
                if (v.center().getZ() < corner.getZ()) score -= 4; // ...sites south of the center...
                score += Math.abs(corner.getY() - v.center().getY()) * 0.5; // ...and little height difference
                // The cheap score test runs first, so suitable() only checks sites that would beat
                // the current best. A tie keeps the site found first.
                if (score >= bestScore || !suitable(level, corner, v)) continue;
                best = corner;
                bestScore = score;
            }
        return best;
    }

    private static boolean suitable(ServerLevel level, BlockPos corner, Village v) {
        if (!Build.flat(level, corner, 9, 11, 1, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES)) return false;
        // outside the village radius plus a margin
        double cdx = corner.getX() + 4.5 - v.center().getX(), cdz = corner.getZ() + 5.5 - v.center().getZ();
        if (cdx * cdx + cdz * cdz < (double) (v.radius() + 4) * (v.radius() + 4)) return false;
        // no village POI close to the footprint
        for (BlockPos q : v.pois())
            if (q.getX() >= corner.getX() - 6 && q.getX() <= corner.getX() + 9 + 5
                && q.getZ() >= corner.getZ() - 7 && q.getZ() <= corner.getZ() + 11 + 5) return false;
        // natural, nearly level ground under the building and the porch
        for (int x = -1; x <= 9; x++) for (int z = -3; z <= 11; z++) {
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, corner.getX() + x, corner.getZ() + z);
            BlockPos g = new BlockPos(corner.getX() + x, h - 1, corner.getZ() + z);
            if (Math.abs(h - corner.getY()) > 1 || !naturalGround(level.getBlockState(g))) return false;
        }
        // the space for the building must be free of solid blocks
        for (BlockPos q : BlockPos.betweenClosed(corner.offset(-1, 0, -3), corner.offset(9, 6, 11)))
            if (!level.getBlockState(q).isAir() && !level.getBlockState(q).canBeReplaced()) return false;
        BlockState ground = level.getBlockState(corner.below());
        // The corner column itself must stand on a full top face and not on a path.
        return !ground.is(Blocks.DIRT_PATH) && ground.isFaceSturdy(level, corner.below(), Direction.UP);
    }

    /** natural ground — not a path, farmland or fluid. */
    public static boolean naturalGround(BlockState st) {
        if (st.is(Blocks.DIRT_PATH) || st.is(Blocks.FARMLAND) || !st.getFluidState().isEmpty())
            return false;
        return st.is(net.minecraft.tags.BlockTags.DIRT) || st.is(net.minecraft.tags.BlockTags.SAND)
            || st.is(Blocks.GRAVEL) || st.is(Blocks.SNOW_BLOCK) || st.is(Blocks.CLAY)
            || st.is(net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD)
            || st.is(net.minecraft.tags.BlockTags.TERRACOTTA);
    }

    /**
     * Builds the 9 wide × 11 deep station at the corner and writes its sign.
     */
    public static void build(ServerLevel level, BlockPos corner) {
        Build b = new Build(level, corner, 3);
        design(b);
        // the sign block entity exists once the blocks are placed
        if (level.getBlockEntity(b.at(4, 3, -1)) instanceof SignBlockEntity sign) {
            // true writes the front side of the sign.
            sign.setText(signText(), true);
            sign.setChanged();
        }
        b.finish();
    }

    /** The station sign: «ПОЛИЦИЯ» over «POLICE», glowing blue text. */
    public static net.minecraft.world.level.block.entity.SignText signText() {
        return new net.minecraft.world.level.block.entity.SignText()
            .setMessage(1, net.minecraft.network.chat.Component.literal("ПОЛИЦИЯ"))
            .setMessage(2, net.minecraft.network.chat.Component.literal("POLICE"))
            .setColor(net.minecraft.world.item.DyeColor.BLUE).setHasGlowingText(true);
    }

    /** position of the sign above the door */
    public static BlockPos signPos(BlockPos corner) { return corner.offset(4, 3, -1); }

    public static void design(Build b) {
        BlockState white = Blocks.WHITE_CONCRETE.defaultBlockState();
        BlockState blue  = Blocks.BLUE_CONCRETE.defaultBlockState();
        BlockState base  = Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState();
        BlockState pillar = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        BlockState deepSlab = Blocks.POLISHED_DEEPSLATE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);

        b.fill(0, 0, 0, 8, 6, 10, Blocks.AIR.defaultBlockState());          // clear the space
        b.foundation(0, 0, 8, 10, Blocks.STONE_BRICKS);                    // foundation under the building

        // === floor: andesite with a checkered concrete interior ===
        b.fill(0, -1, 0, 8, -1, 10, Blocks.POLISHED_ANDESITE);
        // Checkerboard: even x + z is white. For example, (1, 1) is white and (1, 2) is light
        // gray.
        for (int x = 1; x <= 7; x++) for (int z = 1; z <= 9; z++)
            b.set(x, -1, z, ((x + z) % 2 == 0) ? Blocks.WHITE_CONCRETE : Blocks.LIGHT_GRAY_CONCRETE);

        // === walls: white-and-blue facade, corner pillars, windows ===
        for (int x = 0; x < 9; x++) for (int z = 0; z < 11; z++) {
            // Only perimeter columns get walls. The four corners are deepslate pillars; other
            // columns run y 0 base, y 1 white, y 2 blue, y 3 white.
            boolean edgeX = x == 0 || x == 8, edgeZ = z == 0 || z == 10;
            if (!(edgeX || edgeZ)) continue;
            for (int y = 0; y <= 3; y++)
                b.set(x, y, z, edgeX && edgeZ ? pillar : (y == 0 ? base : (y == 2 ? blue : white)));
        }
        // Windows overwrite wall blocks, so they must come after the wall loop.
        for (int z : new int[]{3, 4, 7}) { b.set(0, 1, z, Blocks.GLASS_PANE); b.set(8, 1, z, Blocks.GLASS_PANE); }
        for (int x : new int[]{2, 6}) {
            b.set(x, 1, 0, Blocks.GLASS_PANE); b.set(x, 1, 10, Blocks.GLASS_PANE);
            shutter(b, x - 1, 1, -1, Direction.NORTH);                  // dark oak shutters outside the front windows
            shutter(b, x + 1, 1, -1, Direction.NORTH);
        }
        shutter(b, -1, 1, 2, Direction.WEST);      // side shutters
        shutter(b, -1, 1, 5, Direction.WEST);
        shutter(b, 9, 1, 2, Direction.EAST);
        shutter(b, 9, 1, 5, Direction.EAST);

        // === roof with a slab rim, ceiling lights, light bar ===
        b.fill(0, 4, 0, 8, 4, 10, Blocks.SMOOTH_STONE);
        for (int x = 0; x < 9; x++) { b.set(x, 5, 0, deepSlab); b.set(x, 5, 10, deepSlab); }
        // The corners were set by the previous loop, so z runs only from 1 to 9.
        for (int z = 1; z < 10; z++) { b.set(0, 5, z, deepSlab); b.set(8, 5, z, deepSlab); }
        b.set(2, 4, 3, Blocks.SEA_LANTERN); b.set(6, 4, 7, Blocks.SEA_LANTERN); b.set(2, 4, 8, Blocks.SEA_LANTERN); // ceiling lights
        // red and blue light bar on the roof
        b.set(2, 5, 2, Blocks.RED_STAINED_GLASS); b.set(3, 5, 2, Blocks.RED_STAINED_GLASS); b.set(4, 5, 2, Blocks.SEA_LANTERN);
        b.set(5, 5, 2, Blocks.BLUE_STAINED_GLASS); b.set(6, 5, 2, Blocks.BLUE_STAINED_GLASS);
        b.set(4, 6, 2, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, false)); // unlit lamp on top of the light bar
        b.set(7, 5, 8, Blocks.IRON_BARS);         // antenna
        b.set(7, 6, 8, Blocks.LIGHTNING_ROD);

        // === porch: andesite floor, entry step, posts, slab canopy ===
        b.fill(1, -1, -2, 7, -1, -1, Blocks.POLISHED_ANDESITE);
        b.set(4, -1, -3, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.SOUTH));
        for (int x : new int[]{1, 7}) for (int y = 0; y <= 3; y++) // stone wall posts on the edges
            b.set(x, y, -2, Blocks.POLISHED_DEEPSLATE_WALL);
        b.fill(0, 4, -2, 8, 4, -1, Blocks.POLISHED_DEEPSLATE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM));
        b.set(3, 3, -2, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true)); // lanterns hanging under the canopy
        b.set(5, 3, -2, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        b.set(3, 0, -1, Blocks.POTTED_BLUE_ORCHID); b.set(5, 0, -1, Blocks.POTTED_BLUE_ORCHID);
        // flagpole with a blue banner
        for (int y = 0; y <= 3; y++) b.set(8, y, -3, Blocks.DARK_OAK_FENCE);
        // Rotation is in 16 steps; 8 is a half turn from 0.
        b.set(8, 4, -3, Blocks.BLUE_BANNER.defaultBlockState().setValue(BannerBlock.ROTATION, 8));

        // === spruce door with the sign above it ===
        b.door(4, 0, 0, Blocks.SPRUCE_DOOR, Direction.SOUTH, false);
        b.set(4, 3, -1, Blocks.SPRUCE_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, Direction.NORTH)); // station name

        // === entrance ===
        b.fill(4, 0, 2, 4, 0, 4, Blocks.BLUE_CARPET);             // blue carpet runner from the door
        // bench by the west wall
        b.set(1, 0, 2, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.WEST));
        b.set(1, 0, 3, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.WEST));
        b.set(1, 0, 1, Blocks.POTTED_FERN); // corner plant
        // desk with the phone and a night light
        BlockState top = Blocks.DARK_OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
        b.set(2, 0, 6, top); b.set(3, 0, 6, top); b.set(4, 0, 6, top);
        // The phone is on the desk; detectiveSpot (3, 0, 8) is behind it.
        b.set(3, 1, 6, ModRegistry.PHONE.get().defaultBlockState());         // the phone
        b.set(2, 1, 6, ModExtras.NIGHT_LIGHT.get().defaultBlockState().setValue(NightLightBlock.LIT, true));
        b.set(4, 1, 6, Blocks.POTTED_FERN); // plant on the desk
        b.set(3, 0, 7, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.SOUTH));
        b.fill(2, 0, 7, 4, 0, 8, Blocks.GRAY_CARPET); // gray carpet behind the desk
        // The gray carpet fill covers (3, 0, 7), so the chair is set again after it.
        b.set(3, 0, 7, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.SOUTH));

        // === case boards on the back wall ===
        for (int x = 2; x <= 4; x++) b.set(x, 1, 9, ModExtras.CASE_BOARD.get().defaultBlockState()
            .setValue(CaseBoardBlock.FACING, Direction.NORTH));

        // === barrels against the back wall ===
        b.set(7, 0, 9, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.WEST));
        b.set(7, 1, 9, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.WEST)); // stacked on the first
        b.set(7, 0, 8, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.WEST));
        b.set(7, 0, 6, Blocks.POTTED_FERN);
        // bookshelves by the back wall
        b.set(1, 0, 9, Blocks.BOOKSHELF); b.set(1, 1, 9, Blocks.BOOKSHELF);
        b.set(1, 0, 8, Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));

        // === cell: iron bars with an iron door ===
        for (int y = 0; y <= 2; y++) {
            // The cell is walled by bars along x = 5 (z 1..4) and z = 4 (x 5..7). cell() at (6, 0,
            // 2) lies inside.
            for (int z = 1; z <= 3; z++) b.set(5, y, z, Blocks.IRON_BARS);
            b.set(7, y, 4, Blocks.IRON_BARS);
        }
        b.set(5, 0, 4, Blocks.IRON_BARS); b.set(5, 1, 4, Blocks.IRON_BARS); b.set(5, 2, 4, Blocks.IRON_BARS);
        b.door(6, 0, 4, Blocks.IRON_DOOR, Direction.NORTH, false);
        // The iron door takes y 0 and 1; bars close the gap above it.
        b.set(6, 2, 4, Blocks.IRON_BARS);
        // cell bed: hay block and a slab
        b.set(7, 0, 1, Blocks.HAY_BLOCK); b.set(7, 0, 2, Blocks.SPRUCE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM));
        // cauldron and a hanging chain
        b.set(6, 0, 1, Blocks.CAULDRON);
        b.set(6, 3, 2, Blocks.CHAIN);

        // lantern above the desk
        b.set(3, 3, 6, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
    }

    /** dark oak trapdoor as an open shutter. */
    private static void shutter(Build b, int x, int y, int z, Direction facing) {
        // An open bottom-half trapdoor stands flat against the wall like a shutter.
        b.set(x, y, z, Blocks.DARK_OAK_TRAPDOOR.defaultBlockState()
            .setValue(TrapDoorBlock.FACING, facing).setValue(TrapDoorBlock.OPEN, true)
            .setValue(TrapDoorBlock.HALF, Half.BOTTOM));
    }

    private PoliceStation() {}
}
