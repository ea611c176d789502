// Stand-in of the host's type net.minecraft.world.level.block.state.properties.Property, written from the mod's own calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** The allowed values in their fixed order; the first one is a fresh state's value. */
    public abstract Collection<T> getPossibleValues();

    /** The value as written in a state string, e.g. "north" or "true". */
    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    // Two properties are the same when name, value class and allowed values match.
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + clazz.hashCode();
    }

    @Override
    public String toString() {
        return name + getPossibleValues();
    }
}
