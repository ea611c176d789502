/*
 * Registers a horizontal-facing safe backed by a SafeBlockEntity, turned toward the placing
 * player. A right-click is handled on the server only. If the block entity reports it is open, it
 * is opened as a menu for the player. Otherwise RuinCinema.keypad is given the player, the
 * position and the block entity to show the keypad. The client does nothing except report the
 * click as handled.
 */
package com.garbenex.block.town;

import com.garbenex.world.town.RuinCinema;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The killer's code-locked safe: right-click shows the keypad; once unlocked it opens like a chest. */
public class SafeBlock extends BaseEntityBlock {
    /**
     * The codec is built from the Properties constructor.
     */
    public static final MapCodec<SafeBlock> CODEC = simpleCodec(SafeBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public SafeBlock(BlockBehaviour.Properties p) {
        super(p);
        // FACING is registered in createBlockStateDefinition, which this default needs.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The opposite of the player's look puts the door toward them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SafeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a ServerPlayer can open a menu. If the block entity is missing or of another type,
        // nothing opens.
        if (!level.isClientSide && player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof SafeBlockEntity safe) {
            // openMenu takes the block entity as the menu provider, so the open safe supplies its
            // own container menu.
            if (safe.isOpen()) sp.openMenu(safe);
            else RuinCinema.keypad(sp, pos, safe);
        }
        // SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
