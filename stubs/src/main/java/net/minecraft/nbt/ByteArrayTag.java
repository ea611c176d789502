// Stand-in of the host's type net.minecraft.nbt.ByteArrayTag (storage of byte arrays in a CompoundTag).
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * No getAsByteArray accessor exists here, unlike the game's tag; CompoundTag reads the data field
 * directly.
 */
class ByteArrayTag implements Tag {
    final byte[] data;

    ByteArrayTag(byte[] data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 7;
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append('b');
        return b.append(']').toString();
    }
}
