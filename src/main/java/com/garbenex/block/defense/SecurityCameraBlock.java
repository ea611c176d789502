package com.garbenex.block.defense;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A wall-mounted security camera looking along FACING; a monitor nearby shows what it sees. */
public class SecurityCameraBlock extends WallFacingEntityBlock {
    public static final MapCodec<SecurityCameraBlock> CODEC = simpleCodec(SecurityCameraBlock::new);

    public SecurityCameraBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /** The block entity only marks the camera for the monitor's scan. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SecurityCameraBlockEntity(pos, state);
    }
}
