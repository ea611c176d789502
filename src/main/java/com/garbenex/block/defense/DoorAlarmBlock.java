/*
 * Registers a block whose single state property, LIT, drives the lamp, and whose block entity does
 * the alarm work. Only the server gets a ticker, which runs DoorAlarmBlockEntity.serverTick each
 * tick. When a living entity places the block, its UUID is stored on the new block entity as the
 * owner. Nothing else here sets the owner.
 */
package com.garbenex.block.defense;

import com.garbenex.ModContent;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Watches the doors around it for its owner, the player who placed it; the scanning and ringing run in
 *  {@link DoorAlarmBlockEntity#serverTick}. LIT is the lamp while it rings. */
public class DoorAlarmBlock extends BaseEntityBlock {
    /**
     * simpleCodec builds the codec from the Properties-only constructor; codec() returns it.
     */
    public static final MapCodec<DoorAlarmBlock> CODEC = simpleCodec(DoorAlarmBlock::new);
    /** On every state: the block's light function reads it unguarded. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public DoorAlarmBlock(BlockBehaviour.Properties p) {
        super(p);
        // The lamp starts unlit; only the ticking block entity is expected to turn LIT on.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * LIT has to be registered here, or the setValue in the constructor throws because the
     * property is not part of the state definition.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(LIT); }
    /**
     * MODEL makes the baked block model draw instead of the invisible shape an entity block would
     * otherwise get.
     */
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DoorAlarmBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client the ticker is null, so scanning runs server-side only. createTickerHelper
        // also yields null when the given type is not DOOR_ALARM_BE.
        return level.isClientSide ? null : createTickerHelper(type, ModContent.DOOR_ALARM_BE.get(), DoorAlarmBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // If there is no placer, or no DoorAlarmBlockEntity at pos, no owner is recorded.
        if (placer != null && level.getBlockEntity(pos) instanceof DoorAlarmBlockEntity alarm) alarm.setOwner(placer.getUUID());
    }
}
