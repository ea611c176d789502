/*
 * Carries a single jumpscare strength as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A jumpscare of the given strength. */
public record JumpscarePayload(int strength) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<JumpscarePayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("jumpscare"));

    /**
     * Encoded as one VarInt; the codec does not limit the strength to any range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JumpscarePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, JumpscarePayload::strength, JumpscarePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
