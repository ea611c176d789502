// Stand-in of the host's type net.minecraft.world.level.ItemLike, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public interface ItemLike {
    /** Items return themselves; a block gives the item registered for it (or air). */
    default Item asItem() {
        Item air = Items.AIR; // loads the vanilla items (and their block links) first
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : air;
    }
}
