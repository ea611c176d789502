// Stand-in of the host's type net.minecraft.world.item.Rarity, written from the mod's own calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC;
}
