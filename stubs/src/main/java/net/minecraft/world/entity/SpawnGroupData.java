// Stand-in of the host's type net.minecraft.world.entity.SpawnGroupData, written from the mod's own calls.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group. */
public interface SpawnGroupData {
}
