// Stand-in of the host's type com.mojang.serialization.MapCodec, written from the mod's own calls.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** A codec of a value's fields (here: to an NBT tag and back). */
public abstract class MapCodec<A> {
    /** Host: a map codec from its two halves. */
    public static <A> MapCodec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new MapCodec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /** Host: the value as a tag (codecs that only rebuild a type from its settings can't). */
    public Tag encode(A value) {
        throw new UnsupportedOperationException("This codec does not encode values");
    }

    /** Host: the value of a tag. */
    public A decode(Tag tag) {
        throw new UnsupportedOperationException("This codec does not decode values");
    }
}
