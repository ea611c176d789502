// Stand-in of the host's type net.neoforged.neoforge.event.server.ServerStartingEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.server;

public class ServerStartingEvent extends net.neoforged.neoforge.event.server.ServerLifecycleEvent {
    public ServerStartingEvent() {
    }
}
