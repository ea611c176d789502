// Stand-in of the host's type net.minecraft.world.item.crafting.RecipeManager (the type of Level.getRecipeManager(); not named by the mod).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The recipes by type. Smelting starts with one recipe per registered item pair "<ns>:cooked_<x>" / "<ns>:baked_<x>"
 * made from "<ns>:<x>" (e.g. beef -> cooked_beef); the host may add more.
 */
public class RecipeManager {
    private final List<Entry<?>> recipes = new ArrayList<>();
    private boolean smeltingBuilt;

    private record Entry<T>(RecipeType<T> type, RecipeHolder<T> holder) {}

    public <T> void add(RecipeType<T> type, ResourceLocation id, T recipe) {
        recipes.add(new Entry<>(type, new RecipeHolder<>(id, recipe)));
    }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // The generated smelting recipes are built once, on the first smelting lookup, so an item
        // registered after that gets none. The game instead loads every recipe from data packs.
        if (type == RecipeType.SMELTING) buildSmelting();
        for (Entry<?> e : recipes) {
            if (e.type() == type && ((RecipeHolder<T>) e.holder()).value().matches(input, level)) {
                return Optional.of((RecipeHolder<T>) e.holder());
            }
        }
        return Optional.empty();
    }

    private synchronized void buildSmelting() {
        if (smeltingBuilt) return;
        smeltingBuilt = true;
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            String path = id.getPath();
            String raw = path.startsWith("cooked_") ? path.substring(7) : path.startsWith("baked_") ? path.substring(6) : null;
            if (raw == null) continue;
            Item in = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), raw));
            if (in == null) continue;
            add(RecipeType.SMELTING, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path + "_from_smelting"),
                    new SmeltingRecipe(Ingredient.of(in), new ItemStack(BuiltInRegistries.ITEM.get(id))));
        }
    }
}
