// Stand-in of the host's type net.neoforged.neoforge.client.event.ClientTickEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.event;

/** Fired before (Pre) and after (Post) each client tick. */
public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    public static class Post extends net.neoforged.neoforge.client.event.ClientTickEvent {
    }

    public static class Pre extends net.neoforged.neoforge.client.event.ClientTickEvent {
    }
}
