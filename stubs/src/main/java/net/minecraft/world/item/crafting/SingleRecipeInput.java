// Stand-in of the host's type net.minecraft.world.item.crafting.SingleRecipeInput, written from the mod's own calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) {
}
