// Stand-in of the host's type net.minecraft.world.level.WorldGenLevel, written from the mod's own calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.ServerLevelAccessor {
}
