/*
 * Carries a killer action name and its argument as two strings in a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A killer action with its argument. */
public record KillerActionPayload(String action, String arg) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<KillerActionPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("killer_action"));

    /**
     * STRING_UTF8 uses the default 32767-character limit for each string; action is written first,
     * then arg.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KillerActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, KillerActionPayload::action,
                    ByteBufCodecs.STRING_UTF8, KillerActionPayload::arg,
                    KillerActionPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
