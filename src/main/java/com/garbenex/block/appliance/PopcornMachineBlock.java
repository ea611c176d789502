/*
 * Defines a one-block popcorn machine that faces its placer, using ApplianceBlock's rotated box.
 * It has no block entity and no interaction.
 */
package com.garbenex.block.appliance;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A cinema popcorn machine; it only stands and glows. */
public class PopcornMachineBlock extends ApplianceBlock {
    public static final MapCodec<PopcornMachineBlock> CODEC = simpleCodec(PopcornMachineBlock::new);

    public PopcornMachineBlock(BlockBehaviour.Properties p) {
        // The box is full height and inset two pixels on each horizontal side, so it is the same
        // for every facing.
        super(p, new double[]{2, 0, 2, 14, 16, 14});
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /**
     * The machine has no block entity.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
}
