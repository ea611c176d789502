// Stand-in of the host's type net.minecraft.world.level.block.state.properties.SlabType, written from the mod's own calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum SlabType implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
