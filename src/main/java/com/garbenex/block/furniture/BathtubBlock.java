package com.garbenex.block.furniture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The bathtub: a furniture seat whose two pieces (foot and head, in PART) share FACING and ON, the
 *  water flag. The head lies one step along FACING from the foot (as Furn.bathtub lays it); a tub
 *  placed by hand places its own head, and either piece takes the other with it when it goes. */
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

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = super.getStateForPlacement(ctx);
        // No room for the head: nothing is placed.
        BlockPos head = ctx.getClickedPos().relative(state.getValue(FACING));
        return ctx.getLevel().getBlockState(head).canBeReplaced(ctx) ? state : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(PART, BedPart.HEAD), 3);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!state.is(newState.getBlock())) {
            Direction toOther = state.getValue(PART) == BedPart.FOOT ? state.getValue(FACING) : state.getValue(FACING).getOpposite();
            BlockState o = level.getBlockState(pos.relative(toOther));
            if (o.is(this) && o.getValue(PART) != state.getValue(PART))
                level.setBlock(pos.relative(toOther), Blocks.AIR.defaultBlockState(), 35);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
