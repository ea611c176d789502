// Stand-in of the host's type net.neoforged.neoforge.event.server.ServerLifecycleEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.server;

public abstract class ServerLifecycleEvent extends net.neoforged.bus.api.Event {
    protected ServerLifecycleEvent() {
    }
}
