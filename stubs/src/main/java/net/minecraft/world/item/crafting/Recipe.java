// Stand-in of the host's type net.minecraft.world.item.crafting.Recipe (the value of a RecipeHolder; not named by the mod).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);

    ItemStack getResultItem(HolderLookup.Provider registries);
}
