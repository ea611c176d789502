// Stand-in of the host's type net.minecraft.nbt.NbtOps, written from the mod's own calls.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/** Codecs write NBT already, so this is the identity. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag fromTag(Tag tag) {
        return tag;
    }

    @Override
    public Tag toTag(Tag value) {
        return value;
    }
}
