/*
 * A single-use item that, on the server only, hands the player to Adrenaline.inject and removes
 * one syringe. The client side only reports success, so the hand swings there.
 */
package com.garbenex.item.killer;

import com.garbenex.campaign.Adrenaline;
import com.garbenex.item.TooltipItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One shot of adrenaline: the rush, then the crash (Adrenaline.inject). Consumes one syringe. */
public class AdrenalineSyringeItem extends TooltipItem {
    public AdrenalineSyringeItem(Properties p) { super(p, 1); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Both sides run use; the check keeps the injection and the stack change on the server so
        // they happen once.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            Adrenaline.inject(sp);
            // consume leaves a creative player's stack whole.
            stack.consume(1, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
