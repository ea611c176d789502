// Stand-in of the host's component types (host-side helper, not named by the mod): saved through a codec or plain functions.
package net.minecraft.core.component;

import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

class HostComponentType<T> implements DataComponentType<T> {
    private final Codec<T> codec;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
    private final Function<T, Tag> saver;
    private final Function<Tag, T> loader;

    /** A type built by the mod: saved through its persistent codec. */
    HostComponentType(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
        this.saver = null;
        this.loader = null;
    }

    /** A vanilla type: saved by plain functions (null functions: not saved). */
    HostComponentType(Function<T, Tag> saver, Function<Tag, T> loader) {
        this.codec = null;
        this.streamCodec = null;
        this.saver = saver;
        this.loader = loader;
    }

    @Override
    public Tag save(T value) {
        if (saver != null) return saver.apply(value);
        if (codec != null) return codec.encodeStart(NbtOps.INSTANCE, value).result().orElse(null);
        return null;
    }

    @Override
    public T load(Tag tag) {
        if (loader != null) return loader.apply(tag);
        if (codec != null) return codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
        return null;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "unregistered component" : id.toString();
    }
}
