/*
 * Places a plain horizontal-facing block with no block entity, turned to face the player who
 * placed it. A right-click opens the camera view on the client only, passing the monitor's
 * position. Each side returns the same sided success, so the click counts as handled on both.
 */
package com.garbenex.block.defense;

import com.garbenex.client.ClientHooks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/** A CCTV monitor: right-click opens the view of the security cameras around it (found on the client). */
public class MonitorBlock extends HorizontalDirectionalBlock {
    /**
     * The codec is built from the Properties constructor and returned by codec().
     */
    public static final MapCodec<MonitorBlock> CODEC = simpleCodec(MonitorBlock::new);

    public MonitorBlock(BlockBehaviour.Properties p) {
        super(p);
        // FACING must be registered in createBlockStateDefinition before this default can be set.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The opposite of the player's horizontal look makes the screen face them; a player
        // looking north gets a monitor facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The camera view is a client screen; the server only agrees the click was handled.
        if (level.isClientSide) ClientHooks.openCameras(pos);
        // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
