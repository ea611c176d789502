// Stand-in of the host's type net.neoforged.neoforge.event.tick.ServerTickEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;

public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** After the server's tick (levels, entities, players). */
    public static class Post extends net.neoforged.neoforge.event.tick.ServerTickEvent {
        public Post(MinecraftServer server) {
            super(server);
        }
    }

    /** Before the server's tick. */
    public static class Pre extends net.neoforged.neoforge.event.tick.ServerTickEvent {
        public Pre(MinecraftServer server) {
            super(server);
        }
    }
}
