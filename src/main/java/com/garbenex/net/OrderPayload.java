/*
 * Sends an order for an amount of an item, given by number, from a store named by a short key,
 * together with a block position. The four fields travel in declaration order: position, store
 * key, item, then amount.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An order of an amount of an item from the store keyed by `store`. */
public record OrderPayload(BlockPos pos, String store, int item, int amount) implements CustomPacketPayload {

    public static final Type<OrderPayload> TYPE = new Type<>(GarbeNexMod.id("order"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OrderPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OrderPayload::pos,
            ByteBufCodecs.stringUtf8(32), OrderPayload::store,
            ByteBufCodecs.VAR_INT, OrderPayload::item,
            ByteBufCodecs.VAR_INT, OrderPayload::amount,
            OrderPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
