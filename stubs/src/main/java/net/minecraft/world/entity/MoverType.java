// Stand-in of the host's type net.minecraft.world.entity.MoverType, written from the mod's own calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF;
}
