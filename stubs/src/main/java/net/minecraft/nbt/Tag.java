// Stand-in of the host's type net.minecraft.nbt.Tag, written from the mod's own calls.
package net.minecraft.nbt;

public interface Tag {
    // Type ids as the mod passes them to getList/contains.
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    /** The tag's type id (1 byte, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]). */
    byte getId();

    Tag copy();

    String getAsString();
}
