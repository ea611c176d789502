// Stand-in of the host's type net.minecraft.world.entity.HumanoidArm, written from the mod's own calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
