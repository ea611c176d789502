// Stand-in of the host's type net.minecraft.client.multiplayer.PlayerInfo, written from the mod's own calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.PlayerSkin;

/** One player as the client knows it. */
public class PlayerInfo {
    private final PlayerSkin skin;

    public PlayerInfo(PlayerSkin skin) {
        this.skin = skin;
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
