// Stand-in of the host's type net.minecraft.resources.RegistryOps, written from the mod's own calls.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/** An ops that also carries the registries (for codecs that name registry entries). */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        return new RegistryOps<>(delegate, lookup);
    }

    @Override
    public T fromTag(Tag tag) {
        return delegate.fromTag(tag);
    }

    @Override
    public Tag toTag(T value) {
        return delegate.toTag(value);
    }
}
