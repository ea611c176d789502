// Stand-in of the host's type net.neoforged.neoforge.event.tick.PlayerTickEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    protected PlayerTickEvent(Player player) {
        super(player);
    }

    /** After the player's tick. */
    public static class Post extends net.neoforged.neoforge.event.tick.PlayerTickEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
