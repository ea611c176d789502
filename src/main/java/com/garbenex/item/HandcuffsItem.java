/*
 * Cuffs a Ghostface on right-click: the client reports success at once, while the server asks the
 * target to cuff itself and consumes one pair only when that succeeds, then messages the player
 * and awards an advancement. A failed attempt shows a hint and keeps the cuffs.
 */
package com.garbenex.item;

import com.garbenex.ModAdvancements;
import com.garbenex.entity.GhostfaceEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Right-click a stunned Ghostface to cuff it. The cuffs are only used up
 * when cuffing succeeds.
 */
public class HandcuffsItem extends TooltipItem {

    public HandcuffsItem(Item.Properties props) {
        super(props, 2);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
            LivingEntity target, InteractionHand hand) {
        // Any other entity passes, leaving the interaction to other handlers.
        if (!(target instanceof com.garbenex.entity.GhostfaceEntity colossus)) {
            return InteractionResult.PASS; // only a Ghostface can be cuffed
        }
        // The client assumes success; the real decision is made on the server.
        if (player.level().isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            // The target's cuff method decides; a false result leads to the hint below.
            if (colossus.cuff(sp)) {
                // Consumed on success only: a failed click costs nothing.
                stack.consume(1, player);
                sp.sendSystemMessage(Component.translatable("garbenex.cuffs.done")
                        .withStyle(net.minecraft.ChatFormatting.GOLD));
                com.garbenex.ModAdvancements.award(sp, "cuffed");
                return InteractionResult.CONSUME;
            }
            sp.displayClientMessage(Component.translatable("garbenex.cuffs.not_stunned")
                    .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            // FAIL ends the interaction without consuming anything.
            return InteractionResult.FAIL;
        }
        // Reached only on the server by a player that is not a ServerPlayer.
        return InteractionResult.PASS;
    }
}
