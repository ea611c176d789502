/*
 * Opens the guide screen on right-click; only the client acts, and both sides report success.
 */
package com.garbenex.item;

import com.garbenex.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The guide in item form. Right-click opens the guide screen on the client.
 */
public class GuideBookItem extends TooltipItem {

    public GuideBookItem(Item.Properties props) {
        super(props, 1);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The server side only returns success so the hand use completes.
        if (level.isClientSide) ClientHooks.openGuide();
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
