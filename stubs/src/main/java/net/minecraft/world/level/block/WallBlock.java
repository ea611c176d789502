// Stand-in of the host's type net.minecraft.world.level.block.WallBlock, written from the mod's own calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A stone wall (its side connections are not modelled). */
public class WallBlock extends net.minecraft.world.level.block.Block {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
