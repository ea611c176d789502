// Stand-in of the host's type net.minecraft.nbt.LongTag, written from the mod's own calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    public byte getId() {
        return 4;
    }
}
