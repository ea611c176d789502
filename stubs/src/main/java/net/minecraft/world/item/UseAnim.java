// Stand-in of the host's type net.minecraft.world.item.UseAnim, written from the mod's own calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BOW,
    CROSSBOW,
    SPEAR;
}
