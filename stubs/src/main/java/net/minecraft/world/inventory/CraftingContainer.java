// Stand-in of the host's type net.minecraft.world.inventory.CraftingContainer (what InventoryMenu.getCraftSlots returns; not named by the mod).
package net.minecraft.world.inventory;

/** A crafting grid's slots. */
public interface CraftingContainer extends net.minecraft.world.Container {
    int getWidth();

    int getHeight();
}
