/*
 * Makes a cell phone item, based on TooltipItem, that is never used up. On use, the client opens
 * the ghost text screen through ClientHooks, and the server grants the player the his_phone
 * advancement. Both sides return sidedSuccess.
 */
package com.garbenex.item;

import com.garbenex.ModAdvancements;
import com.garbenex.client.ClientHooks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The ghost's cell phone: opens the ghost text chat on the client. */
public class GhostCellphoneItem extends TooltipItem {
    public GhostCellphoneItem(Item.Properties properties) {
        super(properties, 2);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The screen exists only on the client, and advancements are granted only by the server,
        // so each side does its own half.
        if (level.isClientSide) {
            ClientHooks.openGhostTexts();
        } else if (player instanceof ServerPlayer sp) {
            ModAdvancements.award(sp, "his_phone");
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
