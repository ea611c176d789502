/*
 * Carries a whole figurine spec as an NBT compound plus a finish flag as a custom network payload.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A custom figurine's design spec. */
public record FigurineDesignPayload(CompoundTag spec, boolean finish)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FigurineDesignPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("figurine_design"));
    /**
     * The compound goes first and the boolean after it; this order is fixed on both ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FigurineDesignPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.COMPOUND_TAG, FigurineDesignPayload::spec,
                    ByteBufCodecs.BOOL, FigurineDesignPayload::finish,
                    FigurineDesignPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
