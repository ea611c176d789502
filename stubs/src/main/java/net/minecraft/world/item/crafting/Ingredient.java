// Stand-in of the host's type net.minecraft.world.item.crafting.Ingredient, written from the mod's own calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Matches stacks of any of its items. */
public class Ingredient implements Predicate<ItemStack> {
    private final List<ItemLike> items;

    private Ingredient(List<ItemLike> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        for (ItemLike i : items) {
            Item item = i.asItem();
            if (stack.is(item)) return true;
        }
        return false;
    }
}
