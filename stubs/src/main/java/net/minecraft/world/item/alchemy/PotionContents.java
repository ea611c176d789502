// Stand-in of the host's type net.minecraft.world.item.alchemy.PotionContents, written from the mod's own calls.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    /** Host: the registered id of a potion holder. */
    public static String idOf(Holder<Potion> potion) {
        ResourceLocation id = BuiltInRegistries.POTION.getKey(potion.value());
        return id == null ? "" : id.toString();
    }

    /** Host: the contents for a saved potion id (empty for none or unknown). */
    public static PotionContents ofId(String id) {
        Potion p = id == null ? null : BuiltInRegistries.POTION.get(ResourceLocation.tryParse(id));
        return new PotionContents(p == null ? Optional.empty() : Optional.of(Holder.direct(p)));
    }
}
