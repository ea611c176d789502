// Stand-in of the host's type net.minecraft.core.NonNullList, written from the mod's own calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Objects;

/** A fixed-size list that holds no nulls; clear() puts the default value back everywhere. */
public class NonNullList<E> extends java.util.AbstractList<E> {
    private final Object[] items;
    private final E defaultValue;

    private NonNullList(int size, E defaultValue) {
        this.items = new Object[size];
        this.defaultValue = Objects.requireNonNull(defaultValue);
        Arrays.fill(items, defaultValue);
    }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(size, defaultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E value) {
        Objects.requireNonNull(value);
        E old = (E) items[index];
        items[index] = value;
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public void clear() {
        Arrays.fill(items, defaultValue);
    }
}
