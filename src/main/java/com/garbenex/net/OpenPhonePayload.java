/*
 * Opens the phone UI at a block position and tells it which screen mode, dialog and discount to
 * use, along with catalog and message text. The mode should be one of the four MODE_ constants,
 * but it is sent as a plain VarInt and the record does not check its range.
 */
package com.garbenex.net;

import com.garbenex.GarbeNexMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Opens the phone UI with its mode, dialog, discount, catalog and messages. */
public record OpenPhonePayload(BlockPos pos, int mode, int dialog, int discount,
                               String catalog, String messages) implements CustomPacketPayload {

    /**
     * Mode values 0 to 3 each fit in a single VarInt byte.
     */
    public static final int MODE_SHOP = 0;
    public static final int MODE_GHOST = 1;
    public static final int MODE_PROMO = 2;
    public static final int MODE_COUNTER = 3;

    public static final Type<OpenPhonePayload> TYPE = new Type<>(GarbeNexMod.id("open_phone"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPhonePayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenPhonePayload::pos,
            ByteBufCodecs.VAR_INT, OpenPhonePayload::mode,
            ByteBufCodecs.VAR_INT, OpenPhonePayload::dialog,
            ByteBufCodecs.VAR_INT, OpenPhonePayload::discount,
            ByteBufCodecs.stringUtf8(1 << 20), OpenPhonePayload::catalog,
            ByteBufCodecs.stringUtf8(1 << 14), OpenPhonePayload::messages,
            OpenPhonePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
