/*
 * Dispenses a soda one second after an emerald is used on the machine. On the server, an emerald
 * use takes one emerald and schedules a block tick 20 game ticks ahead at the lower half. When
 * that tick fires, a soda item entity is spawned in front of the machine and pushed outward along
 * its facing. While a tick is pending, further emeralds are refused, so at most one soda is queued
 * at a time. An empty-handed use only shows a message and plays a click, and the lower half
 * sometimes plays a faint ambient sound on the client.
 */
package com.garbenex.block.appliance;

import com.garbenex.ModAppliances;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/** Insert an emerald; a second later it drops a soda in front of it. */
public class SodaMachineBlock extends TallApplianceBlock {
    public static final MapCodec<SodaMachineBlock> CODEC = simpleCodec(SodaMachineBlock::new);

    public SodaMachineBlock(BlockBehaviour.Properties p) {
        super(p, new double[]{1, 0, 2.5, 15, 16, 15}, new double[]{1, 0, 2.5, 15, 15, 15});
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item returns PASS_TO_DEFAULT_BLOCK_INTERACTION, so the game can fall back to
        // useWithoutItem and show the insert-coin message.
        if (!stack.is(Items.EMERALD)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) {
            // Ticks are keyed on the lower position, so clicks on either half check and schedule
            // the same single tick.
            BlockPos low = lowerPos(state, pos);
            // If a drop is already pending, the click is consumed without taking the emerald.
            // Clicking repeatedly during the wait costs nothing extra.
            if (level.getBlockTicks().hasScheduledTick(low, this)) return ItemInteractionResult.CONSUME;
            stack.consume(1, player);
            level.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.7f, 1.6f);
            // 20 ticks is one second at the standard 20 ticks per second. tick then runs with pos
            // set to this lower position.
            level.scheduleTick(low, this, 20);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide) {
            player.displayClientMessage(Component.translatable("garbenex.soda.coin")
                    .withStyle(ChatFormatting.RED), true);
            level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The item spawns 0.7 blocks from the centre toward the facing side, a quarter block up.
        // For example, at (10,64,10) facing north (step z = -1), the spawn point is (10.5, 64.25,
        // 9.8) and the velocity is (0, 0.05, -0.08).
        Direction f = state.getValue(FACING);
        ItemEntity e = new ItemEntity(level, pos.getX() + 0.5 + f.getStepX() * 0.7,
                pos.getY() + 0.25, pos.getZ() + 0.5 + f.getStepZ() * 0.7,
                new ItemStack(ModAppliances.SODA.get()));
        e.setDeltaMovement(f.getStepX() * 0.08, 0.05, f.getStepZ() * 0.08);
        level.addFreshEntity(e);
        level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.7f, 1.3f);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource r) {
        // There is a 1 in 160 chance per animate tick. The lower-half check keeps both halves from
        // rolling, and the sound is placed one block up, between them.
        if (r.nextInt(160) == 0 && state.getValue(HALF) == DoubleBlockHalf.LOWER)
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                    SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.1f, 0.7f, false);
    }
}
