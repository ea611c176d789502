// Stand-in of the host's type net.minecraft.nbt.ByteTag (booleans and bytes in a CompoundTag).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    public byte getId() {
        return 1;
    }
}
