/*
 * Reports which option was picked in an NPC dialog, identified by an entity number and the option
 * string. The entity is written first as a VarInt and the option after it under the default UTF-8
 * string limit, matching the constructor's parameter order.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The option chosen in an NPC dialog. */
public record NpcChoicePayload(int entity, String option) implements CustomPacketPayload {

    public static final Type<NpcChoicePayload> TYPE = new Type<>(GarbeNexMod.id("npc_choice"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NpcChoicePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, NpcChoicePayload::entity,
            ByteBufCodecs.STRING_UTF8, NpcChoicePayload::option,
            NpcChoicePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
