// Stand-in of the host's type net.minecraft.world.level.LevelHeightAccessor, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical extent of a level: from getMinBuildHeight() up to getMaxBuildHeight() (exclusive). */
public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
