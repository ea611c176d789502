/*
 * Places a threat clue note on the block above a clicked top face and spends one note. The face,
 * replaceability and survival checks run on both sides so client and server agree; only the server
 * sets the block, plays the sound and consumes the item.
 */
package com.garbenex.item.killer;

import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.item.TooltipItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A bloody note. Use on the top face of a block to place a threat note there, facing the player.
 * Consumes one note.
 */
public class BloodyNoteItem extends TooltipItem {
    public BloodyNoteItem(Properties p) { super(p, 1); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Any other face passes, so those clicks fall through to normal use instead of failing.
        if (ctx.getClickedFace() != Direction.UP) return InteractionResult.PASS;
        Level level = ctx.getLevel();
        BlockPos at = ctx.getClickedPos().above();
        if (!level.getBlockState(at).canBeReplaced()) return InteractionResult.FAIL;
        // Rotated opposite the player's horizontal facing, so a player looking north gets a note
        // that faces south, toward them.
        BlockState note = ClueNoteBlock.threat().setValue(ClueNoteBlock.FACING, ctx.getHorizontalDirection().getOpposite());
        if (!note.canSurvive(level, at)) return InteractionResult.FAIL;
        if (!level.isClientSide) {
            level.setBlock(at, note, Block.UPDATE_ALL);
            level.playSound(null, at, SoundEvents.TRIDENT_HIT_GROUND, SoundSource.BLOCKS, 0.8F, 1.2F);
            ctx.getItemInHand().consume(1, ctx.getPlayer());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
