// Stand-in of the host's type net.minecraft.world.entity.animal.WolfVariant, written from the mod's own calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;

/** A wolf's coat, by name. */
public record WolfVariant(String name) {
    public static final Holder<WolfVariant> PALE = Holder.direct(new WolfVariant("pale"));
}
