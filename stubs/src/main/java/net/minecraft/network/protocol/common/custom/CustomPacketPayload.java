// Stand-in of the host's type net.minecraft.network.protocol.common.custom.CustomPacketPayload, written from the mod's own calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod packet; its Type names it. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    public record Type<T extends net.minecraft.network.protocol.common.custom.CustomPacketPayload>(ResourceLocation id) {
    }
}
