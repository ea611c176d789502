// Stand-in of the host's type net.neoforged.neoforge.event.server.ServerStoppingEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent extends net.neoforged.neoforge.event.server.ServerLifecycleEvent {
    public ServerStoppingEvent() {
    }
}
