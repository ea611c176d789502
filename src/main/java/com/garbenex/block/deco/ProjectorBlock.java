package com.garbenex.block.deco;

import com.garbenex.ModTown;
import com.garbenex.item.VideotapeItem;
import com.garbenex.world.town.RuinCinema;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.phys.BlockHitResult;

/** A film projector. FACING is the way it throws the picture. Inside a cinema every right-click goes to
 *  the cinema ({@link RuinCinema#useProjector}); elsewhere a pinned videotape plays its footage and
 *  anything else loads (or clears) the player's record reel. */
public class ProjectorBlock extends BaseEntityBlock {
    public static final MapCodec<ProjectorBlock> CODEC = simpleCodec(ProjectorBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ProjectorBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    /** Points the way the placing player looks, so the picture lands ahead of them. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ProjectorBlockEntity(pos, state);
    }

    /** The stacks a right-click hands to the projector: videotapes and the killer's numbered tapes. */
    protected boolean takes(ItemStack stack) {
        return stack.getItem() instanceof VideotapeItem || ModTown.tapeNumber(stack) > 0;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!takes(stack)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) rightClick(sl, pos, sp, stack);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) rightClick(sl, pos, sp, ItemStack.EMPTY);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Server side of a right-click; the cinema takes it first and returns false outside one. */
    private void rightClick(ServerLevel level, BlockPos pos, ServerPlayer sp, ItemStack stack) {
        if (!RuinCinema.useProjector(level, pos, sp, stack)) play(level, pos, sp, stack);
    }

    /** Outside a cinema: a videotape pinned to a place plays its footage, anything else toggles the reel. */
    protected void play(ServerLevel level, BlockPos pos, ServerPlayer sp, ItemStack stack) {
        if (!(level.getBlockEntity(pos) instanceof ProjectorBlockEntity be)) return;
        BlockPos where = stack.getItem() instanceof VideotapeItem ? VideotapeItem.where(stack) : null;
        if (where != null) be.playTape(sp, where);
        else be.loadReel(sp);
    }
}
