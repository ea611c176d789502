// Stand-in of the host's type net.neoforged.neoforge.network.handling.IPayloadContext, written from the mod's own calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the receiving side's player. */
public interface IPayloadContext {
    Player player();

    /** Runs the work on the receiving side's main thread (the host has one thread: at once). */
    void enqueueWork(Runnable work);
}
