/*
 * Defines one town structure piece that keeps its layout parameters, saves and loads them as NBT
 * tags, and places its blocks during world generation. In postProcess a `ground` piece is handed
 * to Streets; any other kind builds a fresh Plan from the stored fields, lets TownDesigns fill it,
 * and flushes it clipped to the chunk being generated. Events tied to a position are started only
 * by the chunk whose box contains that position. rebuild runs the same design on a live level
 * after emptying the piece's box.
 */
package com.garbenex.world.town;

import com.garbenex.ModTown;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** One piece of a town: a building laid out from its origin and rotation, or a `ground` piece that only
 *  shapes the streets. `rebuild` clears a building's box and lays it out again. */
public class TownPiece extends StructurePiece {
    final String kind; final int variant; final BlockPos origin; final Rotation rot;
    /**
     * winter is never stored; it is recomputed from season in both constructors.
     */
    final int w, d, h; final BlockPos center; final long seed; final boolean forced; final int season; final boolean winter;
    /** Passed on to the town events of the square; 63 when not given or not saved. */
    final int half;

    public TownPiece(String kind, int variant, BlockPos origin, Rotation rot, int w, int d, int h,
                     BlockPos center, long seed, boolean forced, int season) {
        // Uses the default half of 63, matching what loading gives a tag saved without a Half
        // entry.
        this(kind, variant, origin, rot, w, d, h, center, seed, forced, season, 63);
    }

    public TownPiece(String kind, int variant, BlockPos origin, Rotation rot, int w, int d, int h,
                     BlockPos center, long seed, boolean forced, int season, int half) {
        // The box is computed by a static helper because the super call must come before any field
        // is assigned.
        super(ModTown.TOWN_PIECE.get(), 0, box(origin, rot, w, d, h));
        this.half = half;
        this.kind = kind; this.variant = variant; this.origin = origin; this.rot = rot;
        this.w = w; this.d = d; this.h = h; this.center = center; this.seed = seed; this.forced = forced; this.season = season; this.winter = season == 1;
    }

    public TownPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModTown.TOWN_PIECE.get(), tag);
        this.kind = tag.getString("Kind");
        this.variant = tag.getInt("Var");
        this.origin = BlockPos.of(tag.getLong("Org"));
        int r = tag.getInt("Rot");
        // floorMod keeps any stored value a valid index: with four rotations, 5 maps to 1 and -1
        // maps to 3.
        this.rot = Rotation.values()[Math.floorMod(r, Rotation.values().length)];
        this.w = tag.getInt("W"); this.d = tag.getInt("D"); this.h = tag.getInt("H");
        this.center = BlockPos.of(tag.getLong("Ctr"));
        this.seed = tag.getLong("Seed");
        this.forced = tag.getBoolean("Forced");
        this.season = tag.getInt("Season");
        this.winter = season == 1;
        this.half = tag.contains("Half") ? tag.getInt("Half") : 63;
    }

    static BoundingBox box(BlockPos o, Rotation rot, int w, int d, int h) {
        // A quarter turn swaps the footprint's width and depth.
        boolean swap = rot == Rotation.CLOCKWISE_90 || rot == Rotation.COUNTERCLOCKWISE_90;
        int sx = swap ? d : w, sz = swap ? w : d;
        // For example, w=7, d=5, CLOCKWISE_90 at (0,64,0) gives x 0..4 and z 0..6. Y runs from 64
        // to 64+h, so the box is h+1 blocks tall while x and z use the -1.
        return new BoundingBox(o.getX(), o.getY(), o.getZ(), o.getX() + sx - 1, o.getY() + h, o.getZ() + sz - 1);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("Kind", kind);
        tag.putInt("Var", variant);
        tag.putLong("Org", origin.asLong());
        // Stored as the ordinal, which the loading constructor turns back into a Rotation with
        // floorMod.
        tag.putInt("Rot", rot.ordinal());
        tag.putInt("W", w); tag.putInt("D", d); tag.putInt("H", h);
        tag.putLong("Ctr", center.asLong());
        tag.putLong("Seed", seed);
        tag.putBoolean("Forced", forced);
        tag.putInt("Season", season);
        tag.putInt("Half", half);
    }

    /** Clears the piece's box (emptying containers), designs it again from the origin and removes dropped items. */
    public boolean rebuild(ServerLevel level) {
        // Ground pieces have no building, so nothing is cleared and false tells the caller.
        if (kind.equals("ground")) return false;
        BoundingBox b = getBoundingBox();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                for (int y = b.minY(); y <= b.maxY(); y++) {
                    m.set(x, y, z);
                    // Contents are cleared before the block is replaced so the container has
                    // nothing left to spill.
                    if (level.getBlockEntity(m) instanceof net.minecraft.world.Container c) c.clearContent();
                    // Flags 18 combine 2 (send the change to clients) and 16 (skip neighbour shape
                    // updates), so clearing does not set off reactions in nearby blocks.
                    if (!level.getBlockState(m).isAir()) level.setBlock(m, Blocks.AIR.defaultBlockState(), 18);
                }
            }
        }
        Plan plan = new Plan(origin, rot, w, d, seed, season);
        TownDesigns.design(this, plan);
        // Set after designing and before flush, so only the flush sees the rebuild flag.
        plan.rebuild = true;
        // The flush area is the piece box widened by one block on each horizontal side, 16 blocks
        // downward and 2 upward.
        plan.flush(level, new BoundingBox(b.minX() - 1, b.minY() - 16, b.minZ() - 1,
            b.maxX() + 1, b.maxY() + 2, b.maxZ() + 1));
        // Removes item entities within two blocks of the box, including drops left by the
        // clearing.
        for (net.minecraft.world.entity.item.ItemEntity item :
                level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                    net.minecraft.world.phys.AABB.of(b).inflate(2))) item.discard();
        return true;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator cg,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        if (kind.equals("ground")) { Streets.ground(level, chunkBox, this); return; }
        // The forest ruin lays its own ground before the regular design.
        if (kind.equals("video_ruin_forest")) Ruin.ground(level, chunkBox, this);
        // Each chunk call builds a new Plan from the same fields, and flush keeps only the blocks
        // inside chunkBox, so a piece that spans several chunks is placed in parts.
        Plan plan = new Plan(origin, rot, w, d, seed, season);
        TownDesigns.design(this, plan);
        plan.flush(level, chunkBox);
        // Each event is set up once, by the chunk that contains its anchor position.
        if (kind.equals("square") && chunkBox.isInside(center)) {
            TownEvents.town(level, center, season, half);
        }
        if (kind.equals("video_ruin_forest") && chunkBox.isInside(origin)) {
            TownEvents.cinema(level, origin, rot);
        }
        if (kind.equals("square") && chunkBox.isInside(Civic.stationCorner(this))) {
            // The station corner is computed from this piece for both the check and the call.
            TownEvents.station(level, Civic.stationCorner(this));
        }
        if (kind.equals("store") && chunkBox.isInside(Shops.counter(this))) {
            // The variant is passed to the shop event as its decimal string.
            TownEvents.shop(level, Shops.counter(this), String.valueOf(variant), center);
        }
    }
}
