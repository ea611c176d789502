/*
 * Carries two 64-bit values, an int and a greeting string as a custom network payload, using a
 * hand-written codec.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Figurine designer data: masks, costumes, weapons and a greeting. */
public record FigurineDesignerPayload(long masks, long costumes, int weapons, String greeting)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FigurineDesignerPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("figurine_designer"));
    /**
     * The writer and reader must keep the same order — long, long, VarInt, string — because
     * nothing in the stream labels the fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FigurineDesignerPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeLong(p.masks);
                        buf.writeLong(p.costumes);
                        buf.writeVarInt(p.weapons);
                        // writeUtf without a limit allows up to 32767 characters, the same default
                        // readUtf checks on the receiving side.
                        buf.writeUtf(p.greeting);
                    },
                    buf -> new FigurineDesignerPayload(
                            buf.readLong(), buf.readLong(),
                            buf.readVarInt(), buf.readUtf()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
