/*
 * Carries a block position and an integer choice as a custom network payload answering the clue
 * there.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The player's answer to the clue at {@code pos}. */
public record ClueAnswerPayload(BlockPos pos, int choice) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClueAnswerPayload> TYPE =
            new CustomPacketPayload.Type<>(GarbeNexMod.id("clue_answer"));
    /**
     * The position uses BlockPos.STREAM_CODEC and the choice a VarInt; the codec does not check
     * the choice against any range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClueAnswerPayload> CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, ClueAnswerPayload::pos,
                    ByteBufCodecs.VAR_INT, ClueAnswerPayload::choice, ClueAnswerPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
