// Stand-in of the host's type net.neoforged.neoforge.event.server.ServerStoppedEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent extends net.neoforged.neoforge.event.server.ServerLifecycleEvent {
    public ServerStoppedEvent() {
    }
}
