// Stand-in of the host's type net.minecraft.world.item.crafting.RecipeType, written from the mod's own calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    RecipeType<SmeltingRecipe> SMELTING = () -> "minecraft:smelting";

    /** Host: the type's id, e.g. "minecraft:smelting". */
    String id();
}
