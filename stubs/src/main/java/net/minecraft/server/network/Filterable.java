// Stand-in of the host's type net.minecraft.server.network.Filterable, written from the mod's own calls.
package net.minecraft.server.network;

import java.util.Optional;

/** A text as written (raw) and, when a chat filter changed it, as filtered. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
