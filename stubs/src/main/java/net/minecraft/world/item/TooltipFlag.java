// Stand-in of the host's type net.minecraft.world.item.TooltipFlag, written from the mod's own calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Host: the flag the host passes when it lists a tooltip. */
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
