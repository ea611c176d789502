// Stand-in of the host's type net.minecraft.util.StringRepresentable, written from the mod's own calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
