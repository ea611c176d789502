// Stand-in of the host's type net.minecraft.world.level.ServerLevelAccessor, written from the mod's own calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends net.minecraft.world.level.LevelAccessor {
    ServerLevel getLevel();

    /** Adds the entity (the stand-in's entities carry no passengers of their own). */
    default void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
    }
}
