package com.garbenex.item;

import net.minecraft.server.level.ServerPlayer;

/** Held in either hand, it turns the holder's chat into a distorted whisper (GameEvents). */
public class VoiceChangerItem extends TooltipItem {
    public VoiceChangerItem(Properties p) {
        super(p, 1);
    }

    public static boolean holding(ServerPlayer p) {
        return p.getMainHandItem().getItem() instanceof VoiceChangerItem
                || p.getOffhandItem().getItem() instanceof VoiceChangerItem;
    }
}
