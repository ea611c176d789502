/*
 * A plain block carrying only a horizontal FACING and no block entity; placement is its only
 * behaviour.
 */
package com.garbenex.block.deco;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** The Scream award statuette, given out by the finale; it only stands and faces the room. */
public class ScreamAwardBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<ScreamAwardBlock> CODEC = simpleCodec(ScreamAwardBlock::new);

    public ScreamAwardBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }
    /**
     * Registering FACING here is required: setting it on the default state in the constructor
     * fails when the definition lacks the property.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Reverses the placer's horizontal look, so a player facing south places a statuette that
        // faces north, toward them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }
}
