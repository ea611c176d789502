package com.garbenex.block.deco;

import com.garbenex.ModArmor;
import com.garbenex.block.appliance.TallApplianceBlock;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A two-block-tall trophy stand showing a costume, mask and knife; the lower half holds what it shows.
 *  The block places its own upper half and takes the other half with it when either half goes. */
public class TrophyStandBlock extends BaseEntityBlock {
    public static final MapCodec<TrophyStandBlock> CODEC = simpleCodec(TrophyStandBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** On every state: the block's light function reads it unguarded. */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public TrophyStandBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, HALF); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // No room for the upper half: nothing is placed.
        if (ctx.getLevel().isOutsideBuildHeight(ctx.getClickedPos().above())
                || !ctx.getLevel().getBlockState(ctx.getClickedPos().above()).canBeReplaced()) return null;
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /** Only the lower half holds the block entity (its renderer draws the whole stand). */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new TrophyStandBlockEntity(pos, state) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** The slot a held item goes into (0 robe, 1 mask, 2 knife, 3 skirt), or -1 when the stand does not take it. */
    private static int slotFor(ItemStack stack) {
        if (ModArmor.isRobe(stack.getItem())) return 0;
        if (stack.getItem() instanceof GhostMaskItem) return 1;
        if (stack.getItem() instanceof GhostKnifeItem) return 2;
        return ModArmor.isSkirt(stack.getItem()) ? 3 : -1;
    }

    /** Either half: the lower half's block entity, or null. */
    private static TrophyStandBlockEntity stand(BlockState state, Level level, BlockPos pos) {
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        return level.getBlockEntity(lower) instanceof TrophyStandBlockEntity be ? be : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        int slot = slotFor(stack);
        // Any other item (and an empty hand, which goes on to useWithoutItem) passes.
        if (slot < 0) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        TrophyStandBlockEntity be = stand(state, level, pos);
        if (be == null || !be.get(slot).isEmpty()) return ItemInteractionResult.FAIL;
        if (!level.isClientSide) {
            be.set(slot, stack.copyWithCount(1));
            stack.consume(1, player);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1f, 1f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        TrophyStandBlockEntity be = stand(state, level, pos);
        // Only an empty hand takes the last filled slot back.
        if (be == null || !player.getMainHandItem().isEmpty() || be.lastFull() < 0) return InteractionResult.PASS;
        if (!level.isClientSide) {
            int slot = be.lastFull();
            ItemStack out = be.get(slot);
            be.set(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(out)) player.drop(out, false);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1f, 0.9f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // What the stand shows drops when the block goes (before super.onRemove removes the block entity).
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof TrophyStandBlockEntity be)
            for (int i = 0; i < 4; i++)
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, be.get(i));
        TallApplianceBlock.removeOtherHalf(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, moved);
    }
}
