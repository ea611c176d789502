// Stand-in of the host's type net.minecraft.nbt.FloatTag (storage of number values in a CompoundTag).
package net.minecraft.nbt;

class FloatTag extends NumericTag {
    final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    public byte getId() {
        return 5;
    }
}
