/*
 * Carries a single integer outcome code as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A ghost outcome code. */
public record GhostOutcomePayload(int outcome) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GhostOutcomePayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("ghost_outcome"));

    /**
     * Encoded as one VarInt; the codec accepts any int value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GhostOutcomePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, GhostOutcomePayload::outcome, GhostOutcomePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
