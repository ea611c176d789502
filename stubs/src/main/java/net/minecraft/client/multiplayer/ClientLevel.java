// Stand-in of the host's type net.minecraft.client.multiplayer.ClientLevel, written from the mod's own calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's view of a level: it shares the server level's blocks and entities (single player, one process). */
public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }
}
