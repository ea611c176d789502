/*
 * Pairs a compound NBT tag of phone data with an open flag and sends them over the network. CODEC
 * writes the tag first and the boolean second, then rebuilds the record through its canonical
 * constructor in that same order.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Killer-mode phone data, with a flag telling whether the phone is open. */
public record KillerPhonePayload(CompoundTag data, boolean open) implements CustomPacketPayload {

    /**
     * The id given to GarbeNexMod.id must differ from every other payload's, because the type is
     * what selects this codec when a packet arrives.
     */
    public static final Type<KillerPhonePayload> TYPE = new Type<>(GarbeNexMod.id("killer_phone"));

    public static final StreamCodec<RegistryFriendlyByteBuf, KillerPhonePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, KillerPhonePayload::data,
            ByteBufCodecs.BOOL, KillerPhonePayload::open,
            KillerPhonePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
