// Stand-in of the host's type net.minecraft.nbt.LongArrayTag, written from the mod's own calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.List;

/**
 * No getAsLongArray accessor exists here, unlike the game's tag; CompoundTag reads the data field
 * directly.
 */
public class LongArrayTag implements Tag {
    final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public LongArrayTag(List<Long> data) {
        this(data.stream().mapToLong(Long::longValue).toArray());
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append('L');
        return b.append(']').toString();
    }
}
