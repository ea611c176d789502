package com.garbenex.block.deco;

import com.garbenex.ModExtras;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The burner phone's block entity; it holds nothing and only ties BURNER_PHONE_BE to the block. */
public class BurnerPhoneBlockEntity extends BlockEntity {
    public BurnerPhoneBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.BURNER_PHONE_BE.get(), pos, state);
    }
}
