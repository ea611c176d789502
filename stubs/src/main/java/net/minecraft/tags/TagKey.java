// Stand-in of the host's type net.minecraft.tags.TagKey, written from the mod's own calls.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of a registry. Its members are the values bound to it (host: bind) plus, for the vanilla tags the
 * host declares, the registered values whose id matches the tag's rule.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> BOUND = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Predicate<ResourceLocation>> RULES = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Host: a tag whose members also include every registered value whose id passes the rule. */
    public static <T> TagKey<T> withRule(ResourceKey<? extends Registry<T>> registry, ResourceLocation location,
                                         Predicate<ResourceLocation> rule) {
        TagKey<T> tag = create(registry, location);
        RULES.put(tag, rule);
        return tag;
    }

    /** Host: adds values to the tag. */
    @SafeVarargs
    public final void bind(T... values) {
        Set<Object> set = BOUND.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (T v : values) set.add(v);
    }

    /** Host: whether the value is in the tag. */
    public boolean contains(T value) {
        if (value == null) return false;
        Set<Object> set = BOUND.get(this);
        if (set != null && set.contains(value)) return true;
        Predicate<ResourceLocation> rule = RULES.get(this);
        if (rule == null) return false;
        ResourceLocation id = BuiltInRegistries.registry(registry).getKey(value);
        return id != null && rule.test(id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
