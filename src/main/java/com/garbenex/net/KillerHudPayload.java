/*
 * Carries the killer-mode HUD state as a fixed run of nine values that are written and read by
 * hand rather than through a composite codec. Nothing in the stream tags the fields, so the writer
 * and the reader in CODEC must handle them in exactly the same order. off() builds the idle state
 * to send when the mode ends.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Killer-mode HUD state: ability, cooldown, stealth, rank and target position. */
public record KillerHudPayload(boolean on, int ability, int cooldown, int maxCooldown, int stealth,
                               int rank, boolean target, double tx, double tz) implements CustomPacketPayload {

    public static final Type<KillerHudPayload> TYPE = new Type<>(GarbeNexMod.id("killer_hud"));

    public static final StreamCodec<RegistryFriendlyByteBuf, KillerHudPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeBoolean(p.on);
                buf.writeVarInt(p.ability);
                buf.writeVarInt(p.cooldown);
                buf.writeVarInt(p.maxCooldown);
                buf.writeVarInt(p.stealth);
                buf.writeVarInt(p.rank);
                buf.writeBoolean(p.target);
                // The coordinates go as full 8-byte doubles. The ints use VarInt, which takes one
                // byte for 0 to 127 but five bytes for any negative value.
                buf.writeDouble(p.tx);
                buf.writeDouble(p.tz);
            }, buf -> new KillerHudPayload(buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean(),
                    buf.readDouble(), buf.readDouble()));

    /**
     * maxCooldown is 1 rather than 0, so a cooldown-to-max ratio taken from this state gives 0/1 =
     * 0 instead of a division by zero.
     */
    public static KillerHudPayload off() {
        return new KillerHudPayload(false, 0, 0, 1, 0, 0, false, 0, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
