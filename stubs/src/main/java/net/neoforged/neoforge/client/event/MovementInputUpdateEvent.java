// Stand-in of the host's type net.neoforged.neoforge.client.event.MovementInputUpdateEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;

/** Fired after the local player's movement input is read; listeners may change it. */
public class MovementInputUpdateEvent extends net.neoforged.bus.api.Event {
    private final Player entity;
    private final Input input;

    public MovementInputUpdateEvent(Player entity, Input input) {
        this.entity = entity;
        this.input = input;
    }

    public Player getEntity() {
        return entity;
    }

    public Input getInput() {
        return input;
    }
}
