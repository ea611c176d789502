// Stand-in of the host's type net.minecraft.core.HolderLookup, written from the mod's own calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    /** The registries seen by a level; all of them are the host's one set (BuiltInRegistries.registry). */
    public interface Provider {
        @SuppressWarnings("unchecked")
        default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            return (Registry<E>) BuiltInRegistries.registry((ResourceKey) key);
        }
    }
}
