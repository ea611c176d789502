// Stand-in of the host's type net.minecraft.network.syncher.EntityDataSerializer, written from the mod's own calls.
package net.minecraft.network.syncher;

/** The kind of value a synched-data entry holds; values are passed in-process, so only copying remains. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}
