// Stand-in of the host's type com.mojang.serialization.DynamicOps: the format a Codec writes to and reads from.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

/** Stand-in: every codec builds NBT tags; an ops turns them into its own form and back. */
public interface DynamicOps<T> {
    T fromTag(Tag tag);

    Tag toTag(T value);
}
