// Stand-in of the host's type net.minecraft.world.item.DoubleHighBlockItem, written from the mod's own calls.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Clears the block above, then places its block (the block itself places its upper half). */
public class DoubleHighBlockItem extends net.minecraft.world.item.BlockItem {
    public DoubleHighBlockItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        context.getLevel().setBlock(context.getClickedPos().above(), Blocks.AIR.defaultBlockState(), 27);
        return super.placeBlock(context, state);
    }
}
