/*
 * A VCR block that holds one tape item in its VcrBlockEntity, with a TAPE state property that
 * defaults to false. Using a tape item on it stores one item from the held stack and switches the
 * first TV found nearby to the tape channel. An empty-handed use gives the tape back and returns
 * any TV on the tape channel to news. Breaking or replacing the block drops the tape. The nearby
 * area is the same 5×5×3 box that TvBlockEntity.vcrTape scans, and since the box is symmetric, a
 * TV reached from here also finds this VCR.
 */
package com.garbenex.block.appliance;

import com.garbenex.ModExtras;
import com.garbenex.ModTown;
import com.garbenex.item.VideotapeItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Holds one tape; a TV nearby can play it on its tape channel. */
public class VcrBlock extends ApplianceBlock {
    public static final MapCodec<VcrBlock> CODEC = simpleCodec(VcrBlock::new);
    /** Whether a tape is loaded. */
    public static final BooleanProperty TAPE = BooleanProperty.create("tape");

    public VcrBlock(BlockBehaviour.Properties p) {
        super(p, new double[]{1, 0, 2, 15, 4.5, 14});
        registerDefaultState(defaultBlockState().setValue(TAPE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(TAPE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VcrBlockEntity(pos, state);
    }

    // videotapes, numbered tapes and movie cassettes all fit
    public static boolean isTape(ItemStack s) {
        // Accepts any of three kinds: VideotapeItem instances, items with a positive tape number,
        // or any registered cassette.
        return s.getItem() instanceof VideotapeItem
                || ModTown.tapeNumber(s) > 0
                || ModExtras.CASSETTES.stream().anyMatch(h -> s.is(h.get()));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Other items fall back to the default interaction, which is useWithoutItem.
        if (!isTape(stack)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof VcrBlockEntity vcr) {
            // A VCR that already holds a tape refuses a second one, and the held item is not
            // taken.
            if (!vcr.tape().isEmpty()) {
                sp.displayClientMessage(Component.translatable("garbenex.vcr.full")
                        .withStyle(ChatFormatting.GRAY), true);
                return ItemInteractionResult.CONSUME;
            }
            // split(1) removes one item from the held stack and stores it as the tape.
            vcr.setTape(stack.split(1));
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 0.6f);
            level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.25f, 1.8f);
            sp.displayClientMessage(Component.translatable("garbenex.vcr.in")
                    .withStyle(ChatFormatting.AQUA), true);
            // the first nearby TV switches to the tape channel
            for (BlockPos q : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 1, 2))) {
                if (level.getBlockEntity(q) instanceof TvBlockEntity tv) {
                    // The TV rebuilds its tape slides from vcrTape, which returns the first loaded
                    // VCR in its own box. That may be a different VCR from this one.
                    tv.setChannel(TvBlockEntity.TAPE, sp);
                    break;
                }
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof VcrBlockEntity vcr) {
            if (vcr.tape().isEmpty()) {
                player.displayClientMessage(Component.translatable("garbenex.vcr.empty")
                        .withStyle(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            // The stack reference is kept before the slot is cleared, so it can be handed to the
            // player.
            ItemStack out = vcr.tape();
            vcr.setTape(ItemStack.EMPTY);
            // If the inventory has no room, the tape is dropped at the player.
            if (!player.addItem(out)) player.drop(out, false);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 0.7f);
            // TVs showing the tape fall back to news
            for (BlockPos q : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 1, 2))) {
                // Every TV in the box that is on the tape channel switches to news, even if
                // another loaded VCR is still in range.
                if (level.getBlockEntity(q) instanceof TvBlockEntity tv
                        && tv.channel() == TvBlockEntity.TAPE)
                    tv.setChannel(TvBlockEntity.NEWS, player instanceof ServerPlayer sp ? sp : null);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Drops the loaded tape when the VCR is removed. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The tape is dropped only when the block becomes a different block, not on a state change
        // of the same block such as TAPE toggling. It is read before super.onRemove runs.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof VcrBlockEntity vcr
                && !vcr.tape().isEmpty())
            net.minecraft.world.level.block.Block.popResource(level, pos, vcr.tape());
        super.onRemove(state, level, pos, newState, moved);
    }
}
