/*
 * Defines the landline block and how a click reaches its PhoneBlockEntity. Every placed phone gets
 * a PhoneBlockEntity, and on the server that entity is ticked through PhoneBlockEntity.serverTick.
 * The state holds a horizontal FACING, set at placement to face the placer, and a RINGING flag. A
 * click with the caller-ID item calls installCallerId on the entity and uses up one item. Any
 * other click hands the server player to the entity's pickUp. World changes happen only on the
 * server; the client side only reports success.
 */
package com.garbenex.block;

import com.garbenex.ModContent;
import com.garbenex.ModRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A landline: right-click picks up the handset (answers a ring, else opens the phone); the caller-ID
 *  item installs caller ID. Rings and timeouts run in {@link PhoneBlockEntity#serverTick}. */
public class PhoneBlock extends BaseEntityBlock {
    public static final MapCodec<PhoneBlock> CODEC = simpleCodec(PhoneBlock::new);
    /**
     * Reuses the vanilla horizontal facing, so only north, south, east and west are possible
     * values.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Set while a call rings; every phone and payphone state has it. */
    public static final BooleanProperty RINGING = BooleanProperty.create("ringing");

    public PhoneBlock(BlockBehaviour.Properties p) {
        super(p);
        // Placement overrides FACING, so the default of north only shows up for states made
        // without a placer.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(RINGING, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * Both properties must be added here, because setValue on a property that the state definition
     * lacks throws.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, RINGING); }
    /**
     * BaseEntityBlock renders nothing by default, so MODEL is needed for the block's model to be
     * drawn.
     */
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front turns toward the placer: a player looking north places a phone with FACING
        // south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhoneBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker at all. createTickerHelper also returns null when the given type
        // is not PHONE_BE, so an entity of any other type is never ticked.
        return level.isClientSide ? null : createTickerHelper(type, ModRegistry.PHONE_BE.get(), PhoneBlockEntity::serverTick);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item, or an empty hand, falls through to useWithoutItem, so it picks up the
        // handset instead.
        if (!stack.is(ModContent.CALLER_ID.get())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PhoneBlockEntity phone) {
            // The item is consumed only after the entity takes the install, and only on the
            // server, so a click on a block without a PhoneBlockEntity costs nothing.
            phone.installCallerId();
            stack.consume(1, player);
        }
        // Returns SUCCESS on the client so the arm swings, and CONSUME on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // pickUp needs a ServerPlayer, so the pattern match also keeps this off the client.
        if (!level.isClientSide && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof PhoneBlockEntity phone) phone.pickUp(sp);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
