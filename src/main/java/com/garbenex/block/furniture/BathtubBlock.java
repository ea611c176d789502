package com.garbenex.block.furniture;

import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The bathtub: a furniture seat whose two pieces (foot and head, in PART) share FACING and ON, the
 *  water flag. */
public class BathtubBlock extends FurnitureBlock {
    public static final EnumProperty<BedPart> PART = BedBlock.PART;

    public BathtubBlock(BlockBehaviour.Properties p) {
        super(p, Kind.BATHTUB);
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(PART);
    }
}
