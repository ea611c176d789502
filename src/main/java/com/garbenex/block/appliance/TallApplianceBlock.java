/*
 * Base class for appliances two blocks tall, adding HALF to ApplianceBlock's FACING. Placement
 * fails when the space above is outside the build height or can't be replaced. Otherwise the lower
 * half is placed, and setPlacedBy then writes the same state above it as UPPER. Each half picks
 * its shape by facing. On removal, removeOtherHalf clears the matching half so neither half is
 * left on its own.
 */
package com.garbenex.block.appliance;

import com.garbenex.block.furniture.FurnitureBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A two-block-tall appliance. The block places its own upper half when placed and takes the other
 *  half with it when either half goes. */
public abstract class TallApplianceBlock extends ApplianceBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /**
     * Indexed by FACING's 2D data value, in the same way as ApplianceBlock's lower shapes.
     */
    private final VoxelShape[] upperShapes;

    protected TallApplianceBlock(BlockBehaviour.Properties p, double[] lowerBox, double[] upperBox) {
        super(p, lowerBox);
        this.upperShapes = FurnitureBlock.rotations(new double[][]{upperBox});
        // A LOWER default means the state from getStateForPlacement, and so the placed block, is
        // always the lower half.
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /** The lower half's position, for either half. */
    public BlockPos lowerPos(BlockState state, BlockPos pos) {
        // An upper half at y 65 resolves to y 64, and a lower half returns its own position.
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(HALF);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return state.getValue(HALF) == DoubleBlockHalf.UPPER
                ? upperShapes[state.getValue(FACING).get2DDataValue()] : super.getShape(state, level, pos, ctx);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // No room for the upper half: nothing is placed.
        BlockPos above = ctx.getClickedPos().above();
        // Returning null cancels the placement, so the item is not used and no half-built
        // appliance is left.
        if (ctx.getLevel().isOutsideBuildHeight(above)
                || !ctx.getLevel().getBlockState(above).canBeReplaced(ctx)) return null;
        return super.getStateForPlacement(ctx);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The upper half copies the lower state, FACING included. Flag 3 updates neighbours and
        // sends the change to clients.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        removeOtherHalf(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, moved);
    }

    /** When one half of a two-tall block (HALF on its states) goes, the other half goes with it. */
    public static void removeOtherHalf(BlockState state, Level level, BlockPos pos, BlockState newState) {
        // A change that keeps the same block, such as a property flip, is not a removal.
        if (state.is(newState.getBlock())) return;
        // Only a block of the same kind with the opposite HALF is cleared, so an unrelated block
        // above or below stays.
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos.above();
        BlockState o = level.getBlockState(other);
        // Flag 35 is 3 plus 32, and 32 suppresses drops, so the other half vanishes without
        // dropping a second item.
        if (o.is(state.getBlock()) && o.getValue(HALF) != state.getValue(HALF))
            level.setBlock(other, Blocks.AIR.defaultBlockState(), 35);
    }
}
