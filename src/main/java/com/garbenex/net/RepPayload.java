/*
 * Sends a single reputation value as a VarInt. Points from 0 to 127 cost one byte, larger values
 * take up to five bytes, and a negative total always takes five.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The player's current reputation points. */
public record RepPayload(int points) implements CustomPacketPayload {

    public static final Type<RepPayload> TYPE = new Type<>(GarbeNexMod.id("rep"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RepPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RepPayload::points,
            RepPayload::new);

    /**
     * type() returns the shared TYPE, which the networking layer uses to pick CODEC for this
     * payload.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
