/*
 * Sends one adrenaline duration in ticks as a custom network payload, written and read as a single
 * VarInt.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Adrenaline duration in ticks. */
public record AdrenalinePayload(int ticks) implements CustomPacketPayload {
    /**
     * Identifies this payload by the id GarbeNexMod.id("adrenaline"); type() returns this
     * instance.
     */
    public static final CustomPacketPayload.Type<AdrenalinePayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("adrenaline"));

    /**
     * A VarInt takes one byte for 0..127 and up to five bytes otherwise, with negative values
     * always taking five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AdrenalinePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, AdrenalinePayload::ticks, AdrenalinePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
