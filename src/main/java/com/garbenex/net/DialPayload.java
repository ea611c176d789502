/*
 * Carries a block position and a dialled number string as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A number dialled on the phone at {@code pos}. */
public record DialPayload(BlockPos pos, String number) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DialPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("dial"));
    /**
     * The number is any UTF-8 string of up to 32 characters; nothing here limits it to digits.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialPayload> CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, DialPayload::pos,
                    ByteBufCodecs.stringUtf8(32), DialPayload::number, DialPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
