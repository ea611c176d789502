package com.garbenex.shop;

import com.garbenex.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A shop listing: the item, how many per unit, the price, and the box it ships in. */
public record ShopEntry(String itemId, int count, int price, BoxType boxType, BoxSize boxSize, int skin) {
    /**
     * Anything needing more stacks than the largest box has slots cannot ship in one box.
     */
    public static final int MAX_STACKS = BoxSize.LARGE.slots;

    /** Convenience constructor for an unpainted entry. */
    public ShopEntry(String itemId, int count, int price, BoxType boxType, BoxSize boxSize) {
        this(itemId, count, price, boxType, boxSize, 0);
    }

    /** Stamps the entry's skin onto a stack; a skin of 0 or less leaves it unpainted. */
    private ItemStack paint(ItemStack stack) {
        if (skin > 0) stack.set((DataComponentType) ModComponents.SKIN.get(), skin);
        return stack;
    }

    /**
     * Unparseable ids, unknown ids and air all resolve to a barrier, so stacks are never built
     * from air.
     */
    public Item item() {
        ResourceLocation rl = ResourceLocation.tryParse(itemId);
        Item it = rl == null ? null : BuiltInRegistries.ITEM.get(rl);
        return it == null || it == Items.AIR ? Items.BARRIER : it;
    }

    /** The single stack shown in the shop UI as the item's icon (capped to its max stack size). */
    public ItemStack icon() {
        // A count of zero or less still yields a one-item icon.
        return paint(new ItemStack(item(), Math.max(1, Math.min(count, item().getDefaultMaxStackSize()))));
    }

    /** How many stacks one unit of this \u2014 `units`-fold \u2014 needs. */
    public int stackCount(int units) {
        // Clamped to at least 1 so the division below never divides by zero.
        int max = Math.max(1, item().getDefaultMaxStackSize());
        // Ceiling division: count 10, units 7, max 64 gives 70 items, so (70 + 63) / 64 = 2
        // stacks.
        return (count * units + max - 1) / max;
    }

    /** Whether `units` of this fit within {@link #MAX_STACKS} stacks. */
    public boolean fits(int units) {
        return stackCount(units) <= MAX_STACKS;
    }

    /** The stacks `units` of this ship as: full stacks plus the remainder, at most
     *  {@link #MAX_STACKS} of them. */
    public List<ItemStack> stacks(int units) {
        List<ItemStack> out = new ArrayList<>();
        Item it = item();
        int max = Math.max(1, it.getDefaultMaxStackSize());
        int remaining = count * units;
        // Stops at MAX_STACKS; items beyond that are not included, so check fits() first. A count
        // or units of zero or less gives an empty list.
        while (remaining > 0 && out.size() < MAX_STACKS) {
            int take = Math.min(max, remaining);
            out.add(paint(new ItemStack(it, take)));
            remaining -= take;
        }
        return out;
    }

    /** The box size this purchase quantity lands in, with the entry's size as the preference. */
    public BoxSize effectiveSize(int units) {
        return BoxSize.forStacks(stackCount(units), boxSize);
    }
}
