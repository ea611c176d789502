package com.garbenex.block.deco;

import com.garbenex.ModExtras;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The wardrobe's block entity, on its lower half; it holds nothing and only ties WARDROBE_BE to the block. */
public class WardrobeBlockEntity extends BlockEntity {
    public WardrobeBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.WARDROBE_BE.get(), pos, state);
    }
}
