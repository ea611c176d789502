/*
 * Carries one chat line of up to 256 characters as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A text-chat line inside a call. */
public record CallChatPayload(String text) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CallChatPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("call_chat"));
    /**
     * stringUtf8(256) caps the text at 256 characters; encoding or decoding a longer string throws
     * instead of truncating it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CallChatPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.stringUtf8(256), CallChatPayload::text, CallChatPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
