// Stand-in of the host's type net.minecraft.client.multiplayer.ClientPacketListener (the type of Minecraft.getConnection()).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The client's view of the players on the server. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    /** Host use: a player joined. */
    public void addPlayerInfo(UUID id, PlayerInfo info) {
        players.put(id, info);
    }
}
