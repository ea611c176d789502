// Stand-in of the host's type net.minecraft.world.inventory.InventoryMenu, written from the mod's own calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own inventory menu (open whenever no other menu is), with its 2x2 crafting grid. */
public class InventoryMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
    private final Inventory inventory;
    private final Player owner;
    /**
     * Unlike the host's grid, which calls the menu's slotsChanged when an item is set or removed
     * so the crafting result updates, changes to this grid notify nothing.
     */
    private final CraftingContainer craftSlots = new CraftingContainer() {
        private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);

        @Override public int getWidth() { return 2; }
        @Override public int getHeight() { return 2; }
        @Override public int getContainerSize() { return items.size(); }

        @Override public boolean isEmpty() {
            for (ItemStack s : items) if (!s.isEmpty()) return false;
            return true;
        }

        @Override public ItemStack getItem(int slot) { return items.get(slot); }

        @Override public ItemStack removeItem(int slot, int amount) {
            ItemStack s = items.get(slot);
            ItemStack taken = s.split(amount);
            if (s.isEmpty()) items.set(slot, ItemStack.EMPTY);
            return taken;
        }

        @Override public ItemStack removeItemNoUpdate(int slot) {
            ItemStack s = items.get(slot);
            items.set(slot, ItemStack.EMPTY);
            return s;
        }

        @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
        @Override public void setChanged() { }
        @Override public boolean stillValid(Player player) { return true; }

        @Override public void clearContent() {
            for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        }
    };

    /**
     * The host stores active and adds the crafting, armor and inventory slots here; this stub
     * ignores active and adds no slots.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.inventory = inventory;
        this.owner = owner;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
