/*
 * Carries the state of a grab — two integer ids, a phase, cut and struggle amounts, a weapon flag
 * and a tick count — as a custom network payload with a hand-written codec.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** State of a grab between {@code attacker} and {@code victim}. */
public record GrabSyncPayload(int attacker, int victim, int phase, float cut,
                              float struggle, boolean weapon, int ticks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GrabSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("grab_sync"));

    /**
     * Writes attacker, victim and phase as VarInts, then cut and struggle as 4-byte floats, the
     * weapon flag and ticks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GrabSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.attacker);
                        buf.writeVarInt(p.victim);
                        buf.writeVarInt(p.phase);
                        buf.writeFloat(p.cut);
                        buf.writeFloat(p.struggle);
                        buf.writeBoolean(p.weapon);
                        buf.writeVarInt(p.ticks);
                    },
                    buf -> new GrabSyncPayload(
                            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                            buf.readFloat(), buf.readFloat(), buf.readBoolean(),
                            buf.readVarInt()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
