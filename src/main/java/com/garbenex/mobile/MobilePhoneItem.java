package com.garbenex.mobile;

import com.garbenex.client.ClientHooks;
import com.garbenex.item.TooltipItem;
import com.garbenex.net.MobileActionPayload;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The mobile phone: open the mobile tool UI (SMS, Photos, Contacts, Voice Recorder, Police app).
 * Client just opens the screen; MobileData reads/writes PlayerStore server-side.
 */
public class MobilePhoneItem extends TooltipItem {
    public MobilePhoneItem(Properties p) { super(p, 2); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The client only opens the screen and asks for "open". The server replies with the data,
        // but only if the player carries a phone.
        if (level.isClientSide) {
            ClientHooks.openMobile();
            PacketDistributor.sendToServer(new MobileActionPayload("open", ""));
        }
        // The stack is returned unchanged; using the phone never consumes it.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
