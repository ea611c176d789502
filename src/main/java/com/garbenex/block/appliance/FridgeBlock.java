/*
 * Defines a two-tall fridge whose lower half holds a FridgeBlockEntity container. A click on
 * either half opens the lower entity's menu on the server and plays a door sound. When the lower
 * half is replaced by a different block, its contents drop at that spot before TallApplianceBlock
 * clears the other half. OPEN is part of the state, but nothing here sets it.
 */
package com.garbenex.block.appliance;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/** A two-tall fridge; right-click on either half opens its slots. OPEN shows the door open. */
public class FridgeBlock extends TallApplianceBlock {
    public static final MapCodec<FridgeBlock> CODEC = simpleCodec(FridgeBlock::new);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public FridgeBlock(BlockBehaviour.Properties p) {
        // Both boxes inset one pixel on every side, and the upper one stops a pixel below the top.
        super(p, new double[]{1, 0, 1, 15, 16, 15}, new double[]{1, 0, 1, 15, 15, 15});
        // Adds OPEN as false to a default state that already holds FACING north and HALF lower.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(OPEN);
    }

    /** Only the lower half holds the slots. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new FridgeBlockEntity(pos, state) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // lowerPos turns a click on the upper half into the position below it, where the container
        // lives.
        if (!level.isClientSide && level.getBlockEntity(lowerPos(state, pos)) instanceof FridgeBlockEntity fridge) {
            // The entity acts as its own menu provider, so this opens its three-row chest menu.
            player.openMenu(fridge);
            level.playSound(null, pos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 0.5f, 1.5f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The same-block check skips state-only changes such as OPEN flipping, so items drop only
        // when the fridge is really removed. The upper half has no entity, so breaking it drops
        // nothing here.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FridgeBlockEntity fridge)
            Containers.dropContents(level, pos, fridge);
        // super clears the other half and then does the vanilla removal, which drops the block
        // entity after its contents have been spilled.
        super.onRemove(state, level, pos, newState, moved);
    }
}
