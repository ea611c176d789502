// Stand-in of the host's type net.minecraft.core.Registry, written from the mod's own calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry maps ids to values, in insertion order (implemented by the host's registries.HostRegistry). */
public interface Registry<T> extends Iterable<T> {
    /** Host use: adds the value under the id and returns it. */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    ResourceKey<? extends Registry<T>> key();

    /** Host: adds an entry (an id may be given only once). */
    void add(ResourceLocation id, T value);

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    default Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }
}
