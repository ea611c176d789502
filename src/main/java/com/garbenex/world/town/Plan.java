/*
 * Collects a structure in memory and writes it into the world chunk by chunk. Placement calls take
 * stamp-local coordinates, which at() maps to world positions and turn() rotates, and store block
 * states, sign texts, deferred callbacks and resident spawns keyed by world position. The season
 * flags change what set(), leaves() and tree() place, and one shared seeded random stream drives
 * every random choice, so the order of calls shapes the result. flush() writes only what falls
 * inside the given box, so the same Plan can be flushed once per chunk. Each flush writes blocks
 * first, then signs, block-entity callbacks, entity callbacks and residents.
 */
package com.garbenex.world.town;

import com.garbenex.ModTown;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.entity.ResidentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Builder for hand-laid structures: stamp-local coordinates → Y-rotation → accumulate until flushed.
 * Random choices come from the seed.
 */
public final class Plan {
    private final BlockPos origin;
    private final Rotation rot;
    private final int w, d;
    /**
     * Every helper draws from this one stream, so the same seed with the same sequence of calls
     * reproduces the same layout.
     */
    public final RandomSource rnd;
    /**
     * Keyed by final world position; a later write to the same spot replaces the earlier one.
     */
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, SignText> signs = new HashMap<>();
    /**
     * Role 0 means no role: flush only calls setRole for non-zero values. The extra tag, when
     * present, is merged into the resident's persistent data.
     */
    private record Spawn(BlockPos pos, boolean baby, float yaw, int role,
            @Nullable CompoundTag extra) {}
    private final List<Spawn> spawns = new ArrayList<>();
    private record Action(BlockPos pos, BiConsumer<WorldGenLevel, BlockPos> fn) {}
    private final List<Action> blockEntityActions = new ArrayList<>();
    private final List<Action> entityActions = new ArrayList<>();
    /** 1 winter, 2 spring, 3 autumn; any other value leaves blocks undressed. */
    public final int season;
    public final boolean winter, spring, autumn;

    /**
     * Season 0 sets none of the three flags, so no seasonal substitutions happen.
     */
    public Plan(BlockPos origin, Rotation rot, int w, int d, long seed) {
        this(origin, rot, w, d, seed, 0);
    }

    public Plan(BlockPos origin, Rotation rot, int w, int d, long seed, int season) {
        this.origin = origin;
        this.rot = rot;
        this.w = w;
        this.d = d;
        this.rnd = RandomSource.create(seed);
        this.season = season;
        this.winter = season == 1;
        this.spring = season == 2;
        this.autumn = season == 3;
    }

    /** Final world position of a stamp-local coordinate. */
    public BlockPos at(int x, int y, int z) {
        // The footprint stays inside origin..origin+footprint; the 90° cases swap width and depth.
        // Example with w=5, d=3, CLOCKWISE_90: local (0,0,0) goes to origin+(2,0,0), and local
        // (4,0,2) goes to origin+(0,0,4). A local step east becomes a world step south, which
        // matches rot.rotate in dir() and turn().
        return switch (rot) {
            case NONE -> origin.offset(x, y, z);
            case CLOCKWISE_180 -> origin.offset(w - 1 - x, y, d - 1 - z);
            case CLOCKWISE_90 -> origin.offset(d - 1 - z, y, x);
            case COUNTERCLOCKWISE_90 -> origin.offset(z, y, w - 1 - x);
        };
    }

    /** Rotate a block's facing/axis from stamp space to world space. */
    BlockState turn(BlockState st) {
        // The block's own rotate() runs first. For any horizontal "facing" it left unchanged, the
        // loop turns it by hand, provided the block allows the new value. Example: NORTH under
        // CLOCKWISE_90 becomes EAST.
        if (rot == Rotation.NONE) return st;
        BlockState r = st.rotate(rot);
        for (Property<?> p : st.getProperties()) {
            if (p instanceof DirectionProperty dp && p.getName().equals("facing")) {
                @SuppressWarnings("unchecked")
                Direction dir = st.getValue(dp);
                if (dir.getAxis().isHorizontal() && r.getValue(dp) == dir) {
                    Direction to = rot.rotate(dir);
                    if (dp.getPossibleValues().contains(to)) r = r.setValue(dp, to);
                }
            }
        }
        return r;
    }

    /** Rotate a horizontal direction from stamp space to world space. */
    public Direction dir(Direction local) {
        // UP and DOWN pass through unchanged.
        return local.getAxis().isHorizontal() ? rot.rotate(local) : local;
    }

    // ── block placement (stamp-local coords) ───────────────────────────────
    public void set(int x, int y, int z, BlockState st) {
        // Seasonal swaps happen before rotation and before storing; setWorld() skips both this and
        // turn().
        if (winter) {
            // Water freezes to ice in winter.
            if (st.is(Blocks.WATER)) st = Blocks.ICE.defaultBlockState();
            // Lily pads and sugar cane are not placed in winter.
            else if (st.is(Blocks.LILY_PAD) || st.is(Blocks.SUGAR_CANE)) return;
        }
        blocks.put(at(x, y, z), turn(st));
    }

    public void set(int x, int y, int z, Block b) { set(x, y, z, b.defaultBlockState()); }

    /** Absolute override (fields, paths). */
    public void setWorld(BlockPos p, BlockState st) { blocks.put(p, st); }

    /**
     * Returns the live map, so changes made by the caller are what flush() writes.
     */
    public Map<BlockPos, BlockState> raw() { return blocks; }

    /**
     * Returns the stored, already-rotated state; AIR both for nothing stored and for stored air,
     * so use has() to tell them apart.
     */
    public BlockState get(int x, int y, int z) { return blocks.getOrDefault(at(x, y, z), Blocks.AIR.defaultBlockState()); }

    public boolean has(int x, int y, int z) { return blocks.containsKey(at(x, y, z)); }

    /**
     * Corners may come in any order and both ends are inclusive. Example: (0,0,0)-(2,1,0) sets
     * 3×2×1 = 6 cells, each through set(), so seasonal rules apply.
     */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState st) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) set(x, y, z, st);
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) { fill(x0, y0, z0, x1, y1, z1, b.defaultBlockState()); }

    /** Hollow the four walls of a box. */
    public void walls(int x0, int y0, int z0, int x1, int y1, int z1, BlockState st) {
        // Unlike fill(), this expects x0<=x1 and z0<=z1; reversed bounds leave the loops empty.
        // Corner cells are written twice with the same state. No floor or ceiling is placed.
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) { set(x, y, z0, st); set(x, y, z1, st); }
            for (int z = z0; z <= z1; z++) { set(x0, y, z, st); set(x1, y, z, st); }
        }
    }

    public void walls(int x0, int y0, int z0, int x1, int y1, int z1, Block b) { walls(x0, y0, z0, x1, y1, z1, b.defaultBlockState()); }

    /**
     * Air is stored explicitly so flush() clears the existing terrain; these cells count for
     * has().
     */
    public void air(int x0, int y0, int z0, int x1, int y1, int z1) { fill(x0, y0, z0, x1, y1, z1, Blocks.AIR); }

    // ── shaped helpers ──────────────────────────────────────────────────────
    public static BlockState stair(Block b, Direction facing, boolean top) {
        // The facing is in stamp space; set() turns it when the state is placed.
        return b.defaultBlockState().setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    public void stair(int x, int y, int z, Block b, Direction facing) {
        set(x, y, z, stair(b, facing, false));
    }

    public static BlockState slab(Block b, boolean top) {
        return b.defaultBlockState().setValue(SlabBlock.TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    public void slab(int x, int y, int z, Block b, boolean top) {
        set(x, y, z, slab(b, top));
    }

    public static BlockState log(Block b, Direction.Axis axis) {
        return b.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    /** Door in a wall segment: places both halves. {@code facing} is the direction the door faces. */
    public void door(int x, int y, int z, Block door, Direction facing, boolean rightHinge) {
        // Both halves go through set(), so they rotate together; the upper half sits at y+1 and
        // the door starts closed.
        BlockState st = door.defaultBlockState()
                .setValue(DoorBlock.FACING, facing)
                .setValue(DoorBlock.HINGE, rightHinge ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT)
                .setValue(DoorBlock.OPEN, false);
        set(x, y, z, st.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(x, y + 1, z, st.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    public void door(int x, int y, int z, Block door, Direction facing) { door(x, y, z, door, facing, false); }

    /** Bed: foot at (x,y,z), head one block toward {@code head}. */
    public void bed(int x, int y, int z, Direction head, Block bed) {
        // The head offset uses the local step of head, e.g. head EAST from (2,0,3) puts the head
        // at (3,0,3); set() then rotates both parts as one.
        BlockState st = bed.defaultBlockState().setValue(BedBlock.FACING, head);
        set(x, y, z, st.setValue(BedBlock.PART, BedPart.FOOT));
        set(x + head.getStepX(), y, z + head.getStepZ(), st.setValue(BedBlock.PART, BedPart.HEAD));
    }

    public void trapdoor(int x, int y, int z, Block b, Direction facing, boolean open, boolean top) {
        set(x, y, z, b.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, facing)
                .setValue(TrapDoorBlock.OPEN, open)
                .setValue(TrapDoorBlock.HALF, top ? Half.TOP : Half.BOTTOM));
    }

    /** Window shutter: a trapdoor hinged outward. */
    public void shutter(int x, int y, int z, Block b, Direction outward) {
        // Always an open, bottom-half trapdoor facing outward.
        trapdoor(x, y, z, b, outward, true, false);
    }

    public void lantern(int x, int y, int z, boolean hanging) {
        set(x, y, z, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, hanging));
    }

    public void leaves(int x, int y, int z, Block b) {
        // Only oak and birch are swapped. Spring picks azalea 1 time in 3 and flowering azalea
        // otherwise; autumn uses autumnLeaf().
        boolean plain = (b == Blocks.OAK_LEAVES || b == Blocks.BIRCH_LEAVES);
        if (winter && plain) b = Blocks.SPRUCE_LEAVES;
        else if (spring && plain) b = rnd.nextInt(3) == 0 ? Blocks.AZALEA_LEAVES : Blocks.FLOWERING_AZALEA_LEAVES;
        else if (autumn && plain) b = autumnLeaf();
        // Leaves never replace a stored non-air block, so trunks and earlier pieces win; empty
        // spots and stored air are filled.
        if (!this.has(x, y, z) || this.get(x, y, z).isAir()) {
            BlockState st = b.defaultBlockState();
            // The autumn replacements are not leaf blocks and have no PERSISTENT property to set.
            if (b instanceof LeavesBlock) {
                st = st.setValue(LeavesBlock.PERSISTENT, true);
            }
            set(x, y, z, st);
        }
    }

    private Block autumnLeaf() {
        // Of the ten values of r: 0–3 give nether wart (40%), 4–7 honeycomb (40%), 8 shroomlight
        // (10%) and 9 oak leaves (10%).
        int r = rnd.nextInt(10);
        return r < 4 ? Blocks.NETHER_WART_BLOCK
                : r < 8 ? Blocks.HONEYCOMB_BLOCK
                : r < 9 ? Blocks.SHROOMLIGHT : Blocks.OAK_LEAVES;
    }

    /** A tuft of spring petals at ground level (over grass/air, not rooms). */
    public void petals(int x, int z) {
        // Skips anything already stored at ground level. Below, it accepts plan grass or an
        // unplanned cell, whose real terrain is not checked. Petal count is 1–4.
        if (this.has(x, 0, z)) return;
        if (this.has(x, -1, z) && !this.get(x, -1, z).is(Blocks.GRASS_BLOCK)) return;
        this.set(x, 0, z, Blocks.PINK_PETALS.defaultBlockState()
                .setValue(BlockStateProperties.FLOWER_AMOUNT, 1 + rnd.nextInt(4))
                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                        Direction.Plane.HORIZONTAL.getRandomDirection(rnd)));
    }

    /** Autumn litter: dyed carpets scattered at ground level. */
    public void litter(int x, int z) {
        // Uses the same ground rule as petals(); each of the four carpets is equally likely.
        if (this.has(x, 0, z)) return;
        if (this.has(x, -1, z) && !this.get(x, -1, z).is(Blocks.GRASS_BLOCK)) return;
        Block[] c = {Blocks.ORANGE_CARPET, Blocks.RED_CARPET, Blocks.YELLOW_CARPET, Blocks.BROWN_CARPET};
        this.set(x, 0, z, c[rnd.nextInt(c.length)]);
    }

    /** Scarecrow: fence post + hay body with a carved-pumpkin head, arms out one block in each side direction. */
    public void scarecrow(int x, int z, Direction facing) {
        set(x, 0, z, Blocks.OAK_FENCE);
        set(x, 1, z, Blocks.HAY_BLOCK);
        set(x, 2, z, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, facing));
        // The arms sit at body height, one block to each side, perpendicular to facing.
        Direction side = facing.getClockWise();
        set(x + side.getStepX(), 1, z + side.getStepZ(), Blocks.OAK_FENCE);
        set(x - side.getStepX(), 1, z - side.getStepZ(), Blocks.OAK_FENCE);
    }

    /** Small varied tree: base (0,0,0), trunk of {@code height}. */
    public void tree(int x, int z, int height, Block logBlock, Block leafBlock) {
        // Winter ignores the given blocks and grows an undecorated spruce two blocks taller.
        if (winter) { spruce(x, z, height + 2, false); return; }
        // Spring turns most trees into cherries; autumn uses oak leaves, which leaves() swaps for autumn colours.
        if (spring && rnd.nextInt(10) < 7) {
            // nextInt(10) < 7 turns 70% of spring trees into cherries, with petals on about a
            // third of the 24 cells around the trunk.
            logBlock = Blocks.CHERRY_LOG;
            leafBlock = Blocks.CHERRY_LEAVES;
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if ((dx != 0 || dz != 0) && rnd.nextInt(3) == 0) petals(x + dx, z + dz);
        }
        if (autumn) {
            // Oak leaves make leaves() apply the autumn palette; litter lands on about half of the
            // 24 surrounding cells.
            leafBlock = Blocks.OAK_LEAVES;
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if ((dx != 0 || dz != 0) && rnd.nextInt(2) == 0) litter(x + dx, z + dz);
        }
        // The trunk fills y = 0..height-1.
        for (int y = 0; y < height; y++) set(x, y, z, logBlock);
        int top = height;
        // The canopy spans y = height-2..height+1: radius 1 on the lowest and top layers, radius 2
        // on the two middle ones. Canopy cells that hit the two top trunk logs are skipped by
        // leaves().
        for (int dy = -2; dy <= 1; dy++) {
            int r = (dy == 1) ? 1 : (dy == -2) ? 1 : 2;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // On radius-2 layers the four corners are always cut, giving 21 cells. On
                    // radius-1 layers each corner is cut 1 time in 3.
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (r == 2 || rnd.nextInt(3) == 0)) continue;
                    leaves(x + dx, top + dy, z + dz, leafBlock);
                }
        }
    }

    /** Tall conifer: posts, layered boughs, a crowning leader. {@code decorated} adds a glowstone star on top + sparse ornaments in the boughs. */
    public void spruce(int x, int z, int height, boolean decorated) {
        // The trunk fills y = 0..height-1, and the boughs run from y=2 up to height.
        for (int y = 0; y < height; y++) set(x, y, z, Blocks.SPRUCE_LOG);
        Block[] toys = {Blocks.SHROOMLIGHT, Blocks.GLOWSTONE, Blocks.SEA_LANTERN,
                Blocks.REDSTONE_BLOCK, Blocks.GOLD_BLOCK, Blocks.LAPIS_BLOCK};
        for (int y = 2; y <= height; y++) {
            // The radius shrinks with height and is capped at 2 (3 when decorated). Example,
            // height 7 undecorated: y=2 gives 6*2/3=4, capped to 2; y=6 gives 2*2/3=1; y=7 gives
            // 0.
            int r = Math.max(0, (height + 1 - y) * (decorated ? 3 : 2) / (decorated ? 4 : 3));
            r = Math.min(r, decorated ? 3 : 2);
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps a round footprint; radii above 1 allow one extra squared distance.
                    // Example: r=2 accepts distance² 5, so (2,1) is kept and (2,2) is not.
                    if (dx * dx + dz * dz > r * r + (r > 1 ? 1 : 0)) continue;
                    // The outer ring is where distance² >= (r-1)²; radius 0 has no edge. When
                    // decorated, about 1 edge cell in 5 becomes an ornament, placed with set(), so
                    // it overwrites whatever is there.
                    boolean edge = dx * dx + dz * dz >= (r - 1) * (r - 1) && r > 0;
                    if (decorated && edge && rnd.nextInt(5) == 0)
                        set(x + dx, y, z + dz, toys[rnd.nextInt(toys.length)]);
                    else
                        leaves(x + dx, y, z + dz, Blocks.SPRUCE_LEAVES);
                }
        }
        // The leader sits one block above the last bough layer; the glowstone star goes one
        // higher.
        leaves(x, height + 1, z, Blocks.SPRUCE_LEAVES);
        if (decorated) set(x, height + 2, z, Blocks.GLOWSTONE);
    }

    /** Two-snowball snowman with a carved-pumpkin head. */
    public void snowman(int x, int z, Direction facing) {
        set(x, 0, z, Blocks.SNOW_BLOCK);
        set(x, 1, z, Blocks.SNOW_BLOCK);
        set(x, 2, z, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, facing));
    }

    /** Set once winter snow has been laid, so it is only added a single time. */
    private boolean snowed;

    /** Winter: snow layers on the topmost block of every column, where that block can hold them. */
    private void snowfall() {
        // Runs at the start of every flush() but lays snow only once, over the whole plan. Later
        // per-chunk flushes reuse those snow entries.
        if (!winter || snowed) return;
        snowed = true;
        Map<Long, BlockPos> tops = new HashMap<>();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            if (e.getValue().isAir()) continue;
            BlockPos p = e.getKey();
            // X goes in the high 32 bits and Z in the low 32; the mask stops a negative Z from
            // sign-extending into the X half.
            long key = ((long) p.getX() << 32) ^ (p.getZ() & 0xFFFFFFFFL);
            BlockPos cur = tops.get(key);
            // Finds the highest stored non-air block per column; terrain that is not in the map is
            // never considered.
            if (cur == null || cur.getY() < p.getY()) tops.put(key, p);
        }
        EmptyBlockGetter get = EmptyBlockGetter.INSTANCE;
        for (BlockPos p : tops.values()) {
            BlockState st = blocks.get(p);
            if (st.is(Blocks.ICE) || st.is(Blocks.CAMPFIRE) || st.is(Blocks.GLOWSTONE)) continue;
            // Snow is laid on full collision cubes, any leaves, and top or double slabs. The shape
            // is tested against an empty getter at the origin, independent of the world.
            boolean full = st.isCollisionShapeFullBlock(get, BlockPos.ZERO)
                    || st.getBlock() instanceof LeavesBlock
                    || st.getBlock() instanceof SlabBlock && st.getValue(SlabBlock.TYPE) != SlabType.BOTTOM;
            BlockPos up = p.above();
            // A stored entry above, including explicit air, blocks the snow.
            if (!full || blocks.containsKey(up)) continue;
            // Blocks at least 4 above the origin get 2 layers. Example: a roof at origin Y+5 gets
            // 2, a path at Y+0 gets 1. Positions are already in world space, so no rotation is
            // needed.
            int layers = p.getY() - origin.getY() >= 4 ? 2 : 1;
            blocks.put(up, Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, layers));
        }
    }

    /** Bench of stairs: direction along the run, facing = direction people face. */
    public void bench(int x, int y, int z, Block stairBlock, Direction facing, int length, Direction along) {
        // Each stair faces away from where sitters look, and the run steps from i=0 to length-1
        // along the given direction.
        for (int i = 0; i < length; i++)
            set(x + along.getStepX() * i, y, z + along.getStepZ() * i,
                    stair(stairBlock, facing.getOpposite(), false));
    }

    /** Dining table: a furniture table piece (see {@link Furn}). */
    public void table(int x, int y, int z, Block fence, Block plate) {
        set(x, y, z, Furn.state(FurnitureBlock.Kind.DINING_TABLE, Direction.NORTH));
    }

    /** Lamp post: a pole of {@code post} topped with a sea lantern and a slab. */
    public void lamp(int x, int y, int z, Block post, int height) {
        // The post fills y..y+height-1, the lantern sits at y+height and a bottom slab caps it. A
        // height of 0 puts the lantern at y.
        for (int i = 0; i < height; i++) set(x, y + i, z, post);
        set(x, y + height, z, Blocks.SEA_LANTERN);
        slab(x, y + height + 1, z, Blocks.POLISHED_BLACKSTONE_SLAB, false);
    }

    // ── signs ───────────────────────────────────────────────────────────────
    /** Wall sign on a solid wall; {@code facing} is the direction the text faces (into the room). */
    public void wallSign(int x, int y, int z, Block signBlock, Direction facing,
                         DyeColor color, boolean glow, String... lines) {
        set(x, y, z, signBlock.defaultBlockState().setValue(WallSignBlock.FACING, facing));
        // The text is keyed by the same world position and only applied in flush(), after the sign
        // block exists.
        text(x, y, z, color, glow, lines);
    }

    public void standSign(int x, int y, int z, Block signBlock, int rotation16,
                          DyeColor color, boolean glow, String... lines) {
        set(x, y, z, signBlock.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, Math.floorMod(rotation16, 16)));
        // floorMod wraps any value into 0..15, e.g. -1 becomes 15 and 17 becomes 1.
        text(x, y, z, color, glow, lines);
    }

    /** Attach text to whatever sign sits at a stamp-local coord. */
    public void text(int x, int y, int z, DyeColor color, boolean glow, String... lines) {
        SignText t = new SignText();
        // One or two lines start at slot 1, and three or four fill slots 0–3. Lines past slot 3
        // are dropped, e.g. the fifth of five.
        int start = lines.length >= 3 ? 0 : 1; // short texts start on the second line
        for (int i = 0; i < lines.length && start + i < 4; i++)
            t = t.setMessage(start + i, Component.literal(lines[i]));
        t = t.setColor(color).setHasGlowingText(glow);
        // Replaces any earlier text at this position.
        signs.put(at(x, y, z), t);
    }

    /** Attach text directly to an absolute world position. */
    public void textWorld(BlockPos p, SignText t) {
        // The position is used as given, without rotation.
        signs.put(p, t);
    }

    /** Schedule setup of the block entity at a stamp-local coord after placement. */
    public void blockEntity(int x, int y, int z, BiConsumer<WorldGenLevel, BlockPos> fn) {
        // Each callback gets the world position and runs in the flush whose box contains it, after
        // blocks and signs are written.
        blockEntityActions.add(new Action(at(x, y, z), fn));
    }

    /** Schedule setup of a structure entity after placement. */
    public void entity(int x, int y, int z, BiConsumer<WorldGenLevel, BlockPos> fn) {
        // Skipped entirely when rebuild is set.
        entityActions.add(new Action(at(x, y, z), fn));
    }

    /** Resident standing at this stamp-local position, facing random; optional baby. */
    public void resident(int x, int y, int z, boolean baby) {
        // The yaw is 0–360 degrees, drawn from the shared stream; role stays 0.
        spawns.add(new Spawn(at(x, y, z), baby, rnd.nextFloat() * 360f, 0, null));
    }

    /** Resident with a role id. */
    public void resident(int x, int y, int z, int role) {
        spawns.add(new Spawn(at(x, y, z), false, rnd.nextFloat() * 360f, role, null));
    }

    /** The shop's keeper: stands at the spot and counter-trades with {@code store}. */
    public void clerk(int x, int y, int z, int cx, int cy, int cz, String store) {
        // Counter and standing spot are stored as packed world positions. flush() merges this tag
        // into the resident's persistent data and gives it role 8.
        CompoundTag t = new CompoundTag();
        t.putLong("gp_shop_counter", at(cx, cy, cz).asLong());
        t.putLong("gp_shop_spot", at(x, y, z).asLong());
        t.putString("gp_shop", store);
        spawns.add(new Spawn(at(x, y, z), false, rnd.nextFloat() * 360f, 8, t));
    }

    // ── flush ───────────────────────────────────────────────────────────────
    private static boolean connects(BlockState st) {
        // Fences, iron bars and walls need their connection shape worked out before they are
        // written.
        Block b = st.getBlock();
        return b instanceof FenceBlock || b instanceof IronBarsBlock || b instanceof WallBlock;
    }

    /**
     * The four horizontal neighbours plus UP are consulted; DOWN is not.
     */
    private static final Direction[] SHAPE_ORDER =
            {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.UP};

    /** Reposition mode: when true, entity/resident spawn actions are skipped (blocks, signs and block entities still flush). */
    boolean rebuild;

    /** Write a sign's text, whether its block entity is already in a level or still fresh. */
    static void writeSign(LevelAccessor level,
                          SignBlockEntity sign,
                          SignText text) {
        // An attached sign gets the text on both sides (true is the front) and is marked changed
        // so it is saved.
        if (sign.getLevel() != null) {
            sign.setText(text, true);
            sign.setText(text, false);
            sign.setChanged();
            return;
        }
        // Block entity not attached to a level yet: load the text through NBT.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, level.registryAccess());
        Optional<Tag> enc = SignText.DIRECT_CODEC.encodeStart(ops, text).result();
        if (enc.isEmpty()) return;
        CompoundTag tag = new CompoundTag();
        tag.put("front_text", enc.get());
        // The copy gives the back side its own tag object.
        tag.put("back_text", enc.get().copy());
        tag.putBoolean("is_waxed", false);
        sign.loadCustomOnly(tag, level.registryAccess());
    }

    /** Place everything inside {@code clip} (BoundingBox of the chunk being generated). */
    public void flush(WorldGenLevel level, BoundingBox clip) {
        // Snow is laid before writing, so it is written together with the other blocks.
        snowfall();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (!clip.isInside(p)) continue;
            BlockState st = e.getValue();
            // Neighbours come from the plan first and the world second, so map iteration order
            // doesn't change shapes between planned blocks.
            if (connects(st)) {
                for (Direction dir : SHAPE_ORDER) {
                    BlockPos n = p.relative(dir);
                    BlockState ns = blocks.containsKey(n) ? blocks.get(n) : level.getBlockState(n);
                    st = st.updateShape(dir, ns, level, p, n);
                }
            }
            // These flags skip neighbour updates, which is why connection shapes are computed
            // above.
            level.setBlock(p, st, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        for (var e : signs.entrySet()) {
            // Runs after all blocks are written so the sign block entity exists. If no sign block
            // entity is at the position, the text is dropped.
            if (clip.isInside(e.getKey()) && level.getBlockEntity(e.getKey()) instanceof SignBlockEntity sign) {
                writeSign(level, sign, e.getValue());
            }
        }
        for (var a : blockEntityActions) if (clip.isInside(a.pos())) a.fn().accept(level, a.pos());
        for (var a : entityActions) if (!rebuild && clip.isInside(a.pos())) a.fn().accept(level, a.pos());
        // Residents are skipped in rebuild mode or when none were queued.
        if (spawns.isEmpty() || rebuild) return;
        ServerLevel sl = level.getLevel();
        for (Spawn s : spawns) {
            if (!clip.isInside(s.pos())) continue;
            // create can return null; that spawn is then skipped.
            ResidentEntity r = ModTown.RESIDENT.get().create(sl);
            if (r == null) continue;
            // Centred on the block, at the yaw chosen when the spawn was queued.
            r.moveTo(s.pos().getX() + 0.5, s.pos().getY(), s.pos().getZ() + 0.5, s.yaw(), 0f);
            // Spawned as a structure mob; the false group data turns off random babies, and babies
            // are set explicitly below.
            r.finalizeSpawn(level, level.getCurrentDifficultyAt(s.pos()),
                    MobSpawnType.STRUCTURE, new AgeableMob.AgeableMobGroupData(false));
            // The villager type follows the biome at the spawn position.
            r.setVillagerData(r.getVillagerData().setType(VillagerType.byBiome(level.getBiome(s.pos()))));
            // An age of -24000 makes the resident a baby.
            if (s.baby()) r.setAge(-24000);
            r.setSeason(this.season);
            if (s.role() != 0) r.setRole(s.role());
            if (s.extra() != null) r.getPersistentData().merge(s.extra());
            // Marked persistent so placed residents don't despawn.
            r.setPersistenceRequired();
            level.addFreshEntityWithPassengers(r);
        }
    }
}
