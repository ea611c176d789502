// Stand-in of the host's type net.minecraft.world.ticks.LevelTickAccess, written from the mod's own calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

/** The ticks scheduled in a level for things of type T (blocks) at positions. */
public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);
}
