/*
 * Defines a one-block register that turns to face its placer, using ApplianceBlock's rotated box.
 * Its state adds an OPEN flag on top of FACING, and it has no block entity.
 */
package com.garbenex.block.appliance;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A shop counter's register; its drawer (OPEN) pops open when a clerk hands an order over. */
public class CashRegisterBlock extends ApplianceBlock {
    public static final MapCodec<CashRegisterBlock> CODEC = simpleCodec(CashRegisterBlock::new);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public CashRegisterBlock(BlockBehaviour.Properties p) {
        // The box spans 2 to 14 across, 0 to 9 up and 3 to 13 deep in NORTH space, and
        // ApplianceBlock rotates it to each facing.
        super(p, new double[]{2, 0, 3, 14, 9, 13});
        // The default state from ApplianceBlock already has FACING set to north, so this step only
        // adds OPEN as false.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // Calling super keeps FACING in the definition. Without it, ApplianceBlock's default state
        // and getShape would fail on a missing property.
        super.createBlockStateDefinition(b);
        b.add(OPEN);
    }

    /**
     * The register has no block entity.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
}
