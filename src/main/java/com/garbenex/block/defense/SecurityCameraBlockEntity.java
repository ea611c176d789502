/*
 * A block entity for the camera that holds no data and only ties its position and state to the
 * CAMERA_BE type.
 */
package com.garbenex.block.defense;

import com.garbenex.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SecurityCameraBlockEntity extends BlockEntity {
    public SecurityCameraBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.CAMERA_BE.get(), pos, state);
    }
}
