// Stand-in of the host's type net.minecraft.world.level.block.state.StateDefinition, written from the mod's own calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties of an owner (a block) and its states. States are made on demand and shared, so
 *  equal states are the same object. */
public class StateDefinition<O, S extends net.minecraft.world.level.block.state.StateHolder<O, S>> {
    /** Makes a state object; the host's BlockState constructor. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, ?> definition);
    }

    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new ConcurrentHashMap<>();
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = Collections.unmodifiableMap(properties);
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) first.put(p, p.getPossibleValues().iterator().next());
        this.any = state(first);
    }

    /** The state with every property at its first allowed value. */
    public S any() {
        return any;
    }

    public Collection<Property<?>> getProperties() {
        return properties.values();
    }

    /** The property of that name (for reading a state written as text, e.g. "facing=east"). */
    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    S withValue(Map<Property<?>, Comparable<?>> values, Property<?> property, Comparable<?> value) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, value);
        return state(m);
    }

    private S state(Map<Property<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s != null) return s;
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        return states.computeIfAbsent(copy, k -> factory.create(owner, copy, this));
    }

    @Override
    public String toString() {
        return "StateDefinition{" + owner + ", " + properties.keySet() + "}";
    }

    public static class Builder<O, S extends net.minecraft.world.level.block.state.StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                Property<?> old = properties.get(p.getName());
                if (old != null && !old.equals(p))
                    throw new IllegalArgumentException(owner + " has two properties named " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
