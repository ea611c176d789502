/*
 * Carries a phone status key of up to 256 characters and a discount number. The key is written
 * first and the discount second, and decoding rebuilds the record in that order. A key longer than
 * 256 characters fails to encode rather than being cut.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A phone status key together with the current discount. */
public record PhoneStatusPayload(String key, int discount) implements CustomPacketPayload {

    public static final Type<PhoneStatusPayload> TYPE = new Type<>(GarbeNexMod.id("phone_status"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PhoneStatusPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(256), PhoneStatusPayload::key,
            ByteBufCodecs.VAR_INT, PhoneStatusPayload::discount,
            PhoneStatusPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
