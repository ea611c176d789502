// Stand-in of the host's type net.minecraft.network.syncher.EntityDataAccessor, written from the mod's own calls.
package net.minecraft.network.syncher;

/** A synched-data key: its index within the entity class chain and its value serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
