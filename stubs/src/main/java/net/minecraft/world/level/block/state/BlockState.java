// Stand-in of the host's type net.minecraft.world.level.block.state.BlockState, written from the mod's own calls.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends net.minecraft.world.level.block.state.StateHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> {
    private static final FluidState WATER = new FluidState("minecraft:water", true);
    private static final FluidState LAVA = new FluidState("minecraft:lava", true);

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, ?> definition) {
        super(owner, values, definition);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(owner);
    }

    public boolean isAir() {
        return owner == Blocks.AIR;
    }

    public FluidState getFluidState() {
        // Only plain water and lava blocks report a fluid here, always one fixed state whatever
        // their level, whereas in the game each block decides, so liquid blocks give flowing
        // states by level and waterlogged blocks such as slabs report water.
        return owner == Blocks.WATER ? WATER : owner == Blocks.LAVA ? LAVA : FluidState.EMPTY;
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    /** Whether placing a block here may overwrite this one. */
    public boolean canBeReplaced(BlockPlaceContext context) {
        // This stub ignores the context, while the game's default also refuses when the item in
        // hand is this block's own item, and blocks may override that check.
        return owner.properties.replaceable;
    }

    public boolean canOcclude() {
        return owner.properties.canOcclude;
    }

    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
        return owner.properties.ignitedByLava;
    }

    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return getLightEmission();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties.destroyTime;
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties.mapColor == null ? MapColor.NONE : owner.properties.mapColor;
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        return owner.properties.soundType == null ? SoundType.STONE : owner.properties.soundType;
    }

    /** The block's outline, the shape that is pointed at (air has none). */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return isAir() ? Shapes.empty() : owner.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return covers(getCollisionShape(level, pos), null);
    }

    /** Whether the block's collision shape covers the whole given face. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return covers(getCollisionShape(level, pos), face);
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return canOcclude() && isCollisionShapeFullBlock(level, pos);
    }

    /** Solid ground: it has collision at least half a block high and is neither replaceable nor fluid. */
    public boolean isSolid() {
        if (!owner.properties.hasCollision || canBeReplaced() || !getFluidState().isEmpty()) return false;
        VoxelShape shape = getCollisionShape(net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        return !shape.isEmpty() && shape.max(Direction.Axis.Y) >= 0.5;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    // The calls below are how the host (level ticks, the console's player actions) reaches the block.
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** Turns every facing, axis, 16-step rotation and side flag of the state by the rotation. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState rotate(Rotation rotation) {
        // In the game this asks the block's own rotate, which by default returns the state
        // unchanged, but this stub turns facings, axes, 16-step rotations and side flags for every
        // block alike.
        if (rotation == Rotation.NONE) return this;
        BlockState s = this;
        for (Property<?> p : getProperties()) {
            Object v = getValue((Property) p);
            if (p instanceof DirectionProperty dp) {
                Direction to = rotation.rotate((Direction) v);
                if (dp.getPossibleValues().contains(to)) s = s.setValue(dp, to);
            } else if (p.equals(BlockStateProperties.AXIS) && rotation != Rotation.CLOCKWISE_180 && v != Direction.Axis.Y) {
                s = s.setValue(BlockStateProperties.AXIS, v == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            } else if (p.equals(BlockStateProperties.ROTATION_16)) {
                s = s.setValue(BlockStateProperties.ROTATION_16, ((Integer) v + rotation.ordinal() * 4) & 15);
            }
        }
        // Side flags move with the sides: north's value goes to the side north turns into.
        Property<Boolean>[] sides = new Property[]{BlockStateProperties.NORTH, BlockStateProperties.EAST,
                BlockStateProperties.SOUTH, BlockStateProperties.WEST};
        if (hasProperty(sides[0]) && hasProperty(sides[1]) && hasProperty(sides[2]) && hasProperty(sides[3])) {
            for (int i = 0; i < 4; i++) s = s.setValue(sides[(i + rotation.ordinal()) & 3], getValue(sides[i]));
        }
        return s;
    }

    /** Whether one box of the shape spans the whole cube (face == null) or the whole given face. */
    private static boolean covers(VoxelShape shape, Direction face) {
        // Only a single box spanning the cube or face counts here, while the game compares the
        // merged shape, so a full cube made of several boxes is full and sturdy there but not in
        // this stub.
        if (shape.isEmpty()) return false;
        boolean[] found = {false};
        double e = 1.0E-7;
        shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> {
            boolean xs = x0 <= e && x1 >= 1 - e, ys = y0 <= e && y1 >= 1 - e, zs = z0 <= e && z1 >= 1 - e;
            boolean ok;
            if (face == null) ok = xs && ys && zs;
            else ok = switch (face) {
                case UP -> y1 >= 1 - e && xs && zs;
                case DOWN -> y0 <= e && xs && zs;
                case NORTH -> z0 <= e && xs && ys;
                case SOUTH -> z1 >= 1 - e && xs && ys;
                case WEST -> x0 <= e && ys && zs;
                case EAST -> x1 >= 1 - e && ys && zs;
            };
            if (ok) found[0] = true;
        });
        return found[0];
    }
}
