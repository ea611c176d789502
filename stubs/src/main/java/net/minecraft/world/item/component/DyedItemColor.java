// Stand-in of the host's type net.minecraft.world.item.component.DyedItemColor, written from the mod's own calls.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
