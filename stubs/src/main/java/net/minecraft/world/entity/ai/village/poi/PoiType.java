// Stand-in of the host's type net.minecraft.world.entity.ai.village.poi.PoiType, written from the mod's own calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of point of interest: the block states that make one. */
public record PoiType(Predicate<BlockState> matchingStates) {
    public boolean is(BlockState state) {
        return matchingStates.test(state);
    }
}
