// Stand-in of the host's type net.minecraft.world.level.LightLayer, written from the mod's own calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK;
}
