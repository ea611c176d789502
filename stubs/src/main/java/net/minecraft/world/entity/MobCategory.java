// Stand-in of the host's type net.minecraft.world.entity.MobCategory, written from the mod's own calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC;
}
