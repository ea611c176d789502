// Stand-in of the host's type net.minecraft.world.level.block.state.properties.BlockSetType, written from the mod's own calls.
package net.minecraft.world.level.block.state.properties;

/** The material set of a door (wooden ones open by hand, iron ones don't). */
public record BlockSetType(String name, boolean canOpenByHand) {
}
