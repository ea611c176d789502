// Stand-in of the host's type net.minecraft.world.entity.player.Inventory, written from the mod's own calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 main slots (0-8 the hotbar, selected is the held one), 4 armor slots (feet to head)
 * and the offhand slot, numbered in that order as a container.
 */
public class Inventory implements net.minecraft.world.Container {
    public static final int INVENTORY_SIZE = 36;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Moves as much of the stack as fits into matching stacks, then into empty main slots; the rest stays in it. */
    public boolean add(ItemStack stack) {
        // Stacks go into the main slots in slot order, unlike Minecraft, which first tops up the
        // selected slot or the offhand when it holds the same item. Here true comes only when all
        // of the stack fit; Minecraft returns true when any part was added.
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack have = items.get(i);
            if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack) && have.getCount() < have.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                items.set(i, have.copyWithCount(have.getCount() + moved));
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Whether a stack of the same item and components is carried. */
    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the stack; what doesn't fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    /** Takes this very stack out of whichever slot holds it. */
    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    /** How many of the item the inventory holds. */
    public int countItem(Item item) {
        int n = 0;
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (s.is(item)) {
                    n += s.getCount();
                }
            }
        }
        return n;
    }

    /**
     * Removes up to max matching items (max 0 only counts, max -1 removes all), also from the
     * given crafting slots; returns how many matched (were removed).
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> match, int max, Container craftSlots) {
        int n = 0;
        boolean countOnly = max == 0;
        for (int slot = 0; slot < getContainerSize(); slot++) {
            n += clearOrCount(getItem(slot), match, max - n, countOnly, s -> setItem(s, ItemStack.EMPTY), slot);
        }
        // The stack carried on the cursor is never looked at, unlike Minecraft, which counts and
        // clears it as well.
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            final int cs = slot;
            n += clearOrCount(craftSlots.getItem(slot), match, max - n, countOnly, s -> craftSlots.setItem(cs, ItemStack.EMPTY), slot);
        }
        return n;
    }

    private static int clearOrCount(ItemStack s, Predicate<ItemStack> match, int left, boolean countOnly, java.util.function.IntConsumer clear, int slot) {
        if (s.isEmpty() || !match.test(s)) {
            return 0;
        }
        if (countOnly) {
            return s.getCount();
        }
        int take = left < 0 ? s.getCount() : Math.min(left, s.getCount());
        if (take <= 0) {
            return 0;
        }
        s.shrink(take);
        if (s.isEmpty()) {
            clear.accept(slot);
        }
        return take;
    }

    /** Drops every stack (on death). */
    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    player.drop(s, true, false);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /** Lets each carried item run its inventory tick. */
    public void tick() {
        int slot = 0;
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++, slot++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    s.getItem().inventoryTick(s, player.level(), player, i, list == items && i == selected);
                }
            }
        }
    }

    public ListTag save(ListTag list) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack s = getItem(slot);
            if (!s.isEmpty()) {
                CompoundTag t = new CompoundTag();
                // Slots are saved by container number, so armor is 36 to 39 and the offhand 40.
                // Minecraft writes armor as 100 to 103 and the offhand as 150, which load here
                // skips as out of range.
                t.putInt("Slot", slot);
                t.put("Item", s.save(player.registryAccess()));
                list.add(t);
            }
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getInt("Slot");
            if (slot >= 0 && slot < getContainerSize()) {
                setItem(slot, ItemStack.parseOptional(player.registryAccess(), t.getCompound("Item")));
            }
        }
    }

    // --- Container: slots 0-35 main, 36-39 armor, 40 offhand ---

    private NonNullList<ItemStack> listOf(int slot) {
        return slot < INVENTORY_SIZE ? items : slot < INVENTORY_SIZE + 4 ? armor : offhand;
    }

    private int indexOf(int slot) {
        return slot < INVENTORY_SIZE ? slot : slot < INVENTORY_SIZE + 4 ? slot - INVENTORY_SIZE : 0;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < 0 || slot >= getContainerSize() ? ItemStack.EMPTY : listOf(slot).get(indexOf(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = s.split(amount);
        if (s.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < getContainerSize()) {
            listOf(slot).set(indexOf(slot), stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }
}
