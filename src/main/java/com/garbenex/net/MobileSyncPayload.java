/*
 * Wraps one compound NBT tag so that mobile state is synchronized in a single packet. The codec
 * has only this one field, so the tag's own structure carries all the meaning, and both sides must
 * agree on its keys.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Mobile state data to synchronize. */
public record MobileSyncPayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<MobileSyncPayload> TYPE = new Type<>(GarbeNexMod.id("mobile_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MobileSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, MobileSyncPayload::data,
            MobileSyncPayload::new);

    /**
     * Returning the shared TYPE lets the networking layer find CODEC for this payload.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
