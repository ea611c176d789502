// Stand-in of the host's type net.minecraft.world.entity.EquipmentSlot, written from the mod's own calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    // host: boots and animal body armor (ArmorItem.Type resolves its slot by name)
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY;
}
