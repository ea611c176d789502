// Stand-in of the host's type net.minecraft.nbt.IntTag, written from the mod's own calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    public byte getId() {
        return 3;
    }
}
