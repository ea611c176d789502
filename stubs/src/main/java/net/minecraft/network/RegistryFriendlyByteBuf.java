// Stand-in of the host's type net.minecraft.network.RegistryFriendlyByteBuf, written from the mod's own calls.
package net.minecraft.network;

/** The buffer payload codecs write into and read from (registries are the host's one global set). */
public class RegistryFriendlyByteBuf extends net.minecraft.network.FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }
}
