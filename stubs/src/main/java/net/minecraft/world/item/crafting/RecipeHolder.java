// Stand-in of the host's type net.minecraft.world.item.crafting.RecipeHolder (what RecipeManager.getRecipeFor finds; not named by the mod).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T>(ResourceLocation id, T value) {
}
