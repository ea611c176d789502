// Stand-in of the host's type net.minecraft.world.item.component.ItemAttributeModifiers (the type of SwordItem.createAttributes, not named by the mod).
package net.minecraft.world.item.component;

/** A weapon's main-hand attack damage and attack speed modifiers. */
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
}
