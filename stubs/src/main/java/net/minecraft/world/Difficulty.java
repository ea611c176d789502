// Stand-in of the host's type net.minecraft.world.Difficulty, written from the mod's own calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;
}
