// Stand-in of the host's type net.minecraft.nbt.DoubleTag (storage of number values in a CompoundTag).
package net.minecraft.nbt;

class DoubleTag extends NumericTag {
    final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    public byte getId() {
        return 6;
    }
}
