// Stand-in of the host's type net.minecraft.world.item.ItemDisplayContext, written from the mod's own calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    HEAD,
    FIXED;
}
