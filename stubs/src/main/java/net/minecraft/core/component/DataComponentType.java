// Stand-in of the host's type net.minecraft.core.component.DataComponentType, written from the mod's own calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    /** Host: the value as saved in an item stack's NBT, or null when the component isn't saved. */
    Tag save(T value);

    /** Host: the value read back from what save() wrote, or null. */
    T load(Tag tag);

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            return new HostComponentType<>(codec, streamCodec);
        }
    }
}
