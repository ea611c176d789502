// Stand-in of the host's type net.minecraft.network.protocol.Packet, written from the mod's own calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
