// Stand-in of the host's type net.minecraft.stats.Stats, written from the mod's own calls.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
}
