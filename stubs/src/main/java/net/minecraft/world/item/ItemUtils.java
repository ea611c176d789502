// Stand-in of the host's type net.minecraft.world.item.ItemUtils, written from the mod's own calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public class ItemUtils {
    /**
     * Filling a container: in creative the held stack stays; otherwise one
     * empty is used up and the filled one replaces it, or goes to the inventory (dropped when full).
     */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        if (player.getAbilities().instabuild) return empty;
        empty.consume(1, player);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
