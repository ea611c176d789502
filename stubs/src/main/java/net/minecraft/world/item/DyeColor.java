// Stand-in of the host's type net.minecraft.world.item.DyeColor, written from the mod's own calls.
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor implements net.minecraft.util.StringRepresentable {
    WHITE,
    ORANGE,
    LIGHT_BLUE,
    YELLOW,
    LIME,
    GRAY,
    BLUE,
    RED,
    BLACK;

    /** The lower-case name, e.g. "light_blue". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }
}
