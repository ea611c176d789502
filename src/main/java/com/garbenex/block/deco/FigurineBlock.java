package com.garbenex.block.deco;

import com.garbenex.item.FigurineItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.BlockHitResult;

/** A placed figurine; one block serves every figurine item. Which figurine it is, its rotation and a
 *  custom design live in the block entity, whose renderer draws the whole piece (the block has no model).
 *  Placing one beside a figurine of the other role makes a diorama; right-click pokes it. */
public class FigurineBlock extends BaseEntityBlock {
    public static final MapCodec<FigurineBlock> CODEC = simpleCodec(FigurineBlock::new);

    public FigurineBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FigurineBlockEntity(pos, state);
    }

    /** The placing FigurineItem names the figurine; it turns toward the placer in sixteenths. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!(stack.getItem() instanceof FigurineItem item) || !(level.getBlockEntity(pos) instanceof FigurineBlockEntity be)) return;
        be.set(item.figurine(), placer == null ? 0 : RotationSegment.convertToSegment(placer.getYRot() + 180f));
        if (item.figurine() == Figurine.CUSTOM) be.setSpec(FigurineSpec.of(stack));
        if (placer instanceof ServerPlayer sp) Diorama.placed(sp, level, pos);
    }

    /** A poke: the renderer wobbles the figure for a second from pokedAt. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof FigurineBlockEntity be) be.pokedAt = level.getGameTime();
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
