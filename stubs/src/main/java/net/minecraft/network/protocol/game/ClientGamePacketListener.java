// Stand-in of the host's type net.minecraft.network.protocol.game.ClientGamePacketListener, written from the mod's own calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
