/*
 * A horizontal-facing block backed by a TrophyBoardBlockEntity. Placement turns it toward the
 * placer, and setPlacedBy hands an ownerless board to the placing server player. On the server, a
 * ticker drives TrophyBoardBlockEntity.serverTick on each board entity.
 */
package com.garbenex.block.deco;

import com.garbenex.ModExtras;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A board showing its owner's hunter stats. The player who places it becomes the owner; the stats are
 *  refreshed in {@link TrophyBoardBlockEntity#serverTick} while the owner is online. */
public class TrophyBoardBlock extends BaseEntityBlock {
    public static final MapCodec<TrophyBoardBlock> CODEC = simpleCodec(TrophyBoardBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TrophyBoardBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
    /**
     * BaseEntityBlock renders nothing by default, so MODEL is needed for the block's model to
     * draw.
     */
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Facing the opposite of the placer's look turns the board's front toward them; looking
        // west gives a board facing east.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrophyBoardBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. On the server, createTickerHelper returns one only when the given
        // type is TROPHY_BOARD_BE, and null otherwise.
        return level.isClientSide ? null : createTickerHelper(type, ModExtras.TROPHY_BOARD_BE.get(), TrophyBoardBlockEntity::serverTick);
    }

    /** A board that already carries an owner (copied from the item's data) keeps it. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only a ServerPlayer can become the owner, so a placement with a null or non-player
        // placer leaves the board unowned. The hasOwner check keeps an owner that is already set
        // from being replaced.
        if (placer instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof TrophyBoardBlockEntity board
                && !board.hasOwner()) board.setOwner(sp);
    }
}
