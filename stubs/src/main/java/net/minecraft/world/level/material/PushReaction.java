// Stand-in of the host's type net.minecraft.world.level.material.PushReaction, written from the mod's own calls.
package net.minecraft.world.level.material;

/** How a piston treats the block (a block without one is pushed normally). */
public enum PushReaction {
    DESTROY,
    BLOCK;
}
