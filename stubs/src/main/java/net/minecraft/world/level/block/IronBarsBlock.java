// Stand-in of the host's type net.minecraft.world.level.block.IronBarsBlock, written from the mod's own calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Iron bars or a glass pane, joined north/east/south/west to bars, panes, walls and solid blocks. */
public class IronBarsBlock extends net.minecraft.world.level.block.Block {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // There is no WATERLOGGED property, unlike Minecraft's bars and panes.
        builder.add(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (!direction.getAxis().isHorizontal()) return state;
        Block n = neighborState.getBlock();
        // The stub joins to any neighbour that renders solid, while Minecraft needs the facing
        // side to be sturdy and skips exceptions such as leaves.
        boolean joins = n instanceof IronBarsBlock || n instanceof WallBlock || neighborState.isSolidRender(level, neighborPos);
        return state.setValue(FenceBlock.side(direction), joins);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FenceBlock.joined(state, 7, 9);
    }
}
