// Stand-in of the host's type net.minecraft.world.entity.ai.attributes.AttributeModifier, written from the mod's own calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    /** ADD_VALUE adds to the base; ADD_MULTIPLIED_BASE adds amount x base; ADD_MULTIPLIED_TOTAL multiplies the total by 1 + amount. */
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL;
    }
}
