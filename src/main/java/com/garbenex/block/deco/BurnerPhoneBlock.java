/*
 * Defines a decorative phone block that turns to face its placer. A BurnerPhoneBlockEntity is made
 * for every state, and the block's model is drawn as normal. It has no interaction and no ticking.
 */
package com.garbenex.block.deco;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A cheap throwaway phone lying on a counter or table. */
public class BurnerPhoneBlock extends BaseEntityBlock {
    public static final MapCodec<BurnerPhoneBlock> CODEC = simpleCodec(BurnerPhoneBlock::new);
    /**
     * Only the four horizontal directions are possible values.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BurnerPhoneBlock(BlockBehaviour.Properties p) {
        super(p);
        // Placement always sets the real facing, so north is only a fallback.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
    /**
     * BaseEntityBlock renders nothing by default, so MODEL is needed or the phone would be
     * invisible.
     */
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The phone faces the placer: a player looking east places it with FACING west.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each position gets its own entity, whatever its facing.
        return new BurnerPhoneBlockEntity(pos, state);
    }
}
