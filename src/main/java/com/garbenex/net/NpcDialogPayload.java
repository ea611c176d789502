/*
 * Sends a whole NPC dialog in one packet: an entity number, the lines to show, the reply options
 * and a compound tag of extra data. CODEC writes the four parts in declaration order and decodes
 * them into the constructor in the same order.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An NPC dialog: its lines, the reply options and extra data. */
public record NpcDialogPayload(int entity, List<String> lines, List<String> options,
                               CompoundTag meta) implements CustomPacketPayload {

    public static final Type<NpcDialogPayload> TYPE = new Type<>(GarbeNexMod.id("npc_dialog"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NpcDialogPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, NpcDialogPayload::entity,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), NpcDialogPayload::lines,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), NpcDialogPayload::options,
            ByteBufCodecs.COMPOUND_TAG, NpcDialogPayload::meta,
            NpcDialogPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
