// Stand-in of the host's type net.minecraft.nbt.NumericTag (the common base of the number tags).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    abstract Number value();

    public int getAsInt() {
        return value().intValue();
    }

    public long getAsLong() {
        return value().longValue();
    }

    @Override
    public Tag copy() {
        return this; // number tags are immutable
    }

    @Override
    public String getAsString() {
        return value().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value());
    }

    @Override
    public int hashCode() {
        return value().hashCode();
    }

    @Override
    public String toString() {
        // SNBT: a suffix tells the number type apart (see TagParser).
        switch (getId()) {
            case 1: return value() + "b";
            case 4: return value() + "L";
            case 5: return value() + "f";
            case 6: return value() + "d";
            default: return value().toString();
        }
    }
}
