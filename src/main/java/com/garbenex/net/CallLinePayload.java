/*
 * Carries one call event — a kind code, a speaker name and a line of text — as a custom network
 * payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A line of a phone call; {@code kind} is one of OPEN, LINE, GHOST or END. */
public record CallLinePayload(int kind, String speaker, String text) implements CustomPacketPayload {
    /**
     * Kind codes for the kind field; the codec passes any int through, so values outside 0..3
     * reach the receiver unchecked.
     */
    public static final int OPEN = 0, LINE = 1, GHOST = 2, END = 3;

    public static final CustomPacketPayload.Type<CallLinePayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("call_line"));

    /**
     * Fields travel in this order: kind as a VarInt, speaker capped at 64 characters, and text
     * capped at 512.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CallLinePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CallLinePayload::kind,
                    ByteBufCodecs.stringUtf8(64), CallLinePayload::speaker,
                    ByteBufCodecs.stringUtf8(512), CallLinePayload::text,
                    CallLinePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
