// Stand-in of the host's type net.neoforged.neoforge.registries.DeferredHolder, written from the mod's own calls.
package net.neoforged.neoforge.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named entry of a DeferredRegister; get() returns the value once the host has created and bound it. */
public class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, java.util.function.Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + id);
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return id;
    }

    public ResourceKey<? extends Registry<R>> getRegistryKey() {
        return registryKey;
    }

    /** Host: whether the value was created. */
    public boolean isBound() {
        return value != null;
    }

    /** Host: binds the created value. */
    void bind(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> h && h.id.equals(id) && h.registryKey.equals(registryKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registryKey, id);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
