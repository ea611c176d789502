/*
 * Right-click opens contracts: on the server it syncs the player's killer contracts and plays a
 * low-pitched button click, and both sides then report success.
 */
package com.garbenex.item;

import com.garbenex.campaign.KillerContracts;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Killer Phone. Right-click sends the player their {@link KillerContracts}
 * and plays a button click.
 */
public class KillerPhoneItem extends TooltipItem {

    public KillerPhoneItem(Item.Properties props) {
        super(props, 2);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // Everything here runs server-side only; the client just returns below.
            KillerContracts.sync(sp, true);
            // A null player means the click is sent to every nearby player, the user included, at
            // half volume and half pitch.
            level.playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS, 0.5f, 0.5f);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
