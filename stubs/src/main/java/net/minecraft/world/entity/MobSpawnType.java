// Stand-in of the host's type net.minecraft.world.entity.MobSpawnType, written from the mod's own calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    MOB_SUMMONED,
    SPAWN_EGG,
    COMMAND,
    EVENT;
}
