// Stand-in of the host's type net.minecraft.world.level.block.RenderShape, written from the mod's own calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL;
}
