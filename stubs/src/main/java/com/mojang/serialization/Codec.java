// Stand-in of the host's type com.mojang.serialization.Codec, written from the mod's own calls.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

/** Encodes values to NBT tags and back (the stand-in's only data format), through any DynamicOps. */
public interface Codec<A> {
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf((byte) (b ? 1 : 0)), t -> ((NumericTag) t).getAsInt() != 0);

    /** Host: the value as a tag; throws when it can't be encoded. */
    Tag encode(A value);

    /** Host: the value of a tag; throws when the tag doesn't hold one. */
    A decode(Tag tag);

    /** Host: a codec from its two halves. */
    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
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

    /** Integers in [min, max]; others fail to encode and decode. */
    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        };
        return of(v -> IntTag.valueOf(check.apply(v)), t -> check.apply(((NumericTag) t).getAsInt()));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromTag(encode(value)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode(ops.toTag(input)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }
}
