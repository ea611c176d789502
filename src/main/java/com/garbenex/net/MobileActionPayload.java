/*
 * Sends an action name and one argument as two length-capped UTF-8 strings. The caps hold at both
 * ends, so a string over its limit makes encoding or decoding fail instead of being cut short.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A named mobile action with one string argument. */
public record MobileActionPayload(String action, String arg) implements CustomPacketPayload {

    public static final Type<MobileActionPayload> TYPE = new Type<>(GarbeNexMod.id("mobile_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MobileActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), MobileActionPayload::action,
            ByteBufCodecs.stringUtf8(64), MobileActionPayload::arg,
            MobileActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
