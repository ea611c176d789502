/*
 * Carries one grab action code as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Input during a grab: one of TAP, STAB or CUT. */
public record GrabInputPayload(int action) implements CustomPacketPayload {
    /**
     * Action codes for the action field; the codec does not check them, so a receiver sees any int
     * that was sent.
     */
    public static final int TAP = 0, STAB = 1, CUT = 2;

    public static final CustomPacketPayload.Type<GrabInputPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("grab_input"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GrabInputPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, GrabInputPayload::action, GrabInputPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
