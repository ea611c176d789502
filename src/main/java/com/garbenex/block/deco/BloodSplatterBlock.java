package com.garbenex.block.deco;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A blood stain on a floor, wall or ceiling. FACING points away from the block it sticks to (UP is
 *  floor blood, the default); SHAPE picks one of four stains. It goes when its support goes. */
public class BloodSplatterBlock extends Block {
    public static final MapCodec<BloodSplatterBlock> CODEC = simpleCodec(BloodSplatterBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final IntegerProperty SHAPE = IntegerProperty.create("shape", 0, 3);

    /** A one-pixel layer against the supporting face, per FACING. */
    private static final VoxelShape UP = box(0, 0, 0, 16, 1, 16), DOWN = box(0, 15, 0, 16, 16, 16),
            N = box(0, 0, 15, 16, 16, 16), S = box(0, 0, 0, 16, 16, 1),
            E = box(0, 0, 0, 1, 16, 16), W = box(15, 0, 0, 16, 16, 16);

    public BloodSplatterBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP).setValue(SHAPE, 0));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, SHAPE); }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (s.getValue(FACING)) {
            case DOWN -> DOWN; case NORTH -> N; case SOUTH -> S; case EAST -> E; case WEST -> W; default -> UP; };
    }

    /** The block behind the stain (below it for floor blood) needs a sturdy face toward it. */
    @Override
    protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        Direction f = s.getValue(FACING);
        BlockPos support = pos.relative(f.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, f);
    }

    @Override
    protected BlockState updateShape(BlockState s, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        return dir == s.getValue(FACING).getOpposite() && !canSurvive(s, level, pos)
                ? Blocks.AIR.defaultBlockState() : super.updateShape(s, dir, other, level, pos, otherPos);
    }
}
