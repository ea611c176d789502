// Stand-in of the host's type net.minecraft.core.Holder, written from the mod's own calls.
package net.minecraft.core;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean is(TagKey<T> tag) {
        return tag.contains(value());
    }

    /** Whether the value is the entry registered under the key's id (looked up in the host's registries). */
    default boolean is(ResourceKey<T> key) {
        T v = value();
        for (Registry<?> r : BuiltInRegistries.all()) {
            @SuppressWarnings("unchecked") ResourceLocation id = ((Registry<T>) r).getKey(v);
            if (id != null) return id.equals(key.location());
        }
        return false;
    }

    /** A holder of a plain value; two direct holders of the same value are equal. */
    static <T> Holder<T> direct(T value) {
        return new Holder<T>() {
            @Override public T value() { return value; }
            @Override public boolean equals(Object o) { return o instanceof Holder<?> h && Objects.equals(h.value(), value); }
            @Override public int hashCode() { return Objects.hashCode(value); }
            @Override public String toString() { return "Direct{" + value + "}"; }
        };
    }
}
