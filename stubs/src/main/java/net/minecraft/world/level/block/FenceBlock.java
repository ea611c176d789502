// Stand-in of the host's type net.minecraft.world.level.block.FenceBlock, written from the mod's own calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A fence post, joined north/east/south/west to fences, gates and solid blocks next to it. */
public class FenceBlock extends net.minecraft.world.level.block.Block {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // No WATERLOGGED flag here, unlike Minecraft's fence.
        builder.add(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (!direction.getAxis().isHorizontal()) return state;
        Block n = neighborState.getBlock();
        // Joins any fence, any gate whatever its facing, and any solid-render block; Minecraft
        // joins only fences of the same kind, gates turned toward the fence, and sturdy faces,
        // minus exceptions such as leaves.
        boolean joins = n instanceof FenceBlock || n instanceof FenceGateBlock || neighborState.isSolidRender(level, neighborPos);
        return state.setValue(side(direction), joins);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return joined(state, 6, 10);
    }

    /** The side flag for a horizontal direction. */
    static BooleanProperty side(Direction d) {
        return switch (d) {
            case NORTH -> BlockStateProperties.NORTH;
            case SOUTH -> BlockStateProperties.SOUTH;
            case WEST -> BlockStateProperties.WEST;
            default -> BlockStateProperties.EAST;
        };
    }

    /** A centre post from lo to hi (16ths) with an arm to each joined side. */
    static VoxelShape joined(BlockState state, int lo, int hi) {
        VoxelShape s = box(lo, 0, lo, hi, 16, hi);
        if (state.getValue(BlockStateProperties.NORTH)) s = Shapes.or(s, box(lo, 0, 0, hi, 16, lo));
        if (state.getValue(BlockStateProperties.SOUTH)) s = Shapes.or(s, box(lo, 0, hi, hi, 16, 16));
        if (state.getValue(BlockStateProperties.WEST)) s = Shapes.or(s, box(0, 0, lo, lo, 16, hi));
        if (state.getValue(BlockStateProperties.EAST)) s = Shapes.or(s, box(hi, 0, lo, 16, 16, hi));
        return s;
    }
}
